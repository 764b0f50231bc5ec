package com.nordedex.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordedex.connected.AgentStandIn;
import com.nordedex.connected.testng.common.DatabaseMT;
import com.nordedex.util.Parser;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job D1: the hook/scan diagnostic, a warning id and the detail file names of the agent's AgentLogs. */
public class AgentLogsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findsTheIdsInTheAgentLogs() throws Exception {
		AgentStandIn standIn = new AgentStandIn(tmp.getRoot());
		standIn.addAgentLog(0, 1000, 1100L, "<summary/>", null, "<detail id=\"1216499522\">Scan</detail>");
		standIn.addAgentLog(0, 2000, 2100L, "<summary/>",
				"<detail id=\"" + SQLite.OPEN_FILE_HANDLING_IS_DISABLED + "\">in use</detail>",
				"<detail id=\"1216499523\">Hook</detail>");

		// the newest diagnostic, read through Diag.xml in the rules dir, is the hook, not the scan
		DatabaseMT.lCheckHook();
		try {
			DatabaseMT.lCheckScan();
			fail("the newest diagnostic is no scan");
		} catch (AssertionError e) {
			assertEquals(Integer.toString(SQLite.getHookValue()), Parser.readFile());
		}
		new DatabaseMT(standIn.backupDir.getPath(), standIn.restoreDir.getPath(), AgentStandIn.ACCOUNT)
				.checkWarningInAgentLogs(SQLite.OPEN_FILE_HANDLING_IS_DISABLED);

		AgentLogsHelper helper = new AgentLogsHelper(standIn.installDir.getPath());
		assertTrue(helper.isMessagePresentInAgentLog(SQLite.OPEN_FILE_HANDLING_IS_DISABLED, "2000"));
		assertFalse(helper.isMessagePresentInAgentLog(SQLite.VSSREQUESTOR_DID_NOT_LAUNCH, "2000"));

		// a job still running (no end time) and the files a finished one names in its details
		standIn.addAgentLog(1, 3000, null, null, null, null);
		assertEquals("3000", helper.getStartTime());
		standIn.update("UPDATE AgentLogs SET Details = ? WHERE StartTime = 1000", "<fn>/a/x.txt</fn><fn>/a/y.txt</fn>");
		assertEquals(Arrays.asList("/a/x.txt", "/a/y.txt"), helper.getFilesFromDetails(1000));
		assertEquals(1100, helper.getEndTime(1000));
		assertFalse("temp.xml is left behind", new File(standIn.installDir, "temp.xml").exists());
		// no end time yet, or no such start time: 0
		assertEquals(0, helper.getEndTime(3000));
		assertEquals(0, helper.getEndTime(4000));

		// a failing query reports its own error, not a NullPointerException from the clean-up
		standIn.update("DROP TABLE AgentLogs");
		for (Runnable query : new Runnable[] { helper::getStartTime, SQLite::checkSummaryLogMax }) {
			try {
				query.run();
				fail("AgentLogs is gone");
			} catch (AssertionError e) {
				assertTrue(e.getMessage(), e.getMessage().contains("no such table"));
			}
		}
	}
}
