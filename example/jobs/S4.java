import com.ibm.staf.STAFResult;
import com.nordedex.connected.AgentService;
import com.nordedex.connected.dc.compactor.StafService;
import com.nordedex.util.SystemServiceWindows;
import com.nordedex.util.testng.qaSTAF.qaSTAFProcessService;
import com.nordedex.util.testng.qaSTAF.qaStafServicesTest;

/**
 * Job S4: start, stop and query a Windows service on a machine (sc.exe through STAF; the sc stand-in of
 * stubs/bin keeps services in $WINSTANDIN_STATE and really runs their binPath). The example makes a service
 * "S4Example" (and "AgentService" for AgentService.restart, unless it exists) running "sleep 600", stops both at the end and deletes what it made.
 *   example/run S4 [machine]      (default "winhost")
 *   example/run com.nordedex.connected.AgentService      (restarts "AgentService" on "local"; it must exist)
 */
public class S4 {
	public static void main(String[] args) throws Exception {
		String machine = args.length > 0 ? args[0] : "winhost";
		qaSTAFProcessService ps = new qaSTAFProcessService("S4");
		java.util.List<String> made = new java.util.ArrayList<>();   // a service that was there already (an agent install's) is kept
		for (String svc : new String[] { "S4Example", "AgentService" }) {
			STAFResult r = ps.startProcWait(machine, "sc.exe", "create " + svc + " binPath= \"sleep 600\"", ".");
			System.out.println("sc create " + svc + ": rc=" + r.rc + " " + r.result.trim());
			if (r.rc == 0) made.add(svc);
		}
		try {
			System.out.println("state: " + qaStafServicesTest.getServiceState(machine, "S4Example"));
			System.out.println("start rc=" + qaStafServicesTest.startService(machine, "S4Example").rc
					+ ", state: " + qaStafServicesTest.getServiceState(machine, "S4Example"));

			SystemServiceWindows sw = new SystemServiceWindows(machine, "S4Example");
			System.out.println("SystemServiceWindows stop rc=" + sw.stopService().rc + ", state: " + sw.getServiceState());
			System.out.println("SystemServiceWindows start rc=" + sw.startService().rc + ", state: " + sw.getServiceState());

			StafService ss = new StafService();
			System.out.println("StafService.serviceStop: " + ss.serviceStop("S4Example", machine)
					+ ", serviceStart: " + ss.serviceStart("S4Example", machine));
			System.out.println("stop unknown service rc=" + qaStafServicesTest.stopService(machine, "NoSuchSvc").rc
					+ ", state: " + qaStafServicesTest.getServiceState(machine, "NoSuchSvc"));

			System.out.println("AgentService.restart (local): " + new AgentService().restart()
					+ ", state: " + qaStafServicesTest.getServiceState("local", "AgentService"));
		} finally {
			for (String svc : new String[] { "S4Example", "AgentService" }) {
				qaStafServicesTest.stopService(machine, svc);
				if (made.contains(svc)) ps.startProcWait(machine, "sc.exe", "delete " + svc, ".");
			}
		}
	}
}
