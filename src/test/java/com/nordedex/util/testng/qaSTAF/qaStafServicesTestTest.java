/*
 * Creates a uniquely named service on winhost with sc.exe, then starts it, stops it and reads its
 * state through both SystemServiceWindows and the static qaStafServicesTest calls. It also expects
 * failures for an unknown service and for a machine named in the staf.unreachable property, and
 * cleanup stops and deletes the service.
 */
package com.nordedex.util.testng.qaSTAF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.staf.STAFException;
import com.nordedex.util.SystemServiceWindows;

import org.junit.After;
import org.junit.Test;

/** Job S4: a Windows service started, stopped and queried through sc.exe over STAF (sc stand-in). */
public class qaStafServicesTestTest {

    /**
     * nanoTime keeps each instance's service name new, so create never meets a service left
     * behind.
     */
    private final String svc = "StafTest" + System.nanoTime();

    @After
    public void cleanup() throws Exception {
        // Cleared before the calls below so that a test failing midway cannot leave offhost marked
        // unreachable for later tests; the stop and delete results are not checked.
        System.clearProperty("staf.unreachable");
        qaStafServicesTest.stopService("winhost", svc);
        new qaSTAFProcessService("TEST").startProcWait("winhost", "sc.exe", "delete " + svc, ".");
    }

    @Test
    public void startStopAndStateOfAService() throws Exception {
        assertEquals(0, new qaSTAFProcessService("TEST").startProcWait("winhost", "sc.exe",
                "create " + svc + " binPath= \"sleep 60\"", ".").rc);
        SystemServiceWindows sw = new SystemServiceWindows("winhost", svc);
        assertEquals("STOPPED", sw.getServiceState());
        assertEquals(0, sw.startService().rc);
        assertEquals("RUNNING", qaStafServicesTest.getServiceState("winhost", svc));
        assertEquals(0, qaStafServicesTest.stopService("winhost", svc).rc);
        assertEquals("STOPPED", sw.getServiceState());
        // An unknown service must come back as a nonzero rc rather than as an exception.
        assertTrue(qaStafServicesTest.stopService("winhost", "NoSuch" + svc).rc != 0);
        System.setProperty("staf.unreachable", "offhost");
        try {
            new SystemServiceWindows("offhost", svc);
            fail("unreachable machine accepted");
        } catch (STAFException e) {
            assertEquals(16, e.rc);
        }
    }
}
