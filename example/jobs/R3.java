import com.nordedex.testcontrol.connected.AgentActions;
import com.nordedex.testcontrol.connected.InstallationActions;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Job R3: remote backup and retrieve with the agent's programs through STAF (agent stand-ins Backup.exe and
 * Retrieve.exe of stubs/bin). The example installs the agent on the machine into C:\R3\Agent\ (job R1),
 * gives it a rule for a data folder it makes, backs up twice with a change between, retrieves the first
 * version by its time, and uninstalls.
 *   example/run R3 [machine]      (default "winhost", which the example makes report osname Windows)
 *   example/run com.nordedex.testcontrol.connected.AgentActions   (discovers the agent on the machine its main names)
 */
public class R3 {
	public static void main(String[] args) throws Exception {
		String machine = args.length > 0 ? args[0] : "winhost";
		System.setProperty("staf.osname." + machine, System.getProperty("staf.osname." + machine, "Windows Server 2008"));
		String drives = System.getProperty("staf.drives", System.getenv().getOrDefault("STAF_DRIVES", "/tmp/staf-drives"));
		Path msi = Paths.get(drives, "c", "R3", "AgentSetup.msi");
		Files.createDirectories(msi.getParent());
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(msi.toFile()))) {
			z.putNextEntry(new ZipEntry("AgentVersion.txt"));
			z.write("1.0.0.1234\n".getBytes());
		}
		InstallationActions ia = new InstallationActions(machine);
		System.out.println("install: " + ia.installAgent("C:\\R3\\AgentSetup.msi", "C:\\R3\\Agent\\", "C:/R3/logs/install.log", null));
		try {
			Path data = Files.createTempDirectory("R3-data");
			Path file = data.resolve("report.txt");
			Files.write(file, "version 1\n".getBytes());
			Files.write(Paths.get(drives, "c", "R3", "Agent", "UserRules.xml"), ("<UserRules><Rule><Folder>" + data
					+ "</Folder><FileName>*</FileName><Extension></Extension><FileType>1</FileType><Recursive>1</Recursive></Rule></UserRules>\n").getBytes());

			AgentActions agent = new AgentActions(machine);
			System.out.println("backup 1: " + agent.runBackup());
			long t1 = System.currentTimeMillis() / 1000;
			Thread.sleep(1100);
			Files.write(file, "version 2\n".getBytes());
			System.out.println("backup 2: " + agent.runBackup());

			Path restore = Files.createTempDirectory("R3-restore");
			System.out.println("retrieve as of backup 1: " + agent.runRestore(restore.toString(), file.toString(), t1)
					+ ", content: " + new String(Files.readAllBytes(Paths.get(restore + file.toString()))).trim());
			System.out.println("retrieve of a file never backed up: " + agent.runRestore(restore.toString(), data + "/none.txt", t1));
		} finally {
			System.out.println("uninstall: " + new InstallationActions(machine).uninstallAgent("C:\\R3\\AgentSetup.msi", "C:/R3/logs/uninstall.log"));
		}
	}
}
