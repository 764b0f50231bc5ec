import com.nordedex.connected.testng.common.Database;
import com.nordedex.connected.testng.common.DatabaseMT;
import com.nordedex.util.Parser;
import com.nordedex.util.database.AgentLogsHelper;
import com.nordedex.util.database.SQLite;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * D1: check what the agent logged in its SQLite AgentLogs: the hook/scan diagnostic of the newest
 * backup and a warning id (Database(MT).lCheckHook / lCheckScan / checkWarningInAgentLogs, through
 * SQLite, Parser and Diag.xml in the rules dir), and through AgentLogsHelper a message id of a job and
 * the files its details name. Database(MT).lCheckScan / lCheckHook / checkWarningInAgentLogs fail
 * with an AssertionError when the id is not there. The rows are written by the agent stand-in's Backup.exe (stubs/bin):
 * the first backup scans, later ones take the hook; with open-file handling off (VssSettings.xml) a
 * file held locked is skipped with warning 2290241318. Run: example/run D1
 */
public class D1 {
	public static void main(String[] args) throws Exception {
		ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true); // the library checks with assert
		File root = Files.createTempDirectory("D1").toFile(), install = new File(root, "agent"), data = new File(root, "data");
		new ProcessBuilder("agent-standin-install", install.getPath()).inheritIO().start().waitFor();
		System.setProperty("imd.cb.rulesDir", install.getPath());
		System.setProperty("imd.cb.skipDrives", "");
		System.setProperty("imd.log.SQLFile", install + "/sqlite.db");
		data.mkdirs();
		Files.writeString(new File(data, "a.txt").toPath(), "a");
		Files.writeString(new File(data, "held.txt").toPath(), "held");
		Files.writeString(new File(install, "UserRules.xml").toPath(), "<Rules><Rule><Folder>" + data
				+ "</Folder><FileName>*</FileName><Extension>txt</Extension><FileType>1</FileType></Rule></Rules>");
		String backupExe = install + "/Backup.exe";

		new ProcessBuilder(backupExe).start().waitFor();
		DatabaseMT.lCheckScan();
		System.out.println("first backup: " + Parser.readFile() + " (scan is " + SQLite.getScanValue() + ")");

		Thread.sleep(1100); // the agent logs times in seconds
		Files.writeString(new File(install, "VssSettings.xml").toPath(), "<VssSettings><UseVss>0</UseVss></VssSettings>");
		try (FileChannel ch = FileChannel.open(new File(data, "held.txt").toPath(), StandardOpenOption.WRITE);
				FileLock held = ch.lock()) {
			new ProcessBuilder(backupExe).start().waitFor();
		}
		Database.lCheckHook();
		System.out.println("second backup: " + Parser.readFile() + " (hook is " + SQLite.getHookValue() + ")");
		new DatabaseMT(data.getPath(), root + "/Restore", "10000001").checkWarningInAgentLogs(SQLite.OPEN_FILE_HANDLING_IS_DISABLED);
		System.out.println("its warning: " + Parser.readFile() + " -- " + SQLite.checkWarningLogMax());

		AgentLogsHelper helper = new AgentLogsHelper(install.getPath());
		var con = java.sql.DriverManager.getConnection("jdbc:sqlite:" + install + "/sqlite.db");
		var rs = con.createStatement().executeQuery("SELECT StartTime FROM AgentLogs ORDER BY StartTime");
		rs.next();
		int first = rs.getInt(1);
		rs.next();
		String second = rs.getString(1);
		con.close();
		System.out.println("open-file-handling-disabled warning in the second backup: "
				+ helper.isMessagePresentInAgentLog(SQLite.OPEN_FILE_HANDLING_IS_DISABLED, second));
		System.out.println("VSS-requestor warning in it: " + helper.isMessagePresentInAgentLog(SQLite.VSSREQUESTOR_DID_NOT_LAUNCH, second));
		System.out.println("files the first backup sent: " + helper.getFilesFromDetails(first) + ", ended at "
				+ helper.getEndTime(first));
	}
}
