import com.nordedex.connected.dc.DCMaintLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Job K4: check the domain controller's DCMaint event log (DCMaintLog.eventExists / getEventTime, and its main) with
 * the CSCRIPT.EXE stand-in serving eventquery.vbs from the event logs of the Windows stand-ins' state folder.
 *   example/run K4          (then: example/run com.nordedex.connected.dc.DCMaintLog)
 * It writes two DCMaint events for host dc-k4 (and one for the host that main names) to that folder: 4108 an hour
 * ago, 4109 ten minutes ago.
 */
public class K4 {
	public static void main(String[] args) throws Exception {
		String state = System.getenv("WINSTANDIN_STATE") != null ? System.getenv("WINSTANDIN_STATE")
			: new File(System.getProperty("java.io.tmpdir"), "win-standin-state").getPath();
		SimpleDateFormat store = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis() / 1000 * 1000;
		for (String host : new String[] {"dc-k4", "203.0.113.10"}) {
			File log = new File(state, "eventlogs/" + host + "/dcmaint.csv");
			log.getParentFile().mkdirs();
			Files.write(log.toPath(), Arrays.asList(
				"Information,4108," + store.format(new Date(now - 3600000)) + ",DCMaint,Index server started",
				"Warning,4109," + store.format(new Date(now - 600000)) + ",DCMaint,Volume check took long"));
		}
		System.setProperty("imd.agent.system32Dir", "C:\\WINDOWS\\system32");
		DCMaintLog dcLog = new DCMaintLog();
		SimpleDateFormat query = new SimpleDateFormat("MM/dd/yyyy,hh:mm:ssa");
		String twoHoursAgo = query.format(new Date(now - 7200000)), halfHourAgo = query.format(new Date(now - 1800000));
		System.out.println("4108 after " + twoHoursAgo + ": " + dcLog.eventExists("4108", "dc-k4", "dom\\admin", "pw", twoHoursAgo));
		System.out.println("4108 after " + halfHourAgo + ": " + dcLog.eventExists("4108", "dc-k4", "dom\\admin", "pw", halfHourAgo));
		System.out.println("4109 after " + halfHourAgo + ": " + dcLog.eventExists("4109", "dc-k4", "dom\\admin", "pw", halfHourAgo));
		System.out.println("4110 (never logged): " + dcLog.eventExists("4110", "dc-k4", "dom\\admin", "pw", twoHoursAgo));
		System.out.println("time of 4108: " + dcLog.getEventTime("4108", "dc-k4", "dom\\admin", "pw")
			+ "; of 4110: '" + dcLog.getEventTime("4110", "dc-k4", "dom\\admin", "pw") + "'");
	}
}
