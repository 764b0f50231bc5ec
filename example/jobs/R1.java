import com.nordedex.testcontrol.common.WindowsRegistryActions;
import com.nordedex.testcontrol.connected.InstallationActions;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Job R1: install and uninstall the agent on a Windows machine through STAF (msiexec stand-in of stubs/bin:
 * an .msi here is a zip of the agent's files). The example makes C:\R1\AgentSetup.msi on the machine
 * (C:\ is $STAF_DRIVES/c, default /tmp/staf-drives/c), installs into C:\R1\Agent\, then uninstalls; then it installs
 * from an AgentSetup.zip it makes on a Mac ("machost"; cd stand-in, unzip).
 *   example/run R1 [machine]      (default "winhost", which the example makes report osname Windows)
 */
public class R1 {
	public static void main(String[] args) throws Exception {
		String machine = args.length > 0 ? args[0] : "winhost";
		System.setProperty("staf.osname." + machine, System.getProperty("staf.osname." + machine, "Windows Server 2008"));
		String drives = System.getProperty("staf.drives", System.getenv().getOrDefault("STAF_DRIVES", "/tmp/staf-drives"));
		Path msi = Paths.get(drives, "c", "R1", "AgentSetup.msi");
		Files.createDirectories(msi.getParent());
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(msi.toFile()))) {
			z.putNextEntry(new ZipEntry("ConnectionInfo.xml"));
			z.write(("<MappableItem><AccountNumber>101000042</AccountNumber><Host>dc-primary.example</Host>"
					+ "<Host>dc-secondary.example</Host></MappableItem>\n").getBytes());
			z.putNextEntry(new ZipEntry("AgentVersion.txt"));
			z.write("1.0.0.1234\n".getBytes());
		}

		InstallationActions ia = new InstallationActions(machine);
		boolean ok = ia.installAgent("C:\\R1\\AgentSetup.msi", "C:\\R1\\Agent\\", "C:/R1/logs/install.log",
				new String[] { "ACCOUNTNO=101000042" });
		WindowsRegistryActions reg = new WindowsRegistryActions(machine);
		String key = "HKLM\\Software\\Wow6432Node\\Connected\\Agent";
		System.out.println("install: " + ok + ", TargetDir=" + reg.getValue(key, "TargetDir")
				+ ", InstallComplete=" + reg.getValue(key, "InstallComplete")
				+ ", installed files: " + Files.exists(Paths.get(drives, "c", "R1", "Agent", "AgentVersion.txt")));
		System.out.println("install log ends: " + last(Paths.get(drives, "c", "R1", "logs", "install.log")));

		// a new InstallationActions sees the agent now installed
		ok = new InstallationActions(machine).uninstallAgent("C:\\R1\\AgentSetup.msi", "C:/R1/logs/uninstall.log");
		System.out.println("uninstall: " + ok + ", TargetDir=" + reg.getValue(key, "TargetDir")
				+ ", Connected key left: " + reg.keyExists("HKLM\\Software\\Wow6432Node\\Connected")
				+ ", install dir left: " + Files.exists(Paths.get(drives, "c", "R1", "Agent")));

		System.out.println("install from a missing installer: "
				+ ia.installAgent("C:\\R1\\missing\\AgentSetup.msi", "", "C:/R1/logs/x.log", null));
		System.out.println("install from a wrong file name: " + ia.installAgent("C:\\R1\\setup.exe", "", "C:/R1/logs/x.log", null));
		System.out.println("uninstall when not installed: " + new InstallationActions(machine).uninstallAgent("C:\\R1\\AgentSetup.msi", "C:/R1/logs/u2.log"));

		// Mac: AgentSetup.zip holds AgentSetup.mpkg, whose Contents/Resources/install is run with LOGFILE=<log>
		System.setProperty("staf.osname.machost", "Mac OS X");
		Path mac = Files.createTempDirectory("R1-mac");
		try (org.apache.tools.zip.ZipOutputStream z = new org.apache.tools.zip.ZipOutputStream(mac.resolve("AgentSetup.zip").toFile())) {
			org.apache.tools.zip.ZipEntry e = new org.apache.tools.zip.ZipEntry("AgentSetup.mpkg/Contents/Resources/install");
			e.setUnixMode(0755);
			z.putNextEntry(e);
			z.write("#!/bin/sh\nfor a in \"$@\"; do case $a in LOGFILE=*) log=${a#LOGFILE=};; esac; done\necho \"installed with: $*\" > \"$log\"\n".getBytes());
		}
		System.out.println("Mac install: " + new InstallationActions("machost").installAgent(mac + "/AgentSetup.zip", "", mac + "/logs/install.log",
				new String[] { "ACCOUNTNO=101000042" }) + ", installer log: " + new String(Files.readAllBytes(mac.resolve("logs/install.log"))).trim());
	}

	private static String last(Path p) throws Exception {
		java.util.List<String> l = Files.readAllLines(p);
		return l.get(l.size() - 2);
	}
}
