import com.nordedex.util.ConnectedSettings;
import com.nordedex.util.Utility;
import com.nordedex.util.WinRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * C2: find the agent through its registry value TargetDir (the reg stand-in of stubs/bin keeps it,
 * in $REG_STORE or ~/.nordedex-reg-store.json), read its ConnectionInfo.xml / WebsiteSettings.xml,
 * read the account number again through XStream (Utility.getAccountNumber), and write the default
 * test.properties with ConnectedSettings' main. Run from the checkout's top: example/run C2 [agent files dir]
 */
public class C2 {
	public static void main(String[] args) throws Exception {
		File from = new File(args.length > 0 ? args[0] : "example/config/agent");
		File agent = Files.createTempDirectory("C2-agent").toFile();
		for (String name : new String[] { "ConnectionInfo.xml", "WebsiteSettings.xml" })
			Files.copy(new File(from, name).toPath(), new File(agent, name).toPath(), StandardCopyOption.REPLACE_EXISTING);

		// where an agent install puts it: the 32-bit view on 64-bit Windows, the plain key otherwise
		String[] keys = { "SOFTWARE\\Connected\\Agent", "SOFTWARE\\Wow6432Node\\Connected\\Agent" };
		String[] before = new String[keys.length];
		for (int i = 0; i < keys.length; i++)
			before[i] = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, keys[i], "TargetDir");
		for (String key : keys) {
			WinRegistry.createKey(WinRegistry.HKEY_LOCAL_MACHINE, key);
			WinRegistry.writeStringValue(WinRegistry.HKEY_LOCAL_MACHINE, key, "TargetDir", agent.getPath());
		}

		ConnectedSettings cs = new ConnectedSettings();
		System.out.println("install dir " + cs.getAgentInstallDir() + ": account " + cs.getAccNumber() + ", primary "
				+ cs.getPrimaryServer() + ", secondary '" + cs.getSecondaryServer() + "', web service " + cs.getSSWSServer());

		System.setProperty("imd.cb.installDir", agent.getPath());
		System.out.println("Utility.getAccountNumber: " + Utility.getAccountNumber());

		// main writes regression\config\test.properties (regression/config/ on a Mac) under its working
		// directory: run it in a JVM of its own, in a scratch folder
		File work = Files.createTempDirectory("C2-work").toFile();
		new File(work, "regression/config").mkdirs();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "com.nordedex.util.ConnectedSettings").directory(work).inheritIO().start();
		System.out.println("ConnectedSettings main ended with " + p.waitFor());
		for (File f : Files.walk(work.toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) {
			if (f.isFile()) {
				Properties written = new Properties();
				try (java.io.FileInputStream in = new java.io.FileInputStream(f)) {
					written.load(in);
				}
				System.out.println(work.toPath().relativize(f.toPath()) + ": " + written.size() + " keys, imd.cb.user="
						+ written.getProperty("imd.cb.user") + ", imd.cb.dc.PrimaryServer=" + written.getProperty("imd.cb.dc.PrimaryServer")
						+ ", imd.cb.dc.SSWSServer=" + written.getProperty("imd.cb.dc.SSWSServer"));
			}
		}
		// put back what was there, so that a later Config doesn't take its install dir from the scratch folder
		for (int i = 0; i < keys.length; i++) {
			if (before[i] != null)
				WinRegistry.writeStringValue(WinRegistry.HKEY_LOCAL_MACHINE, keys[i], "TargetDir", before[i]);
			else
				new ProcessBuilder("reg", "delete", "HKLM\\" + keys[i], "/v", "TargetDir", "/f").start().waitFor();
		}
		for (File d : new File[] { work, agent })
			Files.walk(d.toPath()).sorted(java.util.Comparator.reverseOrder()).forEach(q -> q.toFile().delete());
	}
}
