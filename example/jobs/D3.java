import com.nordedex.connected.testng.common.Database;
import com.nordedex.connected.testng.common.DatabaseMT;
import com.nordedex.util.io.FileHelper;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Job D3: catalog checks (FileIndex, PathNames, PoolIndex, SymLink) on the primary and secondary Directory
 * databases, through DatabaseMT and Database, against the SQL Server stand-in (H2 behind jdbc:sqlserver://).
 *   JAVA_OPTS=-ea example/run D3
 * It inserts the rows itself; the servers dc-primary and dc-secondary exist only in the stand-in.
 */
public class D3 {
	static Object sql(String server, String db, String query, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sqlserver://" + server + ":1433;DatabaseName=" + db, "sqluser", "pw");
				PreparedStatement st = c.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
			if (!st.execute()) return st.getUpdateCount();
			ResultSet rs = st.getResultSet();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	static void expectFailure(String what, Runnable check) {
		try {
			check.run();
			System.out.println("  " + what + ": passed (NOT expected)");
		} catch (AssertionError e) {
			System.out.println("  " + what + ": fails as expected -> " + e.getMessage());
		}
	}

	public static void main(String[] args) throws Exception {
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		System.setProperty("imd.cb.dc.PrimaryServer", "dc-primary");
		System.setProperty("imd.cb.dc.SecondaryServer", "dc-secondary");
		System.setProperty("imd.cb.SQLServer.user", "sqluser");
		System.setProperty("imd.cb.SQLServer.password", "pw");
		String tmp = Files.createTempDirectory("D3-").toString();
		String backupDir = tmp + "/Backup/", account = "1003";
		String docs = FileHelper.convertPath(backupDir + "/docs");
		for (String srv : new String[] {"dc-primary", "dc-secondary"}) {
			sql(srv, "Directory", "insert into PathNames (NameId, Name, PathHash) values (?, ?, ?)", 11, docs, 500);
			String fi = "insert into FileIndex (Account, PathId, FileName, Tdate, Type, Kind, ArchiveName, TrueName) values (?, ?, ?, ?, ?, ?, ?, ?)";
			sql(srv, "Directory", fi, 1003, 11, "report.txt", 1000L, 5, 1, 7001L, 9001L);
			sql(srv, "Directory", fi, 1003, 11, "report.txt", 2000L, 6, 2, 7002L, 9002L);
			for (long tn : new long[] {9001L, 9002L})
				sql(srv, "Directory", "insert into PoolIndex (Account, TrueName, OrigArchiveName, OrigPathId) values (?, ?, ?, ?)", 1003, tn, tn - 2000, 11);
		}
		DatabaseMT db = new DatabaseMT(backupDir, tmp + "/Restore/", account);
		System.out.println("DatabaseMT on dc-primary and dc-secondary, path " + docs);
		db.lcheckFileTypeKind("docs", "report.txt", (short) 6, (short) 2);
		System.out.println("  latest revision of report.txt is type 6 kind 2: passed");
		expectFailure("latest revision is kind 3", () -> db.lcheckFileTypeKind("docs", "report.txt", (short) 6, (short) 3));
		db.lgetRevisionCount();
		for (String srv : new String[] {"dc-primary", "dc-secondary"})
			sql(srv, "Directory", "insert into FileIndex (Account, PathId, FileName, Tdate, Type, Kind) values (?, ?, ?, ?, ?, ?)", 1003, 11, "new.txt", 3000L, 5, 1);
		db.lcheckRevisionCount(1);
		System.out.println("  revision count grew by 1 on both servers: passed (now " + db.lgetFileIndexCount() + ")");
		db.lcheckFileTypeKindNoRow("docs", "missing.txt");
		System.out.println("  no FileIndex row for missing.txt: passed");
		db.lcheckNoSymlink("docs", "link.txt");
		System.out.println("  no SymLink row for link.txt: passed");
		sql("dc-secondary", "Directory", "insert into SymLink (Account, LinkFileName, LinkPathId, LinkTdate) values (?, ?, ?, ?)", 1003, "link.txt", 11, 2000L);
		expectFailure("no SymLink row after one was added on the secondary", () -> db.lcheckNoSymlink("docs", "link.txt"));
		db.lDeletePoolIndex("docs", "report.txt");
		System.out.println("  PoolIndex row of the latest base (type 5) revision deleted; TrueName left on each server: "
			+ sql("dc-primary", "Directory", "select max(TrueName) from PoolIndex where Account = ?", 1003) + ", "
			+ sql("dc-secondary", "Directory", "select max(TrueName) from PoolIndex where Account = ? having count(*) = 1", 1003));

		Database old = new Database(backupDir, tmp + "/Restore/", account);
		System.out.println("Database (SqlServer on imd.cb.dc.PrimaryServer)");
		old.lcheckFileTypeKind("docs", "report.txt", (short) 6, (short) 2);
		System.out.println("  latest revision of report.txt is type 6 kind 2: passed");
		expectFailure("latest revision is type 5", () -> old.lcheckFileTypeKind("docs", "report.txt", (short) 5, (short) 2));
		System.out.println("  tdates of report.txt: " + old.lgetAllTdates("docs", "report.txt"));
	}
}
