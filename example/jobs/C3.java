import com.nordedex.connected.AgentService;
import com.nordedex.connected.Rule;
import com.nordedex.connected.testng.common.Agent;
import com.nordedex.util.RemoteAgentUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * C3: write the local agent's backup selection rules (UserRules.xml) through Agent and
 * RemoteAgentUtil.main, read them back, and see the restarted agent service take them. The agent is
 * the stand-in of stubs/bin, installed into a temp dir by agent-standin-install (TargetDir in the reg
 * stand-in's store, AgentService with the sc stand-in). Run from the checkout's top: example/run C3
 */
public class C3 {
	public static void main(String[] args) throws Exception {
		ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true); // the library checks with assert
		File root = Files.createTempDirectory("C3").toFile(), install = new File(root, "agent");
		new ProcessBuilder("agent-standin-install", install.getPath()).inheritIO().start().waitFor();
		for (String[] p : new String[][] { { "imd.cb.installDir", install.getPath() }, { "imd.cb.rulesDir", install.getPath() },
				{ "imd.cb.skipDrives", "" }, { "imd.cb.backupExec", "Backup.exe" }, { "imd.cb.retrieveExec", "Retrieve.exe" },
				{ "imd.cb.execSuccessString", "completed" }, { "imd.log.SQLFile", install + "/sqlite.db" } })
			System.setProperty(p[0], p[1]);
		File backup = new File(root, "Backup");

		Agent agent = new Agent(backup.getPath(), new File(root, "Restore").getPath(), new AgentService("INVALID"));
		agent.lbeginRules();
		agent.laddRuleOnly("documents", "docs", "*", new ArrayList<String>(Arrays.asList("txt", "doc")), Rule.TYPE_USER,
				Rule.SOURCE_ADVANCED, true, new ArrayList<String>(), Rule.MATCH_FILENAME);
		agent.laddRuleOnly("no temp files", "docs", "*", new ArrayList<String>(Arrays.asList("tmp")), Rule.TYPE_EXCLUDE,
				Rule.SOURCE_ADVANCED, true, new ArrayList<String>(), Rule.MATCH_FILENAME);
		agent.lfinishRules();
		System.out.println("UserRules.xml:\n" + Files.readString(new File(install, "UserRules.xml").toPath()));

		try {
			Rule noName = new Rule();
			noName.setFolder(backup.getPath());
			noName.setFile("");
			agent.lbeginRules();
			new com.nordedex.connected.UserRules().appendRule(noName);
		} catch (IllegalArgumentException e) {
			System.out.println("a rule without file name is refused: " + e.getMessage());
		}

		// one include-all rule for a folder, written with the configuration of a folder
		File config = new File(root, "config");
		config.mkdirs();
		Files.writeString(new File(config, "test.properties").toPath(), "imd.cb.skipDrives=\n");
		RemoteAgentUtil.main(new String[] { backup + "/shared", config.getPath() });
		System.out.println("after RemoteAgentUtil:\n" + Files.readString(new File(install, "UserRules.xml").toPath()));
		System.out.println("kept: " + Arrays.toString(install.list((d, n) -> n.startsWith("UserRules_"))));
		System.out.println("agent service log:\n" + Files.readString(new File(install, "AgentService.log").toPath()));
		new ProcessBuilder("sc", "stop", "AgentService").start().waitFor(); // the stand-in service started above
	}
}
