import com.nordedex.connected.AgentService;
import com.nordedex.connected.testng.common.Agent;

import java.io.File;
import java.nio.file.Files;

/**
 * C6: the agent's configuration housekeeping through Agent: the install check, LogSettings.xml,
 * VssSettings.xml (open-file handling off: the backup skips a file another program holds locked and
 * logs warning 2290241318), EMO clean-up with a restart. The agent is the stand-in of stubs/bin.
 * Run: example/run C6
 */
public class C6 {
	public static void main(String[] args) throws Exception {
		ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true); // the library checks with assert
		File root = Files.createTempDirectory("C6").toFile(), install = new File(root, "agent");
		new ProcessBuilder("agent-standin-install", install.getPath()).inheritIO().start().waitFor();
		for (String[] p : new String[][] { { "imd.cb.installDir", install.getPath() }, { "imd.cb.rulesDir", install.getPath() },
				{ "imd.cb.logSettingsDir", install.getPath() }, { "imd.cb.skipDrives", "" }, { "imd.cb.backupExec", "Backup.exe" },
				{ "imd.cb.retrieveExec", "Retrieve.exe" }, { "imd.cb.execSuccessString", "completed" },
				{ "imd.log.SQLFile", install + "/sqlite.db" }, { "automation.product_version", "8.6.2" } })
			System.setProperty(p[0], p[1]);
		File backup = new File(root, "Backup");
		new File(backup, "d").mkdirs();
		Files.writeString(new File(backup, "d/held.txt").toPath(), "held open");
		Files.writeString(new File(backup, "d/free.txt").toPath(), "free");

		Agent agent = new Agent(backup.getPath(), new File(root, "Restore").getPath(), new AgentService("INVALID"));
		try {
			agent.checkAgentInstallation("C6");
		} catch (AssertionError e) {
			System.out.println("install check before any rules: " + e.getMessage());
		}
		agent.laddRuleIncludeAll("d");
		agent.checkAgentInstallation("C6");
		System.out.println("install check: ok");
		System.out.println("trace log: " + agent.lGenerateLogSettingsFile("Trace", "com.nordedex"));
		System.out.println(Files.readString(new File(install, "LogSettings.xml").toPath()));

		agent.lCreateVssSettings(0);
		System.out.println(Files.readString(new File(install, "VssSettings.xml").toPath()));
		agent.lPerformAdvisoryLockAndBackup("d", "held.txt", false, true, false);
		System.out.println("backed up: " + agent.runExecCmd("Retrieve.exe", "-bd", "Successful Backup Dates"));
		agent.lRetrieve("d", "free.txt");
		agent.lRetrieveFail("d", "held.txt", 60);
		System.out.println("free.txt was backed up, held.txt was skipped");
		System.out.println("EMO clean-up: " + agent.emoCleanup());
		System.out.println("agent service log:\n" + Files.readString(new File(install, "AgentService.log").toPath()));
		new ProcessBuilder("sc", "stop", "AgentService").start().waitFor(); // the stand-in service started above
	}
}
