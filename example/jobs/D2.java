import com.nordedex.connected.newDatabase.agent.AgentDB;
import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentFileVersion;
import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentLog;
import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentMessage;
import com.nordedex.connected.testng.common.DatabaseManager;

import java.io.File;
import java.nio.file.Files;

/**
 * D2: read the agent database through typed objects (DatabaseManager.getAgentDB -> AgentSQLiteDB):
 * schema version, touched bit, logs, messages, the file catalog and its versions, then delete
 * revisions. The agent stand-in (stubs/bin) fills it: agent-standin-install makes the tables, each
 * Backup.exe run adds an AgentLogs row and a FileVersion row per file it sends. Run: example/run D2
 */
public class D2 {
	public static void main(String[] args) throws Exception {
		File root = Files.createTempDirectory("D2").toFile(), install = new File(root, "agent"), data = new File(root, "data");
		new ProcessBuilder("agent-standin-install", install.getPath()).inheritIO().start().waitFor();
		data.mkdirs();
		File a = new File(data, "a.txt");
		Files.writeString(new File(install, "UserRules.xml").toPath(), "<Rules><Rule><Folder>" + data
				+ "</Folder><FileName>*</FileName><Extension>txt</Extension><FileType>1</FileType></Rule></Rules>");
		for (String text : new String[] { "one", "second", "the third" }) {
			Files.writeString(a.toPath(), text);
			new ProcessBuilder(install + "/Backup.exe").start().waitFor();
			Thread.sleep(1100); // the agent logs times in seconds
		}

		try (var con = java.sql.DriverManager.getConnection("jdbc:sqlite:" + install + "/sqlite.db")) {
			// a message as the agent leaves it for the user: its code, not read yet
			con.createStatement().executeUpdate("INSERT INTO AgentMessage (CreatedOn, IsRead, MessageText) VALUES ("
					+ System.currentTimeMillis() + ", 'f', '1216499523')");
		}
		AgentDB db = DatabaseManager.getAgentDB(install + "/sqlite.db", "8.6.2");
		System.out.println("schema version " + db.getSchemaVersion() + ", touched " + db.isTouchedBit());
		for (AgentLog log : db.getAllAgentLogs())
			System.out.println("log type " + log.getLogType() + " status " + log.getStatus() + " " + log.getStartTime() + "-"
					+ log.getEndTime() + " " + log.getSummary() + " " + log.getDiagnostic());
		AgentMessage m = db.getLatestAgentMessage();
		System.out.println("latest message: " + m.getMessage() + " of " + new java.util.Date(m.getCreatedOn()) + ", read " + m.getIsRead()
				+ "; as of a minute ago: " + db.getAgentMessage(System.currentTimeMillis() - 60000));
		System.out.println("paths of a.txt: " + db.getFilePaths("a.txt") + ", files of " + data + ": " + db.getPathFiles(data.getPath()));
		for (AgentFileVersion v : db.getAllFileVersions(a.getPath()))
			System.out.println("version tdate " + v.getTDate() + " size " + v.getSize() + " truename " + v.getTrueName());
		AgentFileVersion oldest = db.getAllFileVersions(a.getPath()).get(2);
		System.out.println("as of the first: size " + db.getFileVersion(a.getPath(), oldest.getTDate()).getSize());
		System.out.println("delete latest: " + db.deleteLatestRevision(a.getPath()) + ", latest now size "
				+ db.getLatestFileVersion(a.getPath()).getSize());
		System.out.println("delete the oldest: " + db.deleteRevision(oldest) + ", again: " + db.deleteRevision(oldest)
				+ ", versions left " + db.getAllFileVersions(a.getPath()).size());
		db.closeConnection();
	}
}
