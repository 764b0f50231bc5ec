import com.nordedex.util.testng.reporter.ConsoleLog;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;

/**
 * Job T7: capture a run's log4j output in a trace file, <config.path.packageroot>/tracelogs/<name>.trace.
 *   example/run T7            (package root: a new temp dir)
 *   JAVA_OPTS=-Dconfig.path.packageroot=/some/dir example/run T7
 */
public class T7 {
	public static void main(String[] args) throws Exception {
		if (System.getProperty("config.path.packageroot") == null) {
			System.setProperty("config.path.packageroot", Files.createTempDirectory("T7-").toString());
		}
		Logger logger = Logger.getLogger("T7");
		ConsoleLog trace = new ConsoleLog();
		trace.start("run1");
		logger.info("backup started");
		logger.warn("2 files skipped");
		trace.stop();
		trace.rename("suite:run1");
		System.out.print(trace.traceContents());
		String file = trace.traceContents().split("'")[1];
		System.out.print(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));
	}
}
