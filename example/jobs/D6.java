import com.nordedex.connected.IndexServerHelper;
import com.nordedex.connected.database.AccountSize;
import com.nordedex.connected.database.Activity;
import com.nordedex.connected.database.AgentFileset;
import com.nordedex.connected.database.ArchiveIndexQueue;
import com.nordedex.connected.database.ArchiveReplicationQueue;
import com.nordedex.connected.database.NotifyAccountResync;
import com.nordedex.connected.database.ReplicationQueue;
import com.nordedex.connected.database.Server;
import com.nordedex.connected.database.ServerInterface;
import com.nordedex.connected.database.Volumes;
import com.nordedex.connected.testng.common.Database;
import com.nordedex.connected.testng.common.DatabaseMT;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Arrays;

/**
 * Job D6: registry-DB lookups and edits (Database.getCommunityID..., DatabaseMT.getRow/update..., Server,
 * ServerInterface, AccountSize, AgentFileset, Activity, the queues, NotifyAccountResync, Volumes, IndexServerHelper)
 * against the SQL Server stand-in, standalone: Registry and Directory on one server, dc-d6.
 *   REG_STORE=/tmp/D6-reg.json JAVA_OPTS=-ea example/run D6
 * IndexServerHelper finds the agent's ConnectionInfo.xml through the registry value TargetDir (the reg stand-in):
 * with REG_STORE set the program writes that value into that store; without it, it skips IndexServerHelper.
 */
