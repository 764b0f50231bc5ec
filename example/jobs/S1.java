import com.ibm.staf.STAFResult;
import com.nordedex.testcontrol.common.ExecuteActions;
import com.nordedex.util.STAF.Environment;
import com.nordedex.util.testng.qaSTAF.qaSTAFEnv;
import com.nordedex.util.testng.qaSTAF.qaSTAFProcessService;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Job S1: start processes on a machine through STAF, sync and async, and wait for their end.
 *   example/run S1 [machine]      (default machine "winhost"; the STAF stand-in serves every name here)
 */
public class S1 {
	public static void main(String[] args) throws Exception {
		String machine = args.length > 0 ? args[0] : "winhost";
		Path dir = Files.createTempDirectory("S1-");
		Files.write(dir.resolve("data.txt"), "alpha\nbeta\ngamma\n".getBytes());

		System.out.println("qaSTAFEnv: " + new qaSTAFEnv().toString().replace("\n", "; "));
		System.out.println("Environment handle: " + new Environment().getName());

		qaSTAFProcessService ps = new qaSTAFProcessService("S1");
		STAFResult r = ps.startProcWait(machine, "wc", "-l data.txt", dir.toString());          // async + queue wait
		System.out.println("async  wc -l: rc=" + r.rc + " out=" + r.result.trim());
		r = ps.startProcWaitSync(machine, "sh", "-c \"grep -c a data.txt; exit 4\"", dir.toString());   // START WAIT
		System.out.println("sync   grep:  rc=" + r.rc + " out=" + r.result.trim());
		r = ps.startProcNoWait(machine, "sh", "-c \"sleep 1; echo late\"", dir.toString());      // handle now, end later
		System.out.println("nowait handle=" + r.result + ", then: " + ps.waitProcDone(r.result, 10).result.trim());

		ExecuteActions ex = new ExecuteActions();
		System.out.println("ExecuteActions cp  -> " + ex.executeProgramWithParams(machine, "cp", "data.txt copy.txt", dir.toString())
				+ ", copy exists: " + Files.exists(dir.resolve("copy.txt")));
		System.out.println("ExecuteActions cat missing -> " + ex.executeProgramWithParamsSync(machine, "cat", "missing.txt", dir.toString()));
	}
}
