/*
 * Checks qaSTAFPing, qaSTAFMiscService and ComputerInfoActions against a reachable machine and an
 * unreachable one. Two system properties set which machine does not answer and which OS name
 * winhost reports. Both are cleared after each test.
 */
package com.nordedex.util.testng.qaSTAF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.nordedex.testcontrol.common.ComputerInfoActions;

import org.junit.After;
import org.junit.Test;

/** Job S3: is STAF reachable on a machine, and which OS it runs. */
public class qaSTAFPingTest {

    @After
    public void clear() {
        // Clearing these properties keeps the unreachable machine and the OS name from carrying
        // over into other tests.
        System.clearProperty("staf.unreachable");
        System.clearProperty("staf.osname.winhost");
    }

    @Test
    public void pingAndOsNameOfReachableAndUnreachableMachines() throws Exception {
        // staf.unreachable names a machine that must not answer. staf.osname. followed by a
        // machine name sets the OS name that machine reports.
        System.setProperty("staf.unreachable", "offhost");
        System.setProperty("staf.osname.winhost", "Windows Server 2008");
        qaSTAFPing ping = new qaSTAFPing();
        assertTrue(ping.ping("winhost"));
        assertFalse(ping.ping("offhost"));
        qaSTAFMiscService misc = new qaSTAFMiscService("TEST");
        assertEquals("Windows Server 2008", misc.getStafInstallProperty("winhost", "osname"));
        // For local the answer is the OS name of the JVM running the test.
        assertEquals(System.getProperty("os.name"), misc.getStafInstallProperty("local", "osname"));
        ComputerInfoActions info = new ComputerInfoActions("winhost");
        // The OS name set for winhost above must make the machine count as Windows, and it is also
        // expected to report x64.
        assertTrue(info.isWindows());
        assertTrue(info.isX64());
        try {
            misc.getStafInstallProperty("offhost", "osname");
            fail("unreachable machine answered");
        } catch (STAFException e) {
            // Reaching an unreachable machine throws with rc NoPathToMachine, and its message
            // names that code.
            assertEquals(STAFResult.NoPathToMachine, e.rc);
            assertTrue(e.getMessage(), e.getMessage().contains("NoPathToMachine"));
        }
    }
}
