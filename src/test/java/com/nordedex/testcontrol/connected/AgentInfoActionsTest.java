/*
 * Checks that agent discovery on a Windows host reads the install directory from the registry, and
 * the account and server hosts from ConnectionInfo.xml in that directory. It also checks that
 * registry values with awkward names read back. Before each test the staf.drives property points
 * at a temporary root, which the test relies on so that C:\Agent\ resolves to the c/Agent folder
 * made there. Registry values are written by running reg.exe through ExecuteActions on winhost,
 * and the @After step deletes the whole Connected key so nothing carries into the next run.
 */
package com.nordedex.testcontrol.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordedex.testcontrol.common.ExecuteActions;
import com.nordedex.testcontrol.common.WindowsRegistryActions;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job R2: the agent discovered on a Windows machine (registry through reg.exe, ConnectionInfo.xml over FS). */
public class AgentInfoActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String KEY = "HKLM\\Software\\Connected\\Agent";

    @Before
    public void machine() {
        // Both settings are system properties shared by the whole JVM, so the @After step clears
        // them again.
        System.setProperty("staf.drives", tmp.getRoot().getPath());
        System.setProperty("staf.osname.winhost", "Windows Server 2008");
    }

    @After
    public void clear() throws Exception {
        // Deleting the parent Connected key also removes Agent and its CurrentVersion subkey; this
        // runs while winhost still has its Windows OS name, before the properties are cleared.
        new WindowsRegistryActions("winhost").deleteKey("HKLM\\Software\\Connected");
        System.clearProperty("staf.drives");
        System.clearProperty("staf.osname.winhost");
    }

    @Test
    public void registryAndConnectionInfoAreRead() throws Exception {
        // Creates tmp/c/Agent, the folder that the registered C:\Agent\ stands for under the
        // mapped drives.
        File dir = tmp.newFolder("c", "Agent");
        // Two Host elements: the first is expected back as the primary server, the second as the
        // secondary.
        Files.write(new File(dir, "ConnectionInfo.xml").toPath(),
                "<M><AccountNumber>101000077</AccountNumber><Host>dc1</Host><Host>dc2</Host></M>".getBytes());
        ExecuteActions ex = new ExecuteActions();
        // TargetDir keeps its trailing backslash, and getAgentInstallDir is expected to return it
        // unchanged.
        assertTrue(ex.executeProgramWithParamsSync("winhost", "reg.exe", "add \"" + KEY + "\" /v TargetDir /d C:\\Agent\\ /f", "."));
        assertTrue(ex.executeProgramWithParamsSync("winhost", "reg.exe", "add \"" + KEY + "\" /v InstallComplete /d No /f", "."));
        // an install that is not complete is no agent
        assertNull(new AgentInfoActions("winhost").getAgentInstallDir());

        // InstallComplete of 1 marks the install as done; a new AgentInfoActions is built after it
        // so the lookup runs against the updated registry.
        ex.executeProgramWithParamsSync("winhost", "reg.exe", "add \"" + KEY + "\" /v InstallComplete /d 1 /f", ".");
        AgentInfoActions info = new AgentInfoActions("winhost");
        assertEquals("C:\\Agent\\", info.getAgentInstallDir());
        assertEquals("101000077", info.getAccountNumber());
        assertEquals("dc1", info.getPrimaryServerHost());
        assertEquals("dc2", info.getSecondaryServerHost());
        // A value that was never written reads as null rather than failing.
        assertNull(new WindowsRegistryActions("winhost").getValue(KEY, "Unknown"));
        // a value named like the end of its key: Version under ...\CurrentVersion
        ex.executeProgramWithParamsSync("winhost", "reg.exe", "add \"" + KEY + "\\CurrentVersion\" /v Version /d 7.5 /f", ".");
        assertEquals("7.5", new WindowsRegistryActions("winhost").getValue(KEY + "\\CurrentVersion", "Version"));
        // a value name with a space
        ex.executeProgramWithParamsSync("winhost", "reg.exe", "add \"" + KEY + "\" /v \"Install Date\" /d 2026 /f", ".");
        assertEquals("2026", new WindowsRegistryActions("winhost").getValue(KEY, "Install Date"));

        // ConnectedRegistryActions works on the parent Connected key; once it is deleted, the
        // existence check must report false.
        ConnectedRegistryActions cr = new ConnectedRegistryActions("winhost");
        assertEquals("HKLM\\Software\\Connected", cr.getConnectedKey());
        assertTrue(cr.deleteConnectedKey());
        assertFalse(cr.connectedKeyExists());
    }
}
