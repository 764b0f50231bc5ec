/*
 * Runs programs through RemoteForeignTestExec's static runTest variants, which take more arguments
 * in turn. Exit code 0 passes, and any other exit code throws with the code in the message.
 */
package com.nordedex.util.testng;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job T2: a program run on a (remote) machine as a TestNG step. */
public class RemoteForeignTestExecTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exitZeroPassesOtherExitFails() throws Exception {
        File dir = tmp.newFolder("wd");
        // The program runs in the given working folder, so the file is created there.
        RemoteForeignTestExec.runTestC("winhost", "touch", "made.txt", dir.getPath());
        assertTrue(new File(dir, "made.txt").isFile());
        RemoteForeignTestExec.runTestA("winhost", "true");
        try {
            // Arguments are separated by commas, so sh gets -c and "exit 5" as two arguments. The
            // last argument is a NAME=value environment entry.
            RemoteForeignTestExec.runTestD("winhost", "sh", "-c,\"exit 5\"", dir.getPath(), "TESTGROUP=g");
            fail("exit code 5 passed");
        } catch (RemoteForeignTestExecException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("exit code: 5"));
        }
    }
}
