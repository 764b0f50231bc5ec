import com.nordedex.connected.Compactor;
import com.nordedex.connected.CompactorMT;
import com.nordedex.connected.database.Customer;
import com.nordedex.connected.database.CustomerMT;
import com.nordedex.connected.testng.common.Database;
import com.nordedex.connected.testng.common.DatabaseMT;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Job D4: drive and check compaction and expiry (CompactorMT, Compactor, CustomerMT, Customer, and the compaction
 * methods of DatabaseMT and Database) against the SQL Server stand-in, standalone (registry on the primary).
 *   JAVA_OPTS=-ea example/run D4
 * A thread of this program plays the compactor: it takes the account off CompactionAccountsQ and unlocks it.
 */
public class D4 {
	static Object sql(String query, Object... values) throws Exception {
		String db = query.contains("registry.") ? "Registry" : "Directory";
		try (Connection c = DriverManager.getConnection("jdbc:sqlserver://dc-d4:1433;DatabaseName=" + db, "sqluser", "pw");
				PreparedStatement st = c.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
			if (!st.execute()) return st.getUpdateCount();
			ResultSet rs = st.getResultSet();
			StringBuilder b = new StringBuilder();
			while (rs.next()) for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) b.append(i == 1 ? "[" : ", ").append(rs.getObject(i)).append(i == rs.getMetaData().getColumnCount() ? "]" : "");
			return b.toString();
		}
	}

	public static void main(String[] args) throws Exception {
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		System.setProperty("imd.cb.dc.PrimaryServer", "dc-d4");
		System.setProperty("imd.cb.dc.configuration.standAlone", "1");
		System.setProperty("imd.cb.SQLServer.user", "sqluser");
		System.setProperty("imd.cb.SQLServer.password", "pw");
		String tmp = Files.createTempDirectory("D4-").toString(), account = "1004";
		sql("insert into registry.dbo.Customer (Account, IsLocked, Status, DeleteDate) values (?, 1, 'A', ?)", 1004, java.sql.Timestamp.valueOf("2030-01-31 00:00:00"));
		sql("insert into registry.dbo.ExpireRules (CommunityId, RecentRevs, OldRevs, DeletedRevs, ExcludedRevs, CanceledAccounts) values (-1, 0, 0, 0, 0, 0)");
		sql("insert into CompactionLog (Account, Status, StartTime, FinishTime, Rebases) values (?, 'Active', ?, ?, 1)", 1004,
			java.sql.Timestamp.valueOf("2026-01-01 10:00:00"), java.sql.Timestamp.valueOf("2026-01-01 10:05:00"));

		DatabaseMT db = new DatabaseMT(tmp + "/Backup/", tmp + "/Restore/", account);
		db.linsertCompactionAccountQueue();
		System.out.println("queued: CompactionAccountsQ = " + sql("select Account, IsCommandLine from CompactionAccountsQ")
			+ ", isCompactionQEmpty = " + new CompactorMT("dc-d4", "sqluser", "pw").isCompactionQEmpty(account));
		new Thread(() -> {
			try {
				Thread.sleep(2500);
				sql("delete from CompactionAccountsQ where Account = ?", 1004);
				sql("update registry.dbo.Customer set IsLocked = 0 where Account = ?", 1004);
			} catch (Exception e) { e.printStackTrace(); }
		}).start();
		long t0 = System.currentTimeMillis();
		db.lCheckCompactorStatus();
		System.out.println("lCheckCompactorStatus returned after " + (System.currentTimeMillis() - t0) / 1000 + " s, when the queue emptied");
		System.out.println("Customer.getlatestIsLockFlag -> isLocked = " + Customer.getlatestIsLockFlag(account).isIsLock());
		db.lCheckCompactionLog();
		System.out.println("lCheckCompactionLog on status 'Active': passed");
		sql("insert into CompactionLog (Account, Status, StartTime, Rebases) values (?, 'Failed', ?, 0)", 1004, java.sql.Timestamp.valueOf("2026-02-01 10:00:00"));
		try {
			db.lCheckCompactionLog();
			System.out.println("lCheckCompactionLog on status 'Failed': passed (NOT expected)");
		} catch (AssertionError e) {
			System.out.println("lCheckCompactionLog on status 'Failed': fails as expected -> " + e.getMessage());
		}
		System.out.println("Compactor.checkCompactionLogStatus = " + Compactor.checkCompactionLogStatus(account));
		db.lsetExpirationRules(1, 2, 3, 4, 5);
		System.out.println("DatabaseMT.lsetExpirationRules(1,2,3,4,5): ExpireRules = " + sql("select CanceledAccounts, DeletedRevs, ExcludedRevs, OldRevs, RecentRevs from registry.dbo.ExpireRules"));
		System.out.println("Compactor.setExpirationRules(6,7,8,9) = " + Compactor.setExpirationRules(6, 7, 8, 9)
			+ ": ExpireRules = " + sql("select CanceledAccounts, DeletedRevs, ExcludedRevs, OldRevs, RecentRevs from registry.dbo.ExpireRules"));
		System.out.println("CustomerMT.getDeleteDate = " + new CustomerMT("dc-d4", "sqluser", "pw").getDeleteDate(account));
		System.out.println("Customer.insertCompactionAccountQueue = " + Customer.insertCompactionAccountQueue(account)
			+ ": queue = " + sql("select Account, IsCommandLine from CompactionAccountsQ"));
		new Database(tmp + "/Backup/", tmp + "/Restore/", account).lDeleteCompactionAccountsQ();
		System.out.println("Database.lDeleteCompactionAccountsQ: queue = " + sql("select count(*) from CompactionAccountsQ"));
	}
}
