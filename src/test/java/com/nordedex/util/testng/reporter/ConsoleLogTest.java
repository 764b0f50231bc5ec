/*
 * Points config.path.packageroot at a temporary folder and checks that ConsoleLog writes log4j
 * output to tracelogs/run1.trace only between start and stop. It also checks that stop closes the
 * file, and that after rename the file sits under a name whose colon became a comma.
 */
package com.nordedex.util.testng.reporter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;

import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * Job T7: a run's log4j output captured in a trace file under the package root.
 */
public class ConsoleLogTest {

	@Test
	public void traceFileHoldsTheLogBetweenStartAndStop() throws Exception {
		File root = Files.createTempDirectory("trace").toFile();
		// The previous value is kept so that the finally block can restore it, or clear the
		// property when there was none.
		String old = System.setProperty("config.path.packageroot", root.getPath());
		try {
			ConsoleLog log = new ConsoleLog();
			log.start("run1");
			Logger.getLogger("example").info("inside the trace");
			log.stop();
			// stop closes the trace file (Linux lists each open file under /proc/self/fd)
			String open = new File(root, "tracelogs/run1.trace").getCanonicalPath();
			for (File fd : new File("/proc/self/fd").listFiles()) {
				try {
					// A descriptor that closes between listing and reading throws
					// NoSuchFileException, which the empty catch ignores.
					assertFalse(Files.readSymbolicLink(fd.toPath()).toString().equals(open));
				} catch (NoSuchFileException closedMeanwhile) {
				}
			}
			Logger.getLogger("example").info("after the trace");
			log.rename("suite:run1");
			File trace = new File(root, "tracelogs/suite,run1.trace");
			String text = new String(Files.readAllBytes(trace.toPath()), "UTF-8");
			assertTrue(text.contains("TRACELOG | INFO  | "));
			assertTrue(text.contains("inside the trace"));
			assertFalse(text.contains("after the trace"));
			assertTrue(log.traceContents().contains(trace.getAbsolutePath()));
		} finally {
			if (old == null) {
				System.clearProperty("config.path.packageroot");
			} else {
				System.setProperty("config.path.packageroot", old);
			}
		}
	}
}