public class D6 {
	static void sql(String db, String query, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sqlserver://dc-d6:1433;DatabaseName=" + db, "sqluser", "pw");
				PreparedStatement st = c.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
			st.executeUpdate();
		}
	}

	public static void main(String[] args) throws Exception {
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		System.setProperty("imd.cb.dc.PrimaryServer", "dc-d6");
		System.setProperty("imd.cb.dc.RegistryPrimaryServer", "dc-d6");
		System.setProperty("imd.cb.dc.configuration.standAlone", "1");
		System.setProperty("imd.cb.SQLServer.user", "sqluser");
		System.setProperty("imd.cb.SQLServer.password", "pw");
		Path tmp = Files.createTempDirectory("D6-");
		String a = "1006";
		sql("Registry", "insert into Community (CommunityID, CommunityName) values (?, ?)", 42, "Sales");
		sql("Registry", "insert into AgentConfiguration (ID, Name, GID) values (?, ?, ?)", 7, "Laptops", 70);
		sql("Registry", "insert into AgentFileSetGID (GID, AgentFileSetID) values (?, ?)", 70, 700);
		sql("Registry", "insert into AgentFileSet (ID, Name, Version) values (?, ?, ?)", 700, "Documents", "8.6");
		sql("Registry", "insert into Customer (Account, OfferId, AgentConfigurationID, Email, IsLocked) values (?, ?, ?, ?, 0)", 1006, 42, 7, "user@example.test");
		sql("Registry", "insert into Server (ServerId, ServerName) values (1, 'dc-d6'), (2, 'dc-d6-mirror')");
		sql("Registry", "insert into ServerInterface (ServerId, DnsName, IpAddress) values (1, 'dc-d6.example.test', '127.0.0.1')");
		sql("Registry", "insert into AccountSize (Account, SizeUnique, SnapshotDate, Source) values (?, ?, ?, 2)", 1006, 123456789L, Timestamp.valueOf("2026-03-04 05:06:07"));
		sql("Registry", "insert into AccountBackupDates (Account, BackupTDate, Status) values (?, 5000, 1), (?, 6000, 0)", 1006, 1006);
		sql("Directory", "insert into Volumes (Id, LocalPath) values (3, 'E:\\Customers')");
		sql("Directory", "insert into ArchiveIndexQueue (Account, TDate, Source) values (?, 6000, 1), (?, 6100, 1)", 1006, 1006);
		sql("Directory", "insert into ArchiveReplicationQueue (Account, TDate, Source) values (?, 6000, 1)", 1006);
		sql("Directory", "insert into NotifyAccountResync (Account, Cdate, Flags) values (?, ?, 1)", 1006, new Timestamp(System.currentTimeMillis()));

		Database db = new Database(tmp + "/Backup/", tmp + "/Restore/", a);
		System.out.println("Database: getCommunityID(Sales)=" + db.getCommunityID("Sales") + " getConfigID(Laptops)=" + db.getConfigID("Laptops")
			+ " getCommunityID_w_Acc=" + db.getCommunityID_w_Acc(a) + " getConfigID_w_Acc=" + db.getConfigID_w_Acc(a)
			+ " getFileset_w_Acc=" + db.getFileset_w_Acc(a) + " getColumnValues(Customer, Email)=" + db.getColumnValues("Customer", a, "Email")
			+ " getCommunityID(Unknown)=" + db.getCommunityID("Unknown"));
		DatabaseMT mt = new DatabaseMT(tmp + "/Backup/", tmp + "/Restore/", a);
		mt.updateRegistryDBTable("Customer", "Email", "new@example.test", "Account", a, "OfferId", "42");
		mt.updateRegistryDBTableBoolean("Customer", "IsLocked", "1", "Account", a, "OfferId", "42");
		System.out.println("DatabaseMT: after updates getRow(Email)=" + mt.getRow("Registry", "Customer", "Email", "Account = 1006")
			+ " getRow(IsLocked)=" + mt.getRow("Registry", "Customer", "IsLocked", "Account = 1006")
			+ " getRow(no such account)=" + mt.getRow("Registry", "Customer", "Email", "Account = 9"));
		Server server = new Server("dc-d6", "sqluser", "pw");
		ServerInterface si = new ServerInterface("dc-d6", "sqluser", "pw");
		si.updateServerInterfaceIP("1", "127.0.0.2");
		System.out.println("Server: primary=" + server.getPrimaryServerName() + " secondary=" + server.getSecondaryServerName()
			+ "; ServerInterface 1: dns=" + si.getdnsName("1") + " ip(after update)=" + si.getIPAddr("1"));
		AccountSize size = new AccountSize("dc-d6", "sqluser", "pw");
		System.out.println("AccountSize: sizeUnique=" + size.getSizeUnique(a) + " snapshot=" + size.getSnapShotDate(a)
			+ " source=" + size.getSource(a) + " rows with source 2=" + size.getAccountSizeCount(a));
		AgentFileset fs = new AgentFileset("dc-d6", "sqluser", "pw");
		System.out.println("AgentFileset: Documents 8.6 empty=" + fs.isAgentFilesetEmpty("Documents", "8.6") + ", Documents 9.0 empty=" + fs.isAgentFilesetEmpty("Documents", "9.0"));
		System.out.println("Activity: last completed backup tdate=" + Activity.getTdateOfLastCompletedBackup("dc-d6", "sqluser", "pw", a)
			+ " accounts with completed backups=" + Activity.getBackupCompletedAccounts("dc-d6", "sqluser", "pw"));
		ArchiveIndexQueue aiq = new ArchiveIndexQueue("dc-d6", "sqluser", "pw");
		System.out.println("ArchiveIndexQueue: rows=" + aiq.getCountOfRows(a) + " latest=" + aiq.getTDateOfLatestArchive(a)
			+ " to index=" + Arrays.toString(aiq.getListOfFilesToBeIndexed(a)) + " 6000 present=" + aiq.isArchivePresent("6000", "1"));
		ArchiveReplicationQueue arq = new ArchiveReplicationQueue("dc-d6", "sqluser", "pw");
		ReplicationQueue rq = new ReplicationQueue("dc-d6", "sqluser", "pw");
		System.out.println("ArchiveReplicationQueue: rows=" + arq.getCountOfReplicationRows(a) + " empty=" + arq.isReplicationQueueEmpty(a)
			+ "; ReplicationQueue: archive queue empty=" + rq.isArchiveReplicationQueueEmpty(a) + " DirReplQ empty=" + rq.isDirectoryReplicationQueueEmpty(a));
		System.out.println("NotifyAccountResync: row for 1006=" + new NotifyAccountResync("dc-d6", "sqluser", "pw").isRowPresent(a)
			+ " for 9=" + new NotifyAccountResync("dc-d6", "sqluser", "pw").isRowPresent("9"));
		System.out.println("Volumes: volume 3 -> " + new Volumes("dc-d6", "sqluser", "pw").getCustomerDrive(3));

		if (System.getenv("REG_STORE") == null) {
			System.out.println("IndexServerHelper: skipped (set REG_STORE to let this program write the agent's TargetDir)");
			return;
		}
		Files.writeString(tmp.resolve("ConnectionInfo.xml"), "<MappableItem><AccountNumber>1006</AccountNumber>"
			+ "<Host>dc-d6.example.test</Host><Host>dc-d6-mirror.example.test</Host></MappableItem>");
		String key = System.getProperty("os.arch").endsWith("64") ? "HKLM\\SOFTWARE\\Wow6432Node\\Connected\\Agent" : "HKLM\\SOFTWARE\\Connected\\Agent";
		new ProcessBuilder("reg", "add", key, "/v", "TargetDir", "/d", tmp.toString(), "/f").inheritIO().start().waitFor();
		System.out.println("IndexServerHelper: primary server id=" + IndexServerHelper.getServerId(true) + " secondary server id=" + IndexServerHelper.getServerId(false));
	}
}
