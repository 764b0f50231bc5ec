package com.nordedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job U1: a local command through Exec, its output judged, and a background run ended by DeadManTimer.
 */
public class ExecTest {

	@Test
	public void outputExitCodeAndDeadManTimer() throws Exception {
		Exec exec = new Exec();
		exec.setStrExecutionCmdArray(new String[] {"sh", "-c", "echo all ok; echo oops >&2; exit 2"});
		exec.checkLine("l o");
		exec.runForeground();
		assertEquals(2, exec.getResultCode());
		assertTrue(exec.bCompareResult);
		assertTrue(exec.lCmdResponse.contains("oops"));
		assertEquals(Exec.AsyncProcState.State.DONE, exec.getAsyncProcState().getState());

		// The error string wins over a later match.
		Exec failed = new Exec();
		failed.setStrExecutionCmdArray(new String[] {"sh", "-c", "echo Error retrieving files; echo all ok"});
		failed.checkLine("ok");
		failed.runForeground();
		assertFalse(failed.bCompareResult);

		Exec slow = new Exec();
		slow.execLine("sleep 30");
		slow.setMaxTimeOut(1);
		long start = System.currentTimeMillis();
		slow.runBackground();
		slow.tThisThread.join(10000);
		assertTrue(System.currentTimeMillis() - start < 10000);
		assertEquals(Exec.AsyncProcState.State.ABORTED, slow.getAsyncProcState().getState());
	}
}
