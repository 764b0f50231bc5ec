package com.nordedex.util.testng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job T1: a local program as a test step, judged by its exit code, its output and a timeout.
 */
public class LocalForeignTestExecTest {

	@Test
	public void exitCodeAndPatternOfAFinishedProgram() throws Exception {
		// The pattern is judged after both output handlers are done, on every run.
		for (int i = 0; i < 10; i++) {
			LocalForeignTestExec fe = new LocalForeignTestExec("sh", "-c,echo hello Volume; exit 3");
			fe.searchPattern = "Volume";
			assertEquals(3, fe.exec());
			assertTrue("run " + i, fe.patternFound);
			assertTrue(fe.processOutput.contains("hello Volume"));
		}
		LocalForeignTestExec ok = new LocalForeignTestExec("true");
		assertEquals(ProcessResultCodes.PROCESS_SUCCESS, ok.execute());
	}

	@Test
	public void timeoutIsReportedAsTimeout() {
		// Polling a running program (under -ea too), an override without a value and an empty entry.
		LocalForeignTestExec fe = new LocalForeignTestExec("sh", "-c,echo $B; exec sleep 5", ".", "A=1,,B=2,C=", 1);
		long start = System.currentTimeMillis();
		assertEquals(ProcessResultCodes.PROCESS_TIMEOUT, fe.exec());
		assertTrue(System.currentTimeMillis() - start < 4000);
		assertTrue(fe.lastException instanceof ForeignTestExecException);
		assertEquals("Foreign Test Failed by TIMEOUT ", fe.lastErrorMessage);

		LocalForeignTestExec quick = new LocalForeignTestExec("sh", "-c,sleep 0.3; exit 4", ".", "B=2", 5);
		assertEquals(4, quick.exec());
	}
}
