/*
 * Runs qaSTAFFileService and FileService over paths in Windows form. Each test points staf.drives
 * at its temporary folder, so a drive path such as C:\x ends up under c/x in that folder, as the
 * checks on disk show. The tests cover copying, reading, isFile, deleting and rmdir, and the
 * result codes for folders and files that do not exist.
 */
package com.nordedex.util.testng.qaSTAF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.nordedex.util.STAF.FileService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job S2: the remote file services (qaSTAFFileService and util/STAF/FileService) through STAF. */
public class qaSTAFFileServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void drives() {
        // The property is set before each test and cleared after it, so the drive mapping always
        // points at the current temporary folder.
        System.setProperty("staf.drives", tmp.getRoot().getPath());
    }

    @After
    public void clear() {
        System.clearProperty("staf.drives");
    }

    @Test
    public void copyReadAndDeleteOnWindowsPaths() throws Exception {
        File src = tmp.newFolder("src", "sub");
        Files.write(new File(src, "b.txt").toPath(), "bee".getBytes());
        qaSTAFFileService fs = new qaSTAFFileService("TEST");
        // src.getParent() is the src folder, so its sub folder arrives as C:\data set\sub.
        fs.copyFolder("local", src.getParent(), "winhost", "C:\\data set");
        // In Java source each pair of backslashes is two real backslashes, so doubled separators
        // must also be accepted.
        assertEquals("bee", fs.getFile("winhost", "C:\\\\data set\\\\sub\\\\b.txt"));
        assertTrue(fs.isFile("winhost", "C:/data set/sub/b.txt"));
        // A folder is not reported as a file.
        assertFalse(fs.isFile("winhost", "C:/data set/sub"));
        // The local destination folder out does not exist, so the copy creates it.
        fs.copyFile("winhost", "C:/data set/sub/b.txt", "local", tmp.getRoot() + "/out/b2.txt");
        assertEquals("bee", new String(Files.readAllBytes(new File(tmp.getRoot(), "out/b2.txt").toPath())));
        // a destination written with '\' gets its folder made too
        fs.copyFile("winhost", "C:/data set/sub/b.txt", "winhost", "C:\\logs\\new\\b3.txt");
        assertEquals("bee", fs.getFile("winhost", "C:/logs/new/b3.txt"));
        // a name with two spaces in a row stays whole
        fs.copyFile("winhost", "C:/data set/sub/b.txt", "winhost", "C:/logs/two  spaces.txt");
        assertEquals("bee", fs.getFile("winhost", "C:/logs/two  spaces.txt"));
        fs.rmFile("winhost", "C:/logs/two  spaces.txt");
        assertFalse(new File(tmp.getRoot(), "c/logs/two  spaces.txt").exists());
        // rmdir returns its STAFResult instead of throwing, so both Ok and DoesNotExist can be
        // checked from rc.
        assertEquals(STAFResult.Ok, fs.rmdir("winhost", "C:\\data set").rc);
        assertFalse(new File(tmp.getRoot(), "c/data set").exists());
        // an absent folder is no error for rmdir, a missing file is for getFile
        assertEquals(STAFResult.DoesNotExist, fs.rmdir("winhost", "C:\\data set").rc);
        try {
            fs.getFile("winhost", "C:/none.txt");
            fail("missing file read");
        } catch (STAFException e) {
            assertEquals(STAFResult.DoesNotExist, e.rc);
        }
    }

    @Test
    public void fileServiceWrapsPathsWithSpaces() throws Exception {
        // FileService works on ordinary local paths here, so a file written straight to disk is
        // visible through it.
        FileService fs = new FileService();
        String dir = tmp.getRoot() + "/a b/c d";
        fs.mkdir("winhost", dir);
        Files.write(new File(dir, "x.txt").toPath(), "ex".getBytes());
        assertTrue(fs.exists("winhost", dir + "/x.txt"));
        assertEquals("ex", fs.getFile("winhost", dir + "/x.txt"));
        // Missing folders in the destination, with spaces in their names, are created.
        fs.copyFile("winhost", dir + "/x.txt", "winhost", "C:\\sr fs\\deep\\notes.txt");
        assertEquals("ex", fs.getFile("winhost", "C:/sr fs/deep/notes.txt"));
        // Removing a b removes the c d folder below it and its file too.
        fs.remove("winhost", tmp.getRoot() + "/a b");
        assertFalse(fs.exists("winhost", dir));
        try {
            // A source that does not exist throws a STAFException with DoesNotExist as its rc.
            fs.copyFile("winhost", tmp.getRoot() + "/none.txt", "local", tmp.getRoot() + "/n/none.txt");
            fail("missing file copied");
        } catch (STAFException e) {
            assertEquals(STAFResult.DoesNotExist, e.rc);
        }
    }
}
