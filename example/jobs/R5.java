import com.nordedex.testcontrol.common.ExecuteActions;
import com.nordedex.testcontrol.connected.DCServicesActions;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Job R5: start the compactor on a data-center machine for given accounts (cmd.exe /C sc start compactor
 * /account a,b through STAF; cmd and sc stand-ins of stubs/bin). The example registers a service "compactor"
 * whose program writes the arguments it is started with to a file and runs for 3 seconds; it is deleted at the end.
 *   example/run R5 [machine] [account ...]      (default "dc-host", accounts 101000001 567146737)
 *   example/run com.nordedex.testcontrol.connected.DCServicesActions    (needs a "compactor" service, e.g. this example's)
 */
public class R5 {
	public static void main(String[] args) throws Exception {
		String machine = args.length > 0 ? args[0] : "dc-host";
		String[] accounts = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[] { "101000001", "567146737" };
		Path out = Files.createTempDirectory("R5-").resolve("compactor-args.txt");
		ExecuteActions ex = new ExecuteActions();
		ex.executeProgramWithParamsSync(machine, "sc.exe", "delete compactor", ".");   // one left registered (K1's) would be started instead
		ex.executeProgramWithParamsSync(machine, "sc.exe", "create compactor binPath= \"sh -c 'echo $* > " + out + "; sleep 3' compactor\"", ".");
		try {
			DCServicesActions dc = new DCServicesActions();
			System.out.println("start compactor: " + dc.startCompactorWithAccounts(machine, accounts));
			Thread.sleep(500);
			System.out.println("compactor was started with: " + new String(Files.readAllBytes(out)).trim());
			System.out.println("start again while it runs: " + dc.startCompactorWithAccounts(machine, accounts));
		} finally {
			ex.executeProgramWithParamsSync(machine, "sc.exe", "stop compactor", ".");
			ex.executeProgramWithParamsSync(machine, "sc.exe", "delete compactor", ".");
		}
	}
}
