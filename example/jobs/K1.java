import com.nordedex.connected.dc.compactor.CompactorService;
import com.nordedex.connected.dc.compactor.DataCenter;
import com.nordedex.connected.dc.compactor.DataCenterDatabaseServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

/**
 * Job K1: run the compactor service on accounts, wait for it and check its results (CompactorService, DataCenter,
 * DataCenterDatabaseServer) with the stand-ins cmd.exe, sc and compactor (stubs/bin) and the SQL Server stand-in.
 *   SQLSERVER_STANDIN_DIR=$(mktemp -d) JAVA_OPTS=-ea example/run K1
 * The databases must live in files (SQLSERVER_STANDIN_DIR): the compactor stand-in, another process, works on them.
 * Accounts: 3001 active with 2 delta revisions, 3002 canceled 61 days ago, 3003 without a Customer row.
 */
public class K1 {
	static void sql(String query, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sqlserver://localhost;DatabaseName=Directory", "sqluser", "pw");
				PreparedStatement st = c.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
			st.execute();
		}
	}

	public static void main(String[] args) throws Exception {
		if (System.getenv("SQLSERVER_STANDIN_DIR") == null) {
			System.err.println("K1: set SQLSERVER_STANDIN_DIR to a folder for the stand-in's databases");
			System.exit(2);
		}
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		if (new ProcessBuilder("sc", "query", "compactor").start().waitFor() != 0)
			new ProcessBuilder("sc", "create", "compactor", "binPath=", "compactor").inheritIO().start().waitFor();
		for (int a = 3001; a <= 3003; a++) {
			sql("delete from registry.dbo.Customer where Account = ?", a);
			sql("delete from FileIndex where Account = ?", a);
		}
		sql("insert into registry.dbo.Customer (Account, IsLocked, Status) values (3001, 0, 'A'), (3002, 0, 'A')");
		sql("insert into FileIndex (Account, PathId, FileName, Tdate, Type, Kind, MDate, ArchiveName) values "
			+ "(3001, 1, 'a.doc', 100, 5, 1, 1, 501), (3001, 1, 'a.doc', 200, 6, 1, 2, 502), (3001, 1, 'a.doc', 300, 6, 1, 3, 503), "
			+ "(3002, 1, 'b.doc', 100, 5, 1, 1, 601)");

		DataCenter dc = new DataCenter();
		dc.setDataCenterHostName("localhost");
		dc.setDataCenterDBServerName("localhost");
		dc.setISMirrored(false);
		dc.setMirroredDataCenterHostName("localhost");
		CompactorService cs = new CompactorService(dc, "localhost", "Directory", "sqluser", "pw");
		cs.getDataCenterInfo();
		for (String a : new String[] {"3001", "3002", "3003"}) cs.clearCompactionLogStatus(a);
		Date before = new Date(System.currentTimeMillis() - 1000);

		cs.cancelAccount("3002");
		cs.runCompactor("3001", "3002");
		while (cs.checkCompactionLogStatus("3002") == null) Thread.sleep(500);   // the service has taken 3002 up
		System.out.println("3002 cleanup finished: " + cs.waitForCompactionCleanupCompletion("3002", 60)
			+ ", status " + cs.checkCompactionLogStatus("3002") + ", FileIndex rows left "
			+ (cs.checkFileIndexDBCount("select * from directory.dbo.fileindex where account=3002", 0) ? 0 : "some"));
		System.out.println("3001 compaction finished: " + cs.waitForCompactionCompletion("3001", 60) + ", status "
			+ cs.checkCompactionLogStatus("3001") + ", finished " + cs.checkCompactionFinishTime("3001")
			+ ", locked " + cs.checkCompactionLockedStatus("3001"));
		cs.checkCompactionLog("3001");
		System.out.println("checkCompactionLog(3001): passed; log written after the start: " + cs.checkCompactionLog("3001", before)
			+ "; no delta revision left: " + cs.checkDB("select * from directory.dbo.fileindex where account=3001 and type=6")
			+ "; archive names " + java.util.Arrays.toString(cs.getArchiveNames("3001")));

		cs.runCompactor("3003");
		while (cs.checkCompactionLogStatus("3003") == null) Thread.sleep(500);
		System.out.println("3003 (no Customer row) finished: " + cs.waitForCompactionCleanupCompletion("3003", 5) + ", failed: "
			+ cs.checkCompactionLogFailed("3003"));
		try {
			cs.checkCompactionLog("3003");
		} catch (AssertionError e) {
			System.out.println("checkCompactionLog(3003) reports: " + e.getMessage());
		}
		DataCenterDatabaseServer db = new DataCenterDatabaseServer("localhost", "Directory", "sqluser", "pw");
		if (db.getConnection()) {
			ResultSet rs = db.executeSelectQuery("select Account, Status, Rebases from CompactionLog where Account between 3001 and 3003 order by Account");
			while (rs.next()) System.out.println("  CompactionLog: " + rs.getLong(1) + " " + rs.getString(2) + " rebases=" + rs.getInt(3));
			db.closeConnection();
		}
		new ProcessBuilder("cmd.exe", "/C", "sc", "stop", "compactor").start().waitFor();
	}
}
