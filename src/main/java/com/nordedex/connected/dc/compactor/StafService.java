/*
 * Asks qaStafServicesTest to stop or start a service on a named machine. It then polls the service
 * state once a second until it reports STOPPED or RUNNING, or until the timeout runs out. Each
 * method returns true only if the last state it read matches the target. Exceptions are logged and
 * give false.
 */
package com.nordedex.connected.dc.compactor;

import com.nordedex.util.Utility;
import com.nordedex.util.testng.qaSTAF.qaStafServicesTest;

import org.apache.log4j.Logger;

/**
 * The <code>StafService</code> class provide methods for performing a service
 */
public class StafService {
	/**
	 * 300 seconds in milliseconds. Dividing by 1000 gives 300 polls of one second each.
	 */
	private final long maxTimeout = 300 * 1000;
	private static Logger logger = Logger.getLogger("com.nordedex.connected.dc.compactor");
	public StafService(){}
	 
	public final boolean serviceStop(String serviceName, String machineName) {
		long maxDelay = maxTimeout / 1000;
		boolean result = false;
		int countUp = 0;
		// "UNKNOWN" never equals the target state, so the loop polls at least once.
		String agentState = "UNKNOWN";
		try {
			qaStafServicesTest.stopService(machineName, serviceName);
			// The post-increment compares the old count, so countUp takes the values 0 to 299 and
			// the loop runs at most 300 times.
			while(!agentState.equals("STOPPED") && (maxDelay > countUp++)) {
				waitOneSecond();
				agentState = qaStafServicesTest.getServiceState(machineName, serviceName);
				logger.debug("Issued stopService to " + machineName + ": Current state of " + serviceName + " is: " + agentState);
			}
			// After a timeout this holds the last polled state, so any state other than STOPPED
			// gives false.
			result = agentState.equals("STOPPED");
		} catch (Exception e) {
			logger.error("Service ERROR: "+ e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
	 
	public final boolean serviceStart(String serviceName, String machineName) {
		long maxDelay = maxTimeout / 1000;
		boolean result = false;
		int countUp = 0;
		String agentState = "UNKNOWN";
		try {
			qaStafServicesTest.startService(machineName, serviceName);
			// Same bounded polling as serviceStop, but waiting for RUNNING.
			while(!agentState.equals("RUNNING") && (maxDelay > countUp++)) {
				waitOneSecond();
				agentState = qaStafServicesTest.getServiceState(machineName, serviceName);
				logger.debug("Issued startService to " + machineName + ": Current state of " + serviceName + " is: " + agentState);
			}
			result = agentState.equals("RUNNING");
		} catch (Exception e) {
			logger.error("Service ERROR: "+ e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * An interruption is logged and ends this wait early, and the caller's polling loop continues.
	 */
	private void waitOneSecond() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			String uniqueMessage = "FAIL: Exception in restartService : ";
			String errorMessage  = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);			
			logger.error(errorMessage);
		}		
	}
}
