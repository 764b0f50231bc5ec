import com.nordedex.connected.Backup;
import com.nordedex.connected.Rule;
import com.nordedex.connected.UserRules;
import com.nordedex.connected.newDatabase.agent.AgentDB;
import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentLog;
import com.nordedex.connected.testng.common.DatabaseManager;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.DriverManager;
import java.util.ArrayList;

/**
 * C5: Backup restarts the agent service (AgentService through the STAF and sc stand-ins) when a
 * backup is aborted -- here it waits past its 3 s for the job lock another job holds -- and when the
 * agent's latest log row (read with DatabaseManager.getAgentDB -> AgentSQLiteDB -> AgentLog) is a
 * backup without summary (CB-32956). The agent is the stand-in of stubs/bin. Run: example/run C5
 */
public class C5 {
	public static void main(String[] args) throws Exception {
		ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true); // the library checks with assert
		File root = Files.createTempDirectory("C5").toFile(), install = new File(root, "agent");
		new ProcessBuilder("agent-standin-install", install.getPath()).inheritIO().start().waitFor();
		String db = install + "/sqlite.db";
		for (String[] p : new String[][] { { "imd.cb.installDir", install.getPath() }, { "imd.cb.rulesDir", install.getPath() },
				{ "imd.cb.skipDrives", "" }, { "imd.cb.backupExec", "Backup.exe" }, { "imd.cb.retrieveExec", "Retrieve.exe" },
				{ "imd.cb.execSuccessString", "completed" }, { "imd.log.SQLFile", db }, { "automation.product_version", "8.6.2" } })
			System.setProperty(p[0], p[1]);
		File data = new File(root, "Backup");
		data.mkdirs();
		Files.writeString(new File(data, "a.txt").toPath(), "data");
		Rule rule = new Rule();
		rule.setFolder(data.getPath());
		rule.setExtension(new ArrayList<String>());
		UserRules rules = new UserRules();
		rules.appendRule(rule);
		rules.writeFile();

		Backup backup = new Backup();
		File lock = new File(install, "BackupStore/job.lock");
		lock.getParentFile().mkdirs();
		try (FileChannel ch = FileChannel.open(lock.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
				FileLock held = ch.lock()) {
			System.out.println("backup while another job runs: " + backup.runBackup(3) + ", "
					+ backup.getCmd().getAsyncProcState().getState());
		}
		System.out.println("backup: " + backup.runBackup() + backup.getExecOutput());
		AgentDB agentDB = DatabaseManager.getAgentDB(db, "8.6.2");
		AgentLog log = agentDB.getLatestAgentLog();
		agentDB.closeConnection();
		System.out.println("latest agent log: type " + log.getLogType() + ", summary " + log.getSummary());

		long now = System.currentTimeMillis() / 1000;
		try (var con = DriverManager.getConnection("jdbc:sqlite:" + db); var ps = con.prepareStatement(
				"INSERT INTO AgentLogs (Source, TrueName, LogType, Status, StartTime, EndTime) VALUES (1, 0, 0, 0, ?, ?)")) {
			ps.setLong(1, now);
			ps.setLong(2, now + 3600);
			ps.executeUpdate();
		}
		System.out.println("backup after a log row without summary: " + backup.runBackup());
		System.out.println("agent service log:\n" + Files.readString(new File(install, "AgentService.log").toPath()));
		new ProcessBuilder("sc", "stop", "AgentService").start().waitFor(); // the stand-in service started above
	}
}
