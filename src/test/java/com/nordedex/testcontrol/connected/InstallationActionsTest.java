/*
 * Installs and uninstalls the agent on a Windows host from an MSI and checks the resulting files,
 * registry values and failure cases. Before each test, staf.drives maps drives onto a temporary
 * root and a zip named AgentSetup.msi with one AgentVersion.txt entry is placed in c/setup.
 * Installing is expected to unpack that entry into the target directory. A successful uninstall
 * must remove both that directory and the Connected registry keys.
 */
package com.nordedex.testcontrol.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordedex.testcontrol.common.WindowsRegistryActions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job R1: the agent installed and uninstalled on a Windows machine (msiexec, reg and sc stand-ins). */
public class InstallationActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void machine() throws Exception {
        System.setProperty("staf.drives", tmp.getRoot().getPath());
        System.setProperty("staf.osname.winhost", "Windows Server 2008");
        // The MSI is built as a zip so that its single entry can be looked for in the install
        // folder afterwards.
        File msi = new File(tmp.newFolder("c", "setup"), "AgentSetup.msi");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(msi))) {
            z.putNextEntry(new ZipEntry("AgentVersion.txt"));
            z.write("1.0\n".getBytes());
        }
    }

    @After
    public void clear() {
        System.clearProperty("staf.drives");
        System.clearProperty("staf.osname.winhost");
    }

    @Test
    public void installUninstallAndMissingInstaller() throws Exception {
        InstallationActions ia = new InstallationActions("winhost");
        // The path points into a none folder that does not exist, so installing must fail.
        assertFalse(ia.installAgent("C:\\setup\\none\\AgentSetup.msi", "", "C:/logs/i.log", null));
        // Nothing is installed yet, so uninstalling fails even though the MSI exists.
        assertFalse(ia.uninstallAgent("C:\\setup\\AgentSetup.msi", "C:/logs/u.log"));

        // Properties after the log path go in as NAME=value pairs; ACCOUNTNO is expected to become
        // the agent's account number.
        assertTrue(ia.installAgent("C:\\setup\\AgentSetup.msi", "C:\\Program Files\\Agent\\", "C:/logs/i.log",
                new String[] { "ACCOUNTNO=101000042", "SRMODE=quiet" }));
        assertTrue(new File(tmp.getRoot(), "c/Program Files/Agent/AgentVersion.txt").isFile());
        assertEquals("101000042", new AgentInfoActions("winhost").getAccountNumber());
        WindowsRegistryActions reg = new WindowsRegistryActions("winhost");
        // The install writes under the Wow6432Node branch, and ConnectedRegistryActions is
        // expected to find TargetDir there too.
        assertEquals("C:\\Program Files\\Agent\\", reg.getValue("HKLM\\Software\\Wow6432Node\\Connected\\Agent", "TargetDir"));
        assertEquals("C:\\Program Files\\Agent\\", new ConnectedRegistryActions("winhost").getAgentInstallDir());

        assertTrue(new InstallationActions("winhost").uninstallAgent("C:\\setup\\AgentSetup.msi", "C:/logs/u.log"));
        assertFalse(new File(tmp.getRoot(), "c/Program Files/Agent").exists());
        // With no Connected key left after uninstalling, getConnectedKey returns null.
        assertNull(new ConnectedRegistryActions("winhost").getConnectedKey());
        assertFalse(reg.keyExists("HKLM\\Software\\Wow6432Node\\Connected"));
    }
}
