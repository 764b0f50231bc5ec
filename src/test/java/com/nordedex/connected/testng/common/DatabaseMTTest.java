package com.nordedex.connected.testng.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordedex.connected.AgentStandIn;
import com.nordedex.connected.IndexServerHelper;
import com.nordedex.connected.database.ArchiveIndexQueue;
import com.nordedex.connected.database.ArchiveReplicationQueue;
import com.nordedex.connected.database.FileIndexMT;
import com.nordedex.connected.newDatabase.directory.DirectoryDB;
import com.nordedex.util.io.FileHelper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs D3-D7 through DatabaseMT and DatabaseManager, on rows inserted into the SQL Server stand-in. */
public class DatabaseMTTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String backupDir;
	private String docs;

	private static Object sql(String server, String db, String query, Object... values) throws Exception {
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		try (Connection c = DriverManager.getConnection("jdbc:sqlserver://" + server + ":1433;DatabaseName=" + db, "u", "p");
				PreparedStatement st = c.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++) {
				st.setObject(i + 1, values[i]);
			}
			if (!st.execute()) {
				return st.getUpdateCount();
			}
			ResultSet rs = st.getResultSet();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	@Before
	public void setUp() throws Exception {
		String run = "t" + System.nanoTime();
		System.setProperty("imd.cb.dc.PrimaryServer", run + "-pri");
		System.setProperty("imd.cb.dc.SecondaryServer", run + "-sec");
		System.setProperty("imd.cb.dc.RegistryPrimaryServer", run + "-regpri");
		System.setProperty("imd.cb.dc.RegistrySecondaryServer", run + "-regsec");
		backupDir = tmp.getRoot() + "/Backup/";
		docs = FileHelper.convertPath(backupDir + "/docs");
	}

	@After
	public void tearDown() {
		for (String p : new String[] {"PrimaryServer", "SecondaryServer", "RegistryPrimaryServer", "RegistrySecondaryServer"}) {
			System.clearProperty("imd.cb.dc." + p);
		}
	}

	private void addRevision(String server, String path, long pathId, long tdate, int type, int kind) throws Exception {
		sql(server, "Directory", "insert into PathNames (NameId, Name, PathHash) select ?, ?, 0 where not exists (select 1 from PathNames where NameId = ?)", pathId, path, pathId);
		sql(server, "Directory", "insert into FileIndex (Account, PathId, FileName, Tdate, Type, Kind, ArchiveName) values (77, ?, 'f.txt', ?, ?, ?, ?)", pathId, tdate, type, kind, tdate + 1);
	}

	/** D3: the type/kind check passes on matching rows of both servers and fails when the secondary differs. */
	@Test
	public void catalogCheckOnPrimaryAndSecondary() throws Exception {
		for (String srv : new String[] {System.getProperty("imd.cb.dc.PrimaryServer"), System.getProperty("imd.cb.dc.SecondaryServer")}) {
			addRevision(srv, docs, 1, 100, 5, 1);
		}
		DatabaseMT db = new DatabaseMT(backupDir, tmp.getRoot() + "/Restore/", "77");
		db.lcheckFileTypeKind("docs", "f.txt", (short) 5, (short) 1);
		addRevision(System.getProperty("imd.cb.dc.SecondaryServer"), docs, 1, 200, 6, 1);
		try {
			db.lcheckFileTypeKind("docs", "f.txt", (short) 5, (short) 1);
			fail("the secondary's latest revision is type 6");
		} catch (AssertionError e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("On Secondary"));
		}
	}

	/** D3: the static FileIndex lookup finds the revision of a given tdate, and none of another. */
	@Test
	public void fileIndexRowOfGivenTdate() throws Exception {
		addRevision(System.getProperty("imd.cb.dc.PrimaryServer"), docs, 1, 100, 5, 3);
		assertEquals(3, com.nordedex.connected.database.FileIndex.getAFileIndexRow(77, "f.txt", docs, 100).getKind());
		assertNull(com.nordedex.connected.database.FileIndex.getAFileIndexRow(77, "f.txt", docs, 101));
	}

	/** D3/D8: corrupt changes only the revision under its own path, though another path holds the same name and tdate. */
	@Test
	public void corruptTouchesOnlyTheRowUnderItsPath() throws Exception {
		String pri = System.getProperty("imd.cb.dc.PrimaryServer");
		addRevision(pri, docs, 1, 100, 5, 1);
		addRevision(pri, FileHelper.convertPath(backupDir + "/other"), 2, 100, 5, 1);
		assertTrue(new FileIndexMT(pri, "u", "p").corrupt("77", docs, "f.txt", "Kind", 9));
		assertEquals(9, ((Number) sql(pri, "Directory", "select Kind from FileIndex where PathId = 1")).intValue());
		assertEquals(1, ((Number) sql(pri, "Directory", "select Kind from FileIndex where PathId = 2")).intValue());
	}

	/** D4: the queue entry is inserted and seen; the compaction log check passes on Active and fails on Failed. */
	@Test
	public void compactionQueueAndLog() throws Exception {
		String pri = System.getProperty("imd.cb.dc.PrimaryServer");
		System.setProperty("imd.cb.dc.configuration.standAlone", "1");
		try {
			DatabaseMT db = new DatabaseMT(backupDir, tmp.getRoot() + "/Restore/", "77");
			db.linsertCompactionAccountQueue();
			assertEquals(1, ((Number) sql(pri, "Directory", "select IsCommandLine from CompactionAccountsQ where Account = 77")).intValue());
			sql(pri, "Directory", "insert into CompactionLog (Account, Status, StartTime) values (77, 'Active', '2026-01-01 10:00:00')");
			db.lCheckCompactionLog();
			sql(pri, "Directory", "insert into CompactionLog (Account, Status, StartTime) values (77, 'Failed', '2026-01-02 10:00:00')");
			try {
				db.lCheckCompactionLog();
				fail("the latest compaction failed");
			} catch (AssertionError e) {
				assertTrue(e.getMessage(), e.getMessage().contains("found [Failed]"));
			}
		} finally {
			System.clearProperty("imd.cb.dc.configuration.standAlone");
		}
	}

	/** D4: an interrupted wait for the compactor reports that the account is still queued. */
	@Test(timeout = 20000)
	public void interruptedCompactorWaitReportsQueuedAccount() throws Exception {
		sql(System.getProperty("imd.cb.dc.PrimaryServer"), "Directory", "insert into CompactionAccountsQ (Account, IsCommandLine) values (77, 1)");
		DatabaseMT db = new DatabaseMT(backupDir, tmp.getRoot() + "/Restore/", "77");
		Thread.currentThread().interrupt();
		try {
			db.lCheckCompactorStatus();
			fail("the account is still queued");
		} catch (AssertionError e) {
			assertEquals("Compactor hasent released the account", e.getMessage());
		}
	}

	/** D4: removing a file's archive set takes its ArchiveSet rows too, not only FileIndex and PoolIndex. */
	@Test
	public void deleteArchiveSetRemovesArchiveSetRows() throws Exception {
		String pri = System.getProperty("imd.cb.dc.PrimaryServer");
		String sec = System.getProperty("imd.cb.dc.SecondaryServer");
		for (String srv : new String[] {pri, sec}) {
			addRevision(srv, docs, 1, 100, 5, 1);
			sql(srv, "Directory", "insert into ArchiveSet (Account, ArchiveName, VolumeId, Size) values (77, 101, 1, 10)");
			sql(srv, "Directory", "insert into PoolIndex (Account, TrueName, OrigArchiveName, OrigPathId) values (77, 5, 101, 1)");
		}
		DatabaseMT db = new DatabaseMT(backupDir, tmp.getRoot() + "/Restore/", "77");
		assertTrue(db.deleteArchiveSetFromDB("77", docs, "f.txt"));
		for (String srv : new String[] {pri, sec}) {
			assertEquals(0L, ((Number) sql(srv, "Directory", "select count(*) from ArchiveSet where Account = 77")).longValue());
			assertEquals(0L, ((Number) sql(srv, "Directory", "select count(*) from FileIndex where Account = 77")).longValue());
		}
	}

	/** D3: Database deletes the account's PoolIndex rows in a JVM run without -ea too. */
	@Test
	public void poolIndexRowsDeletedWithoutAssertions() throws Exception {
		String pri = System.getProperty("imd.cb.dc.PrimaryServer");
		sql(pri, "Directory", "insert into PoolIndex (Account, TrueName, OrigArchiveName, OrigPathId) values (77, 5, 101, 1)");
		Object db = CorruptorTest.withoutAssertions().loadClass(Database.class.getName())
				.getConstructor(String.class, String.class, String.class).newInstance(backupDir, tmp.getRoot() + "/Restore/", "77");
		db.getClass().getMethod("lDeletePoolIndexAllRows").invoke(db);
		assertEquals(0L, ((Number) sql(pri, "Directory", "select count(*) from PoolIndex where Account = 77")).longValue());
	}

	/** D5: a row inserted on the primary is seen on the secondary only once it is there. */
	@Test
	public void replicationCheckSeesTheSecondary() throws Exception {
		DatabaseMT db = new DatabaseMT(backupDir, tmp.getRoot() + "/Restore/", "77");
		db.lInsertToTable("Registry", "Server", "9, 'node9'");
		assertFalse(db.lCheckReplicationServerForInsert("Registry", "Server", "ServerId", 9));
		sql(System.getProperty("imd.cb.dc.RegistrySecondaryServer"), "Registry", "insert into Server (ServerId, ServerName) values (9, 'node9')");
		assertTrue(db.lCheckReplicationServerForInsert("Registry", "Server", "ServerId", 9));
		// an archive queued on the primary only: indexing isn't complete
		sql(System.getProperty("imd.cb.dc.PrimaryServer"), "Directory", "insert into ArchiveIndexQueue (Account, TDate, Source) values (77, 1, 1)");
		assertFalse(db.waitForIndexingCompletion("77", 1));
		// the replication queue check closes its connections: the query's own is the only session
		db.lcheckArchiveReplication();
		assertEquals(1, ((Number) sql(System.getProperty("imd.cb.dc.RegistryPrimaryServer"), "Directory", "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")).intValue());
	}

	/** D6: a registry row is read, updated through the registry helper and read again; no row reads null. */
	@Test
	public void registryRowReadAndUpdate() throws Exception {
		sql(System.getProperty("imd.cb.dc.RegistryPrimaryServer"), "Registry", "insert into Customer (Account, OfferId, Email) values (77, 3, 'a@x.test')");
		DatabaseMT db = new DatabaseMT(backupDir, tmp.getRoot() + "/Restore/", "77");
		db.updateRegistryDBTable("Customer", "Email", "b@x.test", "Account", "77", "OfferId", "3");
		assertEquals("b@x.test", db.getRow("Registry", "Customer", "Email", "Account = 77"));
		assertNull(db.getRow("Registry", "Customer", "Email", "Account = 78"));
	}

	/** D6: every queued archive is listed, the fifth too; the server id of a host named without a domain is found. */
	@Test
	public void queuedArchivesAndServerIdOfPlainHostName() throws Exception {
		String pri = System.getProperty("imd.cb.dc.PrimaryServer");
		for (long t = 1; t <= 5; t++) {
			sql(pri, "Directory", "insert into ArchiveIndexQueue (Account, TDate, Source) values (77, ?, 1)", t);
			sql(pri, "Directory", "insert into ArchiveReplicationQueue (Account, TDate, Source) values (77, ?, 1)", t);
		}
		List<String> all = Arrays.asList("1", "2", "3", "4", "5");
		assertEquals(all, Arrays.asList(new ArchiveIndexQueue(pri, "u", "p").getListOfFilesToBeIndexed("77")));
		assertEquals(all, Arrays.asList(new ArchiveReplicationQueue(pri, "u", "p").getListOfFilesToBeReplicated("77")));

		new AgentStandIn(tmp.newFolder("agent"));   // its ConnectionInfo.xml names localhost as primary and secondary
		sql(System.getProperty("imd.cb.dc.RegistryPrimaryServer"), "Registry", "insert into Server (ServerId, ServerName) values (12, 'localhost')");
		assertEquals(12, IndexServerHelper.getServerId(true));
	}

	/** D7: the factory opens the Directory database of the stand-in and closes it. */
	@Test
	public void factoryOpensDirectoryDatabase() {
		DirectoryDB dir = DatabaseManager.getDirectoryDB("factory-dc", null, "u", "p", "8.6");
		dir.closeConnection();
	}
}
