package com.nordedex.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordedex.util.Exec;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job C5: Backup restarts the agent service after an aborted run and after a latest agent log without summary. */
public class BackupTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static int starts(AgentStandIn standIn) throws Exception {
		return standIn.serviceLog().split("started", -1).length - 1;
	}

	@Test
	public void restartsTheAgentAfterAnAbortAndAfterCB32956() throws Exception {
		AgentStandIn standIn = new AgentStandIn(tmp.getRoot());
		Files.write(new File(standIn.backupDir, "a.txt").toPath(), "data".getBytes());
		com.nordedex.connected.Rule rule = new com.nordedex.connected.Rule();
		rule.setFolder(standIn.backupDir.getPath());
		rule.setExtension(new ArrayList<String>());
		UserRules rules = new UserRules();
		rules.appendRule(rule);
		rules.writeFile();
		Backup backup = new Backup();

		// another job holds the agent's job lock, so the backup runs past its 2 s and is aborted
		File lock = new File(standIn.installDir, "BackupStore/job.lock");
		lock.getParentFile().mkdirs();
		try (FileChannel ch = FileChannel.open(lock.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
				FileLock held = ch.lock()) {
			assertFalse(backup.runBackup(2));
		}
		assertEquals(Exec.AsyncProcState.State.ABORTED, backup.getCmd().getAsyncProcState().getState());
		assertEquals(1, starts(standIn));

		// a run that ends well, whose latest agent log row has a summary: no restart
		assertTrue(backup.runBackup());
		assertEquals(1, starts(standIn));

		// the agent's latest log row is a backup (type 0) that has no summary
		long now = System.currentTimeMillis() / 1000;
		standIn.addAgentLog(0, now, now + 3600, null, null, null);
		assertTrue(backup.runBackup());
		assertEquals(2, starts(standIn));
		standIn.stopService();
	}
}
