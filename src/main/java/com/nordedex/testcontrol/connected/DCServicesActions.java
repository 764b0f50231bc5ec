/*
 * Starts the compactor service on a given machine through a STAF process service, passing a
 * comma-joined account list, and reports success as a boolean. The constructor must run first,
 * since it sets the shared process service that startCompactorWithAccounts uses.
 */
package com.nordedex.testcontrol.connected;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.nordedex.util.testng.qaSTAF.qaSTAFProcessService;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class DCServicesActions {

	private static Logger logger = Logger.getLogger("com.nordedex.testcontrol.connected");
	private static qaSTAFProcessService processService;
	private static String stopCommand = "cmd.exe /C sc stop compactor > cmd.log";
	private static String startCommandWithAccount = "cmd.exe /C sc start compactor /account ";
	private static String localhost = null;
	
	public DCServicesActions() throws STAFException {
		// Assigns the static field, so each new instance replaces the service shared by all
		// instances.
		this.processService = new qaSTAFProcessService("processService");
	}

	public boolean startCompactorWithAccounts(String machine, String... accountNumbers) throws STAFException {
		
		localhost = getLocalHostName();

		// Needs at least one account, else index 0 throws; ("101","202") joins to "101,202".
		String accounts = accountNumbers[0];
		if(accountNumbers.length > 1) {
			for(int i = 1; i < accountNumbers.length;  i++) {
				accounts += "," + accountNumbers[i];
			}
		}
		logger.info("Accounts listed for compaction are: " + accounts);

		logger.info("Starting service Compactor on machine: " + machine + " from machine " + localhost);
		
		STAFResult r = processService.startProcWaitSync(machine, startCommandWithAccount,accounts, ".");
	
		// A nonzero STAF return code means failure and yields false.
		if (r.rc != 0) {
			logger.error("Error occured while starting compactor on machine:" + machine);
			return false;
		}
		else {
			logger.info("Compactor is started on machine:" + machine);
		}
		
		return true;
	}

	private static String getLocalHostName() {

		try {
			return InetAddress.getLocalHost().getHostName(); 
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// The host name is only logged, so a failed lookup falls back to a placeholder.
			return "not found";
		} 
	
	}
	
	
	public static void main(String[] args) {
		try {
			DCServicesActions dcServiceActions = new DCServicesActions();
			// A single argument that already holds a comma is passed through unchanged as the
			// account list.
			if(dcServiceActions.startCompactorWithAccounts("compactor-host.example","101000001,567146737")) System.out.println("Done");
			else System.out.println("Error");
		} catch (STAFException e) {
			e.printStackTrace();
		}
	}

}
