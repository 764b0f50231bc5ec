package com.nordedex.util;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;

public interface SystemService {
	/**
	 * These are the only values getServiceState returns. Compare against these constants with
	 * equals.
	 */
	public static final String STATERUNNING = "RUNNING";
	public static final String STATESTOPPED = "STOPPED";
	public static final String STATESTARTPENDING = "START_PENDING";
	public static final String STATESTOPPENDING = "STOP_PENDING";
	public static final String STATEUNKNOWN = "UNKNOWN";

	/**
	 * Starts the service.  Idempotent.
	 *
	 * @throws STAFException on communication/IO errors.
	 */
	public STAFResult startService() throws STAFException;

	/**
	 * Stops the service.  Idempotent.
	 *
	 * @throws STAFException on communication/IO errors.
	 */
	public STAFResult stopService() throws STAFException;

	/**
	 * Gets the service's up/down status.
	 *
	 * @throws STAFException on communication/IO errors.
	 * @return State, one of:  STATERUNNING, STATESTOPPED, STATESTARTPENDING,
	 *         STATESTOPPENDING, or STATEUNKNOWN.
	 */
	public String getServiceState() throws STAFException;
}
