/*
 * Checks that the agent's SQLite database, opened through DatabaseManager.getAgentDB, reads the
 * logs, messages, paths and file versions left by two runs of the agent's Backup.exe, plus rows
 * inserted by hand. It then deletes revisions through the typed objects. The second backup writes
 * a 6-byte "second" over the 3-byte "one", so the two revisions differ in size. That lets each
 * lookup be told apart by getSize. The deletes run last because they change the rows every earlier
 * check reads.
 */
package com.nordedex.connected.newDatabase.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordedex.connected.AgentStandIn;
import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentFileVersion;
import com.nordedex.connected.testng.common.DatabaseManager;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job D2: the agent database read through DatabaseManager.getAgentDB, after two backups by the agent stand-in. */
public class AgentSQLiteDBTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsAndDeletesThroughTypedObjects() throws Exception {
		AgentStandIn standIn = new AgentStandIn(tmp.getRoot());
		File a = new File(standIn.backupDir, "a.txt");
		Files.write(a.toPath(), "one".getBytes());
		Files.write(new File(standIn.installDir, "UserRules.xml").toPath(), ("<Rules><Rule><Folder>" + standIn.backupDir
				+ "</Folder><FileName>*</FileName><Extension>txt</Extension><FileType>1</FileType></Rule></Rules>").getBytes());
		String backupExe = new File(standIn.installDir, "Backup.exe").getPath();
		AgentStandIn.run(backupExe);
		Thread.sleep(1100); // the agent logs its times in seconds
		Files.write(a.toPath(), "second".getBytes());
		AgentStandIn.run(backupExe);
		// CreatedOn is 5000 ms, so the checks below find this message when looking up 6000 ms and
		// find none at 4000 ms.
		standIn.update("INSERT INTO AgentMessage (CreatedOn, IsRead, MessageText) VALUES (?, 't', '42')", new Timestamp(5000L));
		// a file with no folder, as a name with no separator reads
		standIn.update("INSERT INTO PathName (PathID, Name) VALUES (900, '')");
		standIn.update("INSERT INTO FileName (FileID, PathID, Name) VALUES (900, 900, 'loose.txt')");
		// One FileVersion row gives loose.txt a revision, so the last check's deleteLatestRevision
		// has something to remove.
		standIn.update("INSERT INTO FileVersion (FileID, TDate) VALUES (900, 1)");

		AgentDB db = DatabaseManager.getAgentDB(standIn.sqlFile.getPath(), "8.6.2");
		try {
			assertEquals(1, db.getSchemaVersion());
			assertFalse(db.isTouchedBit());
			assertEquals(2, db.getAllAgentLogs().size());
			assertTrue(db.getLatestAgentLog(0, 0).getDiagnostic().contains("1216499523"));
			assertNull(db.getLatestAgentLog(1));
			assertEquals("42", db.getLatestAgentMessage().getMessage());
			assertTrue(db.getAgentMessage(6000L).getIsRead());
			assertNull(db.getAgentMessage(4000L));

			assertEquals(Arrays.asList(standIn.backupDir.getPath()), db.getFilePaths("a.txt"));
			assertEquals(Arrays.asList("a.txt"), db.getPathFiles(standIn.backupDir.getPath()));
			// Versions come newest first: index 0 is the 6-byte "second" and index 1 the 3-byte
			// "one" of the first backup.
			List<AgentFileVersion> versions = db.getAllFileVersions(a.getPath());
			assertEquals(2, versions.size());
			AgentFileVersion latest = db.getLatestFileVersion(a.getPath());
			assertEquals(6, latest.getSize());
			AgentFileVersion first = versions.get(1);
			assertEquals(3, db.getFileVersion(a.getPath(), first.getTDate()).getSize());
			// The second log in the list belongs to the first backup, so its end time maps to the
			// first revision's TDate.
			assertEquals(first.getTDate(), db.getAgentLog(db.getAllAgentLogs().get(1).getEndTime()).getTrueName());
			assertEquals(latest.getTDate(), db.getAgentLog(2000000000000L).getTrueName()); // a time in ms

			// Removing the 6-byte revision leaves the 3-byte one as the latest; deleting that one
			// succeeds once and then returns false, because its row is gone.
			assertTrue(db.deleteLatestRevision(a.getPath()));
			assertEquals(3, db.getLatestFileVersion(a.getPath()).getSize());
			assertTrue(db.deleteRevision(first));
			assertFalse(db.deleteRevision(first));
			assertEquals(0, db.getAllFileVersions(a.getPath()).size());
			assertTrue(db.deleteLatestRevision("loose.txt"));
		} finally {
			// In finally, so the SQLite file is released even when an assertion fails.
			db.closeConnection();
		}
	}
}
