import com.nordedex.connected.AccountRecovery;
import com.nordedex.connected.AutoITScript;
import com.nordedex.connected.CmdFltmc;
import com.nordedex.util.ConnectedSettings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * C7: the account recovery tool (Recover.exe, the stand-in of stubs/bin: a known technician and the
 * account's temporary password bind the agent to the account), an executable run and its output
 * matched (AutoITScript), a loaded filter driver (CmdFltmc through the FLTMC stand-in, which lists
 * this machine's kernel modules). Run: example/run C7 [filter name]
 */
public class C7 {
	public static void main(String[] args) throws Exception {
		ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true); // the library checks with assert
		File root = Files.createTempDirectory("C7").toFile(), install = new File(root, "agent");
		new ProcessBuilder("agent-standin-install", install.getPath(), "10000042", "acct-pw", "--technician", "tech1",
				"tech-pw").inheritIO().start().waitFor();
		System.setProperty("imd.cb.installDir", install.getPath());
		System.setProperty("imd.cb.rulesDir", install.getPath());
		System.setProperty("imd.cb.recoverExec", "Recover.exe");
		// what the data center knows: account 20000077 with the temporary password a technician set
		Files.writeString(new File(install, "AgentCredentials.properties").toPath(), "account.20000077=temp-pw\n",
				StandardOpenOption.APPEND);

		AccountRecovery recovery = new AccountRecovery();
		System.out.println("recover with a wrong password: " + recovery.restoreAccount("20000077", "tech1", "wrong"));
		System.out.println("recover: " + recovery.restoreAccount("20000077", "tech1", "temp-pw"));
		System.out.println("the agent's account now: " + new ConnectedSettings().getAccNumber());

		AutoITScript script = new AutoITScript();
		script.setExeName(install + "/Retrieve.exe -bd");
		script.setExpectedOutput("Successful Backup Dates");
		System.out.println("'" + script.getExeName() + "' printed the expected text: " + script.runScript());
		script.setExpectedOutput("Successful Backup Dates|no such text");
		System.out.println("... and both of two texts: " + script.runScript());

		String filter = args.length > 0 ? args[0] : new File("/sys/module").list()[0];
		System.out.println("filter " + filter + " loaded: " + new CmdFltmc().filterLoaded(filter));
		try {
			new CmdFltmc().filterLoaded("no_such_filter");
		} catch (AssertionError e) {
			System.out.println(e.getMessage());
		}
	}
}
