/*
 * Runs remote backups and retrieves through AgentActions after installing the agent with
 * InstallationActions, all on a host named "winhost". System properties map that host's drives
 * under the temporary folder, give it a Windows OS name, and later name the retrieve program.
 * clear uninstalls the agent and drops those properties after each test. The two backups are more
 * than a second apart, so a retrieve at the first one's time in seconds returns the old content.
 * The test then checks a missing file, names with spaces and a retrieve program that does not
 * exist.
 */
package com.nordedex.testcontrol.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.staf.STAFException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job R3: remote backup and retrieve with the agent's programs (agent stand-ins). */
public class AgentActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clear() throws Exception {
        // Uninstalls and clears the properties, so the next test starts with no agent and the
        // default retrieve program.
        new InstallationActions("winhost").uninstallAgent("C:\\AgentSetup.msi", "C:/u.log");
        System.clearProperty("staf.drives");
        System.clearProperty("staf.osname.winhost");
        System.clearProperty("imd.cb.retrieveExec");
    }

    @Test
    public void backupRetrieveAndConfiguredRetrieveProgram() throws Exception {
        // The drives are mapped under the temporary folder, so C:\ is its "c" subfolder, and the
        // install and UserRules paths below point there.
        System.setProperty("staf.drives", tmp.getRoot().getPath());
        System.setProperty("staf.osname.winhost", "Windows Server 2008");
        // An empty zip is written as the installer file.
        new ZipOutputStream(new FileOutputStream(new File(tmp.newFolder("c"), "AgentSetup.msi"))).close();
        assertTrue(new InstallationActions("winhost").installAgent("C:\\AgentSetup.msi", "C:\\Agent\\", "C:/i.log", null));
        File data = tmp.newFolder("data");
        File f = new File(data, "a.txt");
        Files.write(f.toPath(), "one".getBytes());
        Files.write(new File(data, "b c.txt").toPath(), "three".getBytes());
        Files.write(new File(tmp.getRoot(), "c/Agent/UserRules.xml").toPath(), ("<UserRules><Rule><Folder>" + data
                + "</Folder><FileType>1</FileType><Recursive>1</Recursive></Rule></UserRules>").getBytes());

        AgentActions agent = new AgentActions("winhost");
        assertTrue(agent.runBackup());
        // Whole seconds after the first backup; the 1100 ms sleep puts the second backup in a
        // later second.
        long t1 = System.currentTimeMillis() / 1000;
        Thread.sleep(1100);
        Files.write(f.toPath(), "two".getBytes());
        assertTrue(agent.runBackup());
        File restore = tmp.newFolder("restore");
        assertTrue(agent.runRestore(restore.getPath(), f.getPath(), t1));
        // Restored under the restore folder followed by the file's full path, with the first
        // backup's content.
        assertEquals("one", new String(Files.readAllBytes(new File(restore, f.getPath()).toPath())));
        assertFalse(agent.runRestore(restore.getPath(), data + "/none.txt", t1));
        // a file and a folder whose names hold a space
        File restore2 = tmp.newFolder("re store");
        // A folder and file whose names contain spaces restore the same way.
        assertTrue(agent.runRestore(restore2.getPath(), data + "/b c.txt", t1));
        assertEquals("three", new String(Files.readAllBytes(new File(restore2, data + "/b c.txt").toPath())));

        // the retrieve program is the configured one
        System.setProperty("imd.cb.retrieveExec", "NoSuchRetrieve.exe");
        try {
            // The configured program name appears in the STAFException message when it cannot be
            // run.
            new AgentActions("winhost").runRestore(restore.getPath(), f.getPath(), t1);
            fail("a retrieve program that does not exist was run");
        } catch (STAFException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NoSuchRetrieve.exe"));
        }
    }
}
