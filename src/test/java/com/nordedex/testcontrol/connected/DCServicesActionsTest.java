/*
 * Starts the compactor service on a data-center host with a list of accounts and checks the
 * arguments the service receives. Starting must fail while no such service exists. The service is
 * created here through sc.exe with a shell command that writes its arguments to a file, and the
 * @After step stops and deletes it so each run begins without it.
 */
package com.nordedex.testcontrol.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordedex.testcontrol.common.ExecuteActions;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job R5: the compactor started on a data-center machine for given accounts (cmd and sc stand-ins). */
public class DCServicesActionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void cleanup() throws Exception {
        ExecuteActions ex = new ExecuteActions();
        ex.executeProgramWithParamsSync("dc-host", "sc.exe", "stop compactor", ".");
        ex.executeProgramWithParamsSync("dc-host", "sc.exe", "delete compactor", ".");
    }

    @Test
    public void compactorGetsTheAccountsAndAFailedStartIsReported() throws Exception {
        DCServicesActions dc = new DCServicesActions();
        // no compactor service on the machine yet
        assertFalse(dc.startCompactorWithAccounts("dc-host", "101"));
        File out = new File(tmp.getRoot(), "args.txt");
        // The binPath shell writes every argument it gets into args.txt and then sleeps five
        // seconds.
        new ExecuteActions().executeProgramWithParamsSync("dc-host", "sc.exe",
                "create compactor binPath= \"sh -c 'echo $* > " + out + "; sleep 5' compactor\"", ".");
        assertTrue(dc.startCompactorWithAccounts("dc-host", "101", "202", "303"));
        // The service writes on its own schedule, so the test polls up to 50 times at 100 ms,
        // about five seconds, before reading the file.
        for (int i = 0; i < 50 && !out.exists(); i++) {
            Thread.sleep(100);
        }
        // The three accounts arrive after /account, joined by commas.
        assertEquals("/account 101,202,303", new String(Files.readAllBytes(out.toPath())).trim());
    }
}
