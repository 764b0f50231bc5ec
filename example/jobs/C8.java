import com.nordedex.connected.Rule;
import com.nordedex.connected.UserRules;
import com.nordedex.connected.agent.soap.SOAPAgent;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Job C8: query the agent's local SOAP service (UIRequestHandler) with SOAPAgent: account number and
 * user rules, answered by the UIRequestHandler stand-in from the local agent stand-in's files.
 *   example/run C8 [account-number]
 * Installs the agent stand-in (stubs/bin/agent-standin-install) into a temp dir with that account,
 * writes one rule there through UserRules, then asks http://localhost:16386 and an unreachable port.
 * Settings: -Dimd.cb.rulesDir (the agent's dir; here set to the temp install), -Dagent.soap.port.
 */
public class C8 {
	public static void main(String[] args) throws Exception {
		// SOAPAgent reports a failed call with "assert false": let it throw here
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("com.nordedex", true);
		String account = args.length > 0 ? args[0] : "31337";
		Path dir = Files.createTempDirectory("C8-agent-");
		Process p = new ProcessBuilder("agent-standin-install", dir.toString(), account, "pw").inheritIO().start();
		if (p.waitFor() != 0)
			throw new IllegalStateException("agent-standin-install failed");
		System.setProperty("imd.cb.rulesDir", dir.toString());
		System.setProperty("imd.cb.skipDrives", "");
		UserRules rules = new UserRules();
		Rule rule = new Rule();
		rule.setRuleName("Include docs");
		rule.setFolder(dir.resolve("docs").toString());
		rule.setFile("*");
		rule.setFileType(Rule.TYPE_USER);
		rule.setRecurseDir(true);
		rule.setSource(Rule.SOURCE_ADVANCED);
		rules.appendRule(rule);
		rules.writeFile();

		SOAPAgent agent = new SOAPAgent("http", "localhost", System.getProperty("agent.soap.port", "16386"));
		System.out.println("account number -> " + agent.getAgentServiceAccountNumber());
		System.out.println("user rules     -> " + agent.getUserRules().replaceAll("\\s+", " "));
		try {
			new SOAPAgent("http", "localhost", "1").getAgentServiceAccountNumber();
		} catch (AssertionError e) {
			System.out.println("wrong port     -> " + e.getMessage().replaceAll("(?s)\\s+at .*", "").replaceAll("\\s+", " "));
		}
	}
}
