import com.nordedex.util.testng.qaSTAF.qaSTAFMiscService;
import com.nordedex.util.testng.qaSTAF.qaSTAFPing;

/**
 * Job S3: is STAF reachable on a machine, and which OS does it run.
 *   JAVA_OPTS="-Dstaf.osname.winhost=Windows_2008 -Dstaf.unreachable=offhost" example/run S3 winhost offhost
 *   example/run com.nordedex.util.testng.qaSTAF.qaSTAFPing      (pings this machine's own name)
 */
public class S3 {
	public static void main(String[] args) throws Exception {
		qaSTAFPing ping = new qaSTAFPing();
		qaSTAFMiscService misc = new qaSTAFMiscService("S3");
		for (String machine : args.length > 0 ? args : new String[] { "local", "winhost" }) {
			if (ping.ping(machine)) {
				System.out.println(machine + ": ping OK, osname=" + misc.getStafInstallProperty(machine, "osname"));
			} else {
				System.out.println(machine + ": ping FAILED");
				try {
					misc.getStafInstallProperty(machine, "osname");
				} catch (Exception e) {
					System.out.println(machine + ": " + e.getMessage());
				}
			}
		}
	}
}
