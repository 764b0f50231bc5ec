/*
 * Drives Agent against an AgentStandIn made fresh for each test in a temporary folder. It covers
 * writing UserRules.xml and restarting the service, and rule validation. It also runs two backups
 * with retrieves of the latest and of earlier revisions, and the log, VSS and clean-up
 * configuration. Each test follows a fixed order: write or change files under the backup dir, add
 * a rule, back up, then retrieve and read the restored copy. After each test, tearDown stops the
 * service that the rule writes started.
 */
package com.nordedex.connected.testng.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordedex.connected.AgentService;
import com.nordedex.connected.AgentStandIn;
import com.nordedex.connected.Backup;
import com.nordedex.connected.Rule;
import com.nordedex.connected.UserRules;
import com.nordedex.util.RemoteAgentUtil;
import com.nordedex.util.io.FileHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Jobs C3, C4 and C6 through Agent, on the agent stand-ins of stubs/bin. */
public class AgentTest {
	/**
	 * Fully qualified because com.nordedex.connected.Rule is imported for the backup rules.
	 */
	@org.junit.Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AgentStandIn standIn;
	private Agent agent;

	@Before
	public void setUp() throws Exception {
		standIn = new AgentStandIn(tmp.getRoot());
		agent = new Agent(standIn.backupDir.getPath(), standIn.restoreDir.getPath(), new AgentService("INVALID"));
	}

	@After
	public void tearDown() throws Exception {
		// Stops the service started by the rule writes, so it does not outlive the temporary
		// folder.
		standIn.stopService();
	}

