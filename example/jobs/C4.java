import com.nordedex.connected.AgentService;
import com.nordedex.connected.testng.common.Agent;

import java.io.File;
import java.nio.file.Files;

/**
 * C4: local backups and retrieves through Agent/Backup and the agent's programs (the stand-ins
 * Backup.exe/Retrieve.exe of stubs/bin, installed into a temp dir by agent-standin-install): two
 * backups, the list of backup dates, a retrieve of the latest, of the one 1 backup back and with a
 * technician's password; a wrong password and a missing file fail. Run: example/run C4
 */
public class C4 {
	public static void main(String[] args) throws Exception {
		ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true); // the library checks with assert
		File root = Files.createTempDirectory("C4").toFile(), install = new File(root, "agent");
		new ProcessBuilder("agent-standin-install", install.getPath(), "10000042", "acct-pw", "--technician", "tech1",
				"tech-pw").inheritIO().start().waitFor();
		for (String[] p : new String[][] { { "imd.cb.installDir", install.getPath() }, { "imd.cb.rulesDir", install.getPath() },
				{ "imd.cb.skipDrives", "" }, { "imd.cb.backupExec", "Backup.exe" }, { "imd.cb.retrieveExec", "Retrieve.exe" },
				{ "imd.cb.execSuccessString", "completed" }, { "imd.log.SQLFile", install + "/sqlite.db" },
				{ "automation.product_version", "8.6.2" } })
			System.setProperty(p[0], p[1]);
		File backup = new File(root, "Backup"), restore = new File(root, "Restore"), a = new File(backup, "d/a.txt");
		a.getParentFile().mkdirs();
		Files.writeString(a.toPath(), "first version");

		Agent agent = new Agent(backup.getPath(), restore.getPath(), new AgentService("INVALID"));
		agent.laddRuleIncludeAll("d");
		agent.lBackup();
		Files.writeString(a.toPath(), "second version");
		agent.lBackup();
		System.out.println("backup dates: " + agent.lRetrieveBackupDates());

		agent.lRetrieve("d", "a.txt");
		System.out.println("latest: " + Files.readString(new File(restore, a.getPath()).toPath()));
		agent.retrievePreviousBackup(1, "d", "a.txt");
		System.out.println("1 backup back (" + agent.getBackupDate(1) + " " + agent.getBackupTime(1) + "): "
				+ Files.readString(new File(restore, restore.getPath() + a.getPath()).toPath()));
		agent.lRetrievewithIdAndPwd("d", "a.txt", "tech1", "tech-pw");
		System.out.println("technician's retrieve: ok");
		agent.lRetrievewithIncorrectIdORPwd("d", "a.txt", "tech1", "wrong");
		agent.lRetrieveWithErrors("-s " + backup + "/d/a.txt -pw wrong", "password is incorrect");
		System.out.println("wrong password: refused");
		agent.lRetrieveFail("d", "missing.txt", 60);
		agent.lRetrieveWithErrors("-s " + backup + "/d/missing.txt", "was not found");
		System.out.println("missing file: refused");
		new ProcessBuilder("sc", "stop", "AgentService").start().waitFor(); // the stand-in service started above
	}
}
