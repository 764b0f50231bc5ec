/*
 * Checks RemoteFileService's mkdir, file and folder copy, exists and rmdir on a temporary folder,
 * moving between the names local and winhost, which both reach this machine's disk in this test.
 * It ends with a copy from a source that does not exist, which must throw.
 */
package com.nordedex.util.testng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job T3: remote file and folder steps of a TestNG suite. */
public class RemoteFileServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mkdirCopyExistsRmdirAndMissingSource() throws Exception {
        String root = tmp.getRoot().getPath();
        Files.write(new File(root, "a.txt").toPath(), "aaa".getBytes());
        RemoteFileService rfs = new RemoteFileService();
        // The nested path is made in one call, parent folders included.
        rfs.mkdir("winhost", root + "/made/deep");
        rfs.copyFile("local", root + "/a.txt", "winhost", root + "/made/deep/a.txt");
        // Copying the folder copies what is below it too, so the file lands at copy/deep/a.txt.
        rfs.copyFolder("winhost", root + "/made", "local", root + "/copy");
        assertEquals("aaa", new String(Files.readAllBytes(new File(root, "copy/deep/a.txt").toPath())));
        assertTrue(rfs.assetExists("winhost", root + "/copy/deep/a.txt"));
        // The folder still holds deep/a.txt, so rmdir also removes a folder that is not empty.
        rfs.rmdir("winhost", root + "/made");
        assertFalse(rfs.assetExists("winhost", root + "/made"));
        try {
            rfs.copyFile("winhost", root + "/none.txt", "local", root + "/copy/none.txt");
            fail("missing file copied");
        } catch (Exception e) {
            // The message is passed to assertTrue, so a failure shows what was thrown.
            assertTrue(e.getMessage(), e.getMessage().contains("Cannot copy file"));
        }
    }
}
