/*
 * Writes a one-row CSV event log for a freshly named host under the WINSTANDIN_STATE folder and
 * checks DCMaintLog against it. An event must be found by its id only from a start time at or
 * before its own, and getEventTime must return the time in month/day, 12-hour form.
 */
package com.nordedex.connected.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** Job K4: DCMaintLog reads the DCMaint log of a host through the CSCRIPT.EXE/eventquery.vbs stand-in. */
public class DCMaintLogTest {
	@Test
	public void eventFoundOnlyAfterItsTime() throws Exception {
		String host = "dc" + System.nanoTime();
		File log = new File(System.getenv("WINSTANDIN_STATE"), "eventlogs/" + host + "/dcmaint.csv");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), Arrays.asList("Information,4108,2026-03-01 14:05:09,DCMaint,started"));
		DCMaintLog dcLog = new DCMaintLog();
		// The row's 14:05:09 lies after 02:00:00PM and before 03:00:00PM, so only the earlier
		// start finds event 4108.
		assertTrue(dcLog.eventExists("4108", host, "u", "p", "03/01/2026,02:00:00PM"));
		assertFalse(dcLog.eventExists("4108", host, "u", "p", "03/01/2026,03:00:00PM"));
		assertFalse(dcLog.eventExists("4110", host, "u", "p", "03/01/2026,02:00:00PM"));
		assertEquals("3/1/2026 2:05:09 PM", dcLog.getEventTime("4108", host, "u", "p"));
	}
}
