import com.nordedex.testcontrol.common.ComputerInfoActions;
import com.nordedex.testcontrol.common.ExecuteActions;
import com.nordedex.testcontrol.common.WindowsRegistryActions;
import com.nordedex.testcontrol.connected.AgentInfoActions;
import com.nordedex.testcontrol.connected.ConnectedRegistryActions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Job R2: discover the agent on a Windows machine through STAF: registry keys (reg stand-in), install dir,
 * rules dir, account and servers (ConnectionInfo.xml read over STAF FS). The example makes the agent's
 * folder C:\R2\Agent\ ($STAF_DRIVES/c/R2/Agent) with its ConnectionInfo.xml and the registry values the
 * installer writes, reads them back, then deletes the Connected key.
 *   example/run R2 [machine]      (default "winhost", which the example makes report osname Windows)
 */
public class R2 {
	public static void main(String[] args) throws Exception {
		String machine = args.length > 0 ? args[0] : "winhost";
		System.setProperty("staf.osname." + machine, System.getProperty("staf.osname." + machine, "Windows Server 2008"));
		String drives = System.getProperty("staf.drives", System.getenv().getOrDefault("STAF_DRIVES", "/tmp/staf-drives"));
		Path dir = Paths.get(drives, "c", "R2", "Agent");
		Files.createDirectories(dir);
		Files.write(dir.resolve("ConnectionInfo.xml"), ("<MappableItem><AccountNumber>101000077</AccountNumber>"
				+ "<Host>dc1.example</Host><Host>dc2.example</Host></MappableItem>\n").getBytes());
		ExecuteActions ex = new ExecuteActions();
		String key = "HKLM\\Software\\Connected\\Agent";
		ex.executeProgramWithParamsSync(machine, "reg.exe", "add \"" + key + "\" /v TargetDir /d C:\\R2\\Agent\\ /f", ".");
		ex.executeProgramWithParamsSync(machine, "reg.exe", "add \"" + key + "\" /v InstallComplete /d Yes /f", ".");

		System.out.println("isWindows: " + new ComputerInfoActions(machine).isWindows());
		ConnectedRegistryActions cr = new ConnectedRegistryActions(machine);
		System.out.println("Connected key: " + cr.getConnectedKey() + ", exists: " + cr.connectedKeyExists()
				+ ", install dir: " + cr.getAgentInstallDir());
		WindowsRegistryActions reg = new WindowsRegistryActions(machine);
		System.out.println("unknown value: " + reg.getValue(key, "NoSuchValue") + ", unknown key exists: "
				+ reg.keyExists("HKLM\\Software\\NoSuchVendor"));
		AgentInfoActions info = new AgentInfoActions(machine);
		System.out.println("account " + info.getAccountNumber() + ", primary " + info.getPrimaryServerHost()
				+ ", secondary " + info.getSecondaryServerHost() + ", install dir " + info.getAgentInstallDir()
				+ ", rules dir " + info.getAgentRulesDir());

		System.out.println("delete Connected key: " + cr.deleteConnectedKey() + ", exists after: " + cr.connectedKeyExists());
		AgentInfoActions none = new AgentInfoActions(machine);
		System.out.println("after delete: install dir " + none.getAgentInstallDir() + ", account " + none.getAccountNumber());
	}
}
