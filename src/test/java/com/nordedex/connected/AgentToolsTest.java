package com.nordedex.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordedex.util.ConnectedSettings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job C7: the account recovery tool, an executable run and matched, a loaded filter driver. */
public class AgentToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void recoversAnAccountRunsAndMatchesAndFindsAFilter() throws Exception {
		AgentStandIn standIn = new AgentStandIn(tmp.getRoot());
		// the data center knows a second account, with the temporary password a technician set
		Files.write(new File(standIn.installDir, "AgentCredentials.properties").toPath(),
				"account.20000077=temp-pw\n".getBytes(), StandardOpenOption.APPEND);
		AccountRecovery recovery = new AccountRecovery();
		assertFalse(recovery.restoreAccount("20000077", AgentStandIn.TECH, "wrong"));
		assertFalse(recovery.restoreAccount("20000078", AgentStandIn.TECH, "temp-pw"));
		assertTrue(recovery.restoreAccount("20000077", AgentStandIn.TECH, "temp-pw"));
		assertEquals("20000077", new ConnectedSettings().getAccNumber());

		AutoITScript script = new AutoITScript();
		script.setExeName(new File(standIn.installDir, "Retrieve.exe").getPath() + " -bd");
		script.setExpectedOutput("successful backup dates");
		script.run();
		assertTrue(script.checkAutoITScriptSuccess());
		script.setExpectedOutput("Successful Backup Dates|(");
		assertFalse(script.runScript());
		// a part on two lines ("10", "11") stands in for no part that is missing, on this call or the next
		script.setExeName("seq 9 11");
		script.setExpectedOutput("nowhere|1");
		assertFalse(script.runScript());
		assertFalse(script.runScript());
		// two scripts run at once as threads, and each keeps its own result
		AutoITScript found = new AutoITScript(), missing = new AutoITScript();
		found.setExeName("seq 9 11");
		found.setExpectedOutput("10");
		missing.setExeName("seq 9 11");
		missing.setExpectedOutput("nowhere");
		Thread first = new Thread(found), second = new Thread(missing);
		first.start();
		second.start();
		first.join();
		second.join();
		assertTrue(found.checkAutoITScriptSuccess());
		assertFalse(missing.checkAutoITScriptSuccess());

		String module = new File("/sys/module").list()[0];
		assertTrue(new CmdFltmc().filterLoaded(module));
		try {
			new CmdFltmc().filterLoaded("no_such_filter");
			fail("a filter that is not loaded was found");
		} catch (AssertionError e) {
			assertTrue(e.getMessage().contains("no_such_filter"));
		}
	}
}