	private File write(String rel, String text) throws Exception {
		File f = new File(standIn.backupDir, rel);
		// Creates the missing folders, so a path such as "d/sub/b.txt" can be written in one call.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** C3: rules buffered and written are read back from UserRules.xml, and the restarted service took them. */
	@Test
	public void writesRulesAndRestartsTheService() throws Exception {
		// Rules added between lbeginRules and lfinishRules are only buffered; lfinishRules writes
		// both at once, and the service log then reports 2 rules.
		agent.lbeginRules();
		agent.laddRuleOnly("docs", "d", "*", new ArrayList<String>(Arrays.asList("txt", "doc")), Rule.TYPE_USER,
				Rule.SOURCE_ADVANCED, true, new ArrayList<String>(), Rule.MATCH_FILENAME);
		agent.laddRuleOnly("no tmp", "d", "*", new ArrayList<String>(Arrays.asList("tmp")), Rule.TYPE_EXCLUDE,
				Rule.SOURCE_ADVANCED, true, new ArrayList<String>(), Rule.MATCH_FILENAME);
		agent.lfinishRules();

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(standIn.installDir, "UserRules.xml"));
		Element second = (Element) doc.getElementsByTagName("Rule").item(1);
		assertEquals(2, doc.getElementsByTagName("Rule").getLength());
		// The folder is the backup dir in convertPath form with the rule's "d" appended, and the
		// exclude rule comes out with FileType 3.
		assertEquals(FileHelper.convertPath(standIn.backupDir.getPath()) + "d",
				second.getElementsByTagName("Folder").item(0).getTextContent());
		assertEquals("tmp", second.getElementsByTagName("Extension").item(0).getTextContent());
		assertEquals("3", second.getElementsByTagName("FileType").item(0).getTextContent());
		assertTrue(standIn.serviceLog(), standIn.serviceLog().contains("started; 2 rules"));

		// RemoteAgentUtil.main replaces them with one rule for the given folder, keeping the old file
		File config = tmp.newFolder("config");
		// An empty imd.cb.skipDrives in the config folder's test.properties.
		Files.write(new File(config, "test.properties").toPath(), "imd.cb.skipDrives=\n".getBytes(StandardCharsets.UTF_8));
		RemoteAgentUtil.main(new String[] { "/data/in", config.getPath() });
		doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(standIn.installDir, "UserRules.xml"));
		assertEquals(1, doc.getElementsByTagName("Rule").getLength());
		assertEquals("/data/in", doc.getElementsByTagName("Folder").item(0).getTextContent());
		// The earlier UserRules.xml survives as exactly one UserRules_ file named with 14 digits.
		assertEquals(1, standIn.installDir.list((d, n) -> n.matches("UserRules_\\d{14}\\.xml")).length);
	}

	/** A rule with an empty file name is refused when it is added, not later when the file is written. */
	@Test
	public void refusesARuleWithoutFileName() {
		Rule rule = new Rule();
		rule.setFolder("/data");
		rule.setFile("");
		try {
			// appendRule itself throws, so no UserRules.xml is ever written for this rule.
			new UserRules().appendRule(rule);
			fail("a rule without a file name was taken");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("File is null"));
		}
	}

	/** C4: two backups, then the latest, the one 1 backup back, a technician's retrieve; a wrong password and a missing file fail. */
	@Test
	public void backsUpAndRetrieves() throws Exception {
		write("d/a.txt", "first");
		write("d/sub/b.txt", "bee");
		agent.laddRuleIncludeAll("d");
		agent.lBackup();
		write("d/a.txt", "second!");
		// The second backup holds "second!" for a.txt, while b.txt is unchanged.
		agent.lBackup();

		ArrayList<String> dates = agent.lRetrieveBackupDates();
		assertEquals(2, dates.size());
		// Index 0 is the newer backup, so its tdate is the larger.
		assertTrue(agent.getBackupTdate(0) > agent.getBackupTdate(1));
		assertEquals(agent.getBackupDate(1), Backup.parseBackupDate(dates.get(1)).get("date"));

		agent.lRetrieve("d", "a.txt");
		String backup = standIn.backupDir.getPath();
		// The retrieve recreates the backup folder's full path under the restore folder.
		assertEquals("second!", read(new File(standIn.restoreDir, backup + "/d/a.txt")));
		agent.lRetrieveDir("d", 60);
		assertEquals("bee", read(new File(standIn.restoreDir, backup + "/d/sub/b.txt")));

		// as of the first backup's date, where the latest went
		assertTrue(agent.retrievePreviousBackup(1, "d", "a.txt"));
		assertEquals("first", read(new File(standIn.restoreDir, backup + "/d/a.txt")));
		// There are only two backups, so going 2 back finds nothing and returns false.
		assertFalse(agent.retrievePreviousBackup(2, "d", "a.txt"));

		agent.lRetrievewithIdAndPwd("d", "a.txt", AgentStandIn.TECH, AgentStandIn.TECH_PW);
		agent.lRetrieveWithAccPwd("d", "a.txt", AgentStandIn.ACCOUNT_PW);
		// These calls cover the cases that must fail: a wrong technician password, a missing file
		// and a retrieve command expected to print "was not found".
		agent.lRetrievewithIncorrectIdORPwd("d", "a.txt", AgentStandIn.TECH, "wrong");
		agent.lRetrieveFail("d", "missing.txt", 60);
		agent.lRetrieveWithErrors("-s " + backup + "/d/missing.txt -dp " + standIn.restoreDir, "was not found");
	}

	/** C6: install check, LogSettings.xml, VssSettings.xml (open-file handling off skips a locked file), EMO clean-up. */
	@Test
	public void keepsTheAgentConfiguration() throws Exception {
		try {
			// Before any rule is added there is no UserRules.xml, and the check fails with an
			// AssertionError naming it.
			agent.checkAgentInstallation("C6");
			fail("no UserRules.xml yet");
		} catch (AssertionError e) {
			assertTrue(e.getMessage().contains("UserRules.xml"));
		}
		write("d/a.txt", "held open");
		write("d/b.txt", "free");
		agent.laddRuleIncludeAll("d");
		// laddRuleIncludeAll wrote UserRules.xml, so the same check now passes.
		agent.checkAgentInstallation("C6");

		String trace = agent.lGenerateLogSettingsFile("Trace", "com.nordedex.trace");
		assertEquals(FileHelper.convertPath(standIn.backupDir.getPath()) + "Trace.log", trace);
		assertTrue(read(new File(standIn.installDir, "LogSettings.xml")).contains("<logger name= \"com.nordedex.trace\" >"));

		// VSS is off, so the file held open under the advisory lock is left out of the backup.
		// b.txt still retrieves, and a.txt's retrieve must fail.
		agent.lCreateVssSettings(0);
		assertTrue(read(new File(standIn.installDir, "VssSettings.xml")).contains("<UseVss>0</UseVss>"));
		agent.lPerformAdvisoryLockAndBackup("d", "a.txt", false, true, false);
		agent.lRetrieve("d", "b.txt");
		agent.lRetrieveFail("d", "a.txt", 60);

		// Counting pieces of the split log shows that emoCleanup adds exactly one more service
		// start.
		int starts = standIn.serviceLog().split("started").length;
		assertTrue(agent.emoCleanup());
		assertEquals(starts + 1, standIn.serviceLog().split("started").length);
	}
}
