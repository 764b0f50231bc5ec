package com.nordedex.util;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.nordedex.util.testng.qaSTAF.qaSTAFPing;
import com.nordedex.util.testng.qaSTAF.qaSTAFProcessService;

/**
 * Controls a Windows service on a target machine through STAF and sc.exe.
 *
 */
public class SystemServiceWindows implements SystemService {
	/** Machine on which the service runs */
	private String location;
	/** Name of the service to connect to */
	private String serviceName;

	/**
	 * These are only counted for toString. The early-returning calls are counted too.
	 */
	private int numberOfStarts = 0;
	private int numberOfStops = 0;
	private int numberOfStatus = 0;

	/**
	 * Constructor
	 *
	 * @param location  machine on which the service runs.
	 * @param serviceName  name of the service.
	 * @throws STAFException if staf ping fails.
	 */
	public SystemServiceWindows (String location, String serviceName) throws STAFException {
		this.location = location;
		this.serviceName = serviceName;
		// See if this machine is available
		qaSTAFPing pinger = new qaSTAFPing();
		// The constructor fails at once if STAF cannot reach the machine.
		if (!pinger.ping(location)) throw new STAFException(16, "Target machine " + location + " is unreachable or is not running STAF");
	}

	/**
	 * Starts the service.  Idempotent.
	 *
	 * @throws STAFException on communication/IO errors.
	 */
	public final STAFResult startService() throws STAFException {
		String fileSep = "/";

		// Get a counter
		this.numberOfStarts++;
		// If already running, just return success
		if (getServiceState().equals(STATERUNNING)) return new STAFResult(STAFResult.Ok);
		// Run command
		qaSTAFProcessService ps = new qaSTAFProcessService("QA");
		// The raw sc result is returned. The state is not rechecked afterwards.
		STAFResult result = ps.startProcWait(this.location, "c:" + fileSep + "windows" + fileSep + "system32" +
			 fileSep + "sc.exe",
		 "start " + serviceName, "C:" + fileSep + "windows" + fileSep + "system32");
		// The return stdOut
		return result;
	}

	/**
	 * Stops the service.  Idempotent.
	 *
	 * @throws STAFException on communication/IO errors.
	 */
	public final STAFResult stopService() throws STAFException {
		String fileSep = "/";

		// Get a counter
		this.numberOfStops++;
		// If already stopped, just return success
		if (getServiceState().equals(STATESTOPPED)) return new STAFResult(STAFResult.Ok);
		// Run command
		qaSTAFProcessService ps = new qaSTAFProcessService("QA");
		STAFResult result = ps.startProcWait(this.location, "c:" + fileSep + "windows" + fileSep + "system32" +
			 fileSep + "sc.exe",
		 "stop " + serviceName, "C:" + fileSep + "windows" + fileSep + "system32");
		// The return stdOut
		return result;
	}

	/**
	 * Gets the service's up/down status.
	 *
	 * @throws STAFException on communication/IO errors.
	 * @return State, one of:  STATERUNNING, STATESTOPPED, STATESTOPPENDING,
	 *         STATESTARTPENDING, or STATEUNKNOWN.
	 */
	public final String getServiceState() throws STAFException {
		String fileSep = "/";

		// Get a counter
		this.numberOfStatus++;
		// Run command
		qaSTAFProcessService ps = new qaSTAFProcessService("QA");
		STAFResult result = ps.startProcWait(this.location, "c:" + fileSep + "windows" + fileSep + "system32" +
			 fileSep + "sc.exe",
		 "query " + serviceName, "C:" + fileSep + "windows" + fileSep + "system32");
		// Return the state
		if (result.result.indexOf(STATERUNNING) >= 0) {
			return STATERUNNING;
		} else if (result.result.indexOf(STATESTOPPED) >= 0) {
			return STATESTOPPED;
		} else if (result.result.indexOf(STATESTOPPENDING) >= 0) {
			return STATESTOPPENDING;
		} else if (result.result.indexOf(STATESTARTPENDING) >= 0) {
			return STATESTARTPENDING;
		}
		return STATEUNKNOWN;
	}

	/**
	 * Get start, stop and status call counts.
	 * @return    String  Text data on count information
	 */
	@Override
	public String toString () {
		return getClass().getName() + ": " + numberOfStarts + " starts; " + this.numberOfStops + " stops;"
			 + this.numberOfStatus + " status";
	}
}
