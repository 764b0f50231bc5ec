/*
 * Starts processes through qaSTAFProcessService: with a wait and forwarded environment, in sync
 * mode, and without a wait, with separate waits later. It also checks the errors for a program
 * that does not exist and for a missing working folder. Each wait must return the exit code and
 * output of its own process.
 */
package com.nordedex.util.testng.qaSTAF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job S1: processes started on a machine through STAF, async with the end message, and sync. */
public class qaSTAFProcessServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void asyncStartGivesExitCodeOutputAndForwardedEnv() throws Exception {
        File dir = tmp.newFolder("wd");
        Files.write(new File(dir, "in.txt").toPath(), "one\ntwo\n".getBytes());
        qaSTAFProcessService ps = new qaSTAFProcessService("TEST");
        // The arguments are one string, and the quoted part reaches sh -c as one argument. The
        // process runs in dir, and the array adds NAME=value environment entries.
        STAFResult r = ps.startProcWait("winhost", "sh",
                "-c \"wc -l < in.txt; echo [$TESTSCENARIO][$WORKGROUP]; exit 3\"", dir.getPath(),
                new String[] { "TESTSCENARIO=nightly run" });
        // rc is the exit code of the process, 3 here. wc -l counts the two lines in in.txt, so the
        // output starts with 2.
        assertEquals(3, r.rc);
        // WORKGROUP is never set by qaSTAFEnv: it must not reach the process as the text "null"
        assertEquals("2\n[nightly run][" + (System.getenv("WORKGROUP") == null ? "" : System.getenv("WORKGROUP")) + "]",
                r.result.trim());

        // The sync variant takes no environment array.
        r = ps.startProcWaitSync("local", "sh", "-c \"echo sync; exit 0\"", dir.getPath());
        assertEquals(0, r.rc);
        assertEquals("sync", r.result.trim());
    }

    @Test
    public void eachWaitGetsItsOwnProcessEnd() throws Exception {
        qaSTAFProcessService ps = new qaSTAFProcessService("TEST");
        // The result of a start without a wait is the handle that later calls use.
        String first = ps.startProcNoWait("winhost", "sh", "-c \"echo first; exit 4\"", ".").result;
        String second = ps.startProcNoWait("winhost", "sh", "-c \"sleep 1; echo second\"", ".").result;
        // Waiting on the second process first must not use up the first process's end, even though
        // the first has already finished.
        STAFResult r = ps.waitProcDone(second, 30);
        assertEquals("second", r.result.trim());
        assertTrue(ps.getProcDone(first));
        // The first process's own exit code 4 and its output come back after the other wait.
        r = ps.waitProcDone(first, 30);
        assertEquals(4, r.rc);
        assertEquals("first", r.result.trim());
    }

    @Test
    public void missingProgramAndMissingWorkdirThrow() throws Exception {
        qaSTAFProcessService ps = new qaSTAFProcessService("TEST");
        try {
            // A program that does not exist throws with rc BaseOSError.
            ps.startProcWait("winhost", "no-such-program.exe", "", tmp.getRoot().getPath());
            fail("missing program started");
        } catch (STAFException e) {
            assertEquals(STAFResult.BaseOSError, e.rc);
        }
        try {
            // A working folder that does not exist throws a STAFException whose message says the
            // process cannot start.
            ps.startProcWaitSync("winhost", "ls", "", new File(tmp.getRoot(), "absent").getPath());
            fail("missing working dir accepted");
        } catch (STAFException e) {
            assertTrue(e.getMessage().contains("Cannot start process"));
        }
    }
}
