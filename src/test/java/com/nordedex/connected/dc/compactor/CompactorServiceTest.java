package com.nordedex.connected.dc.compactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs K1 and K2: the compactor service (sc/cmd.exe/compactor stand-ins) run on accounts of the SQL Server stand-in,
 * and a registry value written through the reg stand-in.
 */
public class CompactorServiceTest {
	private static final long BASE = 400000 + System.nanoTime() % 100000 * 10;
	private static CompactorService cs;

	@BeforeClass
	public static void setUp() throws Exception {
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		DataCenterService.runWindowsCmdLineWithArguement(new String[] {"sc", "delete", "compactor"});
		assertTrue(DataCenterService.runWindowsCmdLineWithArguement(new String[] {"sc", "create", "compactor", "binPath=", "compactor"}));
		DataCenter dc = new DataCenter();
		dc.setISMirrored(false);
		cs = new CompactorService(dc, "localhost", "Directory", "u", "p");
	}

	@AfterClass
	public static void tearDown() {
		DataCenterService.runWindowsCmdLineWithArguement(new String[] {"sc", "stop", "compactor"});
		DataCenterService.runWindowsCmdLineWithArguement(new String[] {"sc", "delete", "compactor"});
		new File("cmd.log").delete();
	}

	private static void sql(String query) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sqlserver://localhost;DatabaseName=Directory", "u", "p");
				Statement st = c.createStatement()) {
			st.execute(query);
		}
	}

	private static void waitForLog(String account) throws InterruptedException {
		for (int i = 0; i < 120 && cs.checkCompactionLogStatus(account) == null; i++) {
			Thread.sleep(250);
		}
	}

	/** K1: a canceled account is cleaned up; an account without a Customer row fails and is reported as failed. */
	@Test
	public void compactorCleansCanceledAndFailsUnknownAccount() throws Exception {
		String canceled = Long.toString(BASE), unknown = Long.toString(BASE + 1);
		sql("insert into registry.dbo.Customer (Account, IsLocked, Status) values (" + canceled + ", 0, 'A')");
		sql("insert into FileIndex (Account, PathId, FileName, Tdate, Type) values (" + canceled + ", 1, 'x', 1, 5)");
		cs.cancelAccount(canceled);
		cs.runCompactor(canceled, unknown);
		waitForLog(unknown);
		assertTrue(cs.waitForCompactionCleanupCompletion(canceled, 30));
		assertEquals("Canceled", cs.checkCompactionLogStatus(canceled));
		assertTrue(cs.checkFileIndexDBCount("select * from directory.dbo.fileindex where account=" + canceled, 0));
		assertTrue(cs.checkCompactionLogFailed(unknown));
		try {
			cs.checkCompactionLog(unknown);
			fail("a failed compaction passed the check");
		} catch (AssertionError e) {
			assertTrue(e.getMessage(), e.getMessage().contains("found [Failed]"));
		}
	}

	/** K1: the cleanup wait polls until the compactor has written the account's CompactionLog row. */
	@Test(timeout = 60000)
	public void cleanupWaitPollsUntilTheLogRowIsWritten() throws Exception {
		String late = Long.toString(BASE + 2);
		sql("insert into registry.dbo.Customer (Account, IsLocked, Status) values (" + late + ", 0, 'C')");
		new Thread(() -> {
			try {
				Thread.sleep(1000);
				sql("insert into CompactionLog (Account, Status, StartTime, FinishTime, Rebases) values (" + late + ", 'Canceled', getdate(), getdate(), 0)");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).start();
		assertTrue(cs.waitForCompactionCleanupCompletion(late, 30));
	}

	/** A command whose output outgrows the pipe runs to its end. */
	@Test(timeout = 60000)
	public void longOutputDoesNotHang() {
		assertTrue(DataCenterService.runWindowsCmdLine("seq 1 100000"));
	}

	/** A command that cannot be started is a failure, in both forms. */
	@Test
	public void commandThatCannotStartFails() {
		assertFalse(DataCenterService.runWindowsCmdLine("no-such-command x"));
		assertFalse(DataCenterService.runWindowsCmdLineWithArguement(new String[] {"no-such-command", "x"}));
	}

	/** K2: the value written with reg add reads back through reg query; a bad type is refused. */

	@Test
	public void registryValueWritten() throws Exception {
		String key = "HKLM\\" + cs.getRegistryKeyPath() + "\\Compactor";
		cs.writeToRemoteRegistry(key, "testcompactor", "1", "REG_DWORD");
		Process p = new ProcessBuilder("reg", "query", key, "/v", "testcompactor").start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		assertTrue(out, out.contains("REG_DWORD") && out.contains("0x1"));
		assertFalse(DataCenterService.runWindowsCmdLineWithArguement(new String[] {"reg", "add", key, "/v", "x", "/t", "REG_BOGUS", "/d", "1", "/f"}));
	}
}
