import com.nordedex.connected.testng.common.DatabaseMT;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Job D5: replication and trigger checks, primary to secondary (DatabaseMT insert/update/delete on the primary and
 * the lCheckReplicationServerFor* checks on the secondary, queue waits) against the SQL Server stand-in.
 *   JAVA_OPTS=-ea example/run D5
 * The product's replication server is not here: replicate() below plays it, copying a table's rows from the primary
 * to the secondary, so each check is run once before (change not seen) and once after (change seen).
 */
public class D5 {
	static Connection con(String server, String db) throws Exception {
		return DriverManager.getConnection("jdbc:sqlserver://" + server + ":1433;DatabaseName=" + db, "sqluser", "pw");
	}

	static void replicate(String db, String priServer, String secServer, String table) throws Exception {
		try (Connection p = con(priServer, db); Connection s = con(secServer, db);
				ResultSet rs = p.createStatement().executeQuery("select * from " + table)) {
			s.createStatement().executeUpdate("delete from " + table);
			int n = rs.getMetaData().getColumnCount();
			PreparedStatement ins = s.prepareStatement("insert into " + table + " values (" + "?,".repeat(n - 1) + "?)");
			while (rs.next()) {
				for (int i = 1; i <= n; i++) ins.setObject(i, rs.getObject(i));
				ins.executeUpdate();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		System.setProperty("imd.cb.dc.PrimaryServer", "dc5-primary");
		System.setProperty("imd.cb.dc.SecondaryServer", "dc5-secondary");
		System.setProperty("imd.cb.dc.RegistryPrimaryServer", "reg5-primary");
		System.setProperty("imd.cb.dc.RegistrySecondaryServer", "reg5-secondary");
		System.setProperty("imd.cb.SQLServer.user", "sqluser");
		System.setProperty("imd.cb.SQLServer.password", "pw");
		String tmp = Files.createTempDirectory("D5-").toString();
		DatabaseMT db = new DatabaseMT(tmp + "/Backup/", tmp + "/Restore/", "1005");

		db.lInsertToTable("Registry", "Server", "5, 'dc5-node'");
		System.out.println("insert Server 5 on reg5-primary; seen on reg5-secondary before replication: "
			+ db.lCheckReplicationServerForInsert("Registry", "Server", "ServerId", 5));
		replicate("Registry", "reg5-primary", "reg5-secondary", "Server");
		System.out.println("  ... after replication: " + db.lCheckReplicationServerForInsert("Registry", "Server", "ServerId", 5));

		db.lUpdateTable("Registry", "Server", "ServerName", "dc5-renamed", "ServerId", 5);
		System.out.println("update ServerName on the primary; seen on the secondary before replication: "
			+ db.lCheckReplicationServerForUpdate("Registry", "Server", "ServerId", 5, "ServerName", "dc5-renamed"));
		replicate("Registry", "reg5-primary", "reg5-secondary", "Server");
		System.out.println("  ... after replication: " + db.lCheckReplicationServerForUpdate("Registry", "Server", "ServerId", 5, "ServerName", "dc5-renamed"));

		db.lDeleteFromTable("Registry", "Server", "ServerId", 5);
		System.out.println("delete Server 5 on the primary; row still on the secondary before replication: "
			+ db.lCheckReplicationServerForDelete("Registry", "Server", "ServerId", 5));
		replicate("Registry", "reg5-primary", "reg5-secondary", "Server");
		System.out.println("  ... after replication: " + db.lCheckReplicationServerForDelete("Registry", "Server", "ServerId", 5));

		db.lInsertToTable("Directory", "DirReplQ", "1005");
		System.out.println("DirReplQ on dc5-primary empty: " + db.isTableEmpty("Directory", "DirReplQ"));
		for (String srv : new String[] {"dc5-primary", "dc5-secondary"})
			try (Connection c = con(srv, "Directory")) {
				PreparedStatement st = c.prepareStatement("insert into ArchiveIndexQueue (Account, TDate, Source) values (?, ?, ?)");
				st.setLong(1, 1005); st.setLong(2, 4000); st.setInt(3, 1); st.executeUpdate();
			}
		System.out.println("waitForIndexingCompletion(1005, 1 s) with an archive queued on both servers: " + db.waitForIndexingCompletion("1005", 1));
		new Thread(() -> {
			try (Connection c = con("dc5-primary", "Directory"); Connection s = con("dc5-secondary", "Directory")) {
				Thread.sleep(3000);
				c.createStatement().executeUpdate("delete from DirReplQ");
				c.createStatement().executeUpdate("delete from ArchiveIndexQueue");
				s.createStatement().executeUpdate("delete from ArchiveIndexQueue");
			} catch (Exception e) { e.printStackTrace(); }
		}).start();
		System.out.println("lCheckReplQ(DirReplQ) returned " + db.lCheckReplQ("Directory", "DirReplQ") + " once the queue emptied");
		System.out.println("waitForIndexingCompletion(1005, 1 s) after the indexer took it: " + db.waitForIndexingCompletion("1005", 1));
		db.lcheckArchiveReplication();
		System.out.println("lcheckArchiveReplication: both registry servers' replication queues are empty for 1005");
	}
}
