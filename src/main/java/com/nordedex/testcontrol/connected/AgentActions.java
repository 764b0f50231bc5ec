package com.nordedex.testcontrol.connected;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.nordedex.testcontrol.common.FileActions;
import com.nordedex.util.testng.qaSTAF.qaSTAFProcessService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class AgentActions {
	
	private qaSTAFProcessService processService;
	private static final Logger logger = Logger.getLogger(AgentActions.class);
	String machineName;
	/**
	 * Both executable names come from system properties read when the object is created, so
	 * changing them later has no effect on an existing instance.
	 */
	String backupExecFile = System.getProperty("imd.cb.backupExec", "backup.exe");
	String retrieveExecFile = System.getProperty("imd.cb.retrieveExec", "retrieve.exe");
	String agentInstallDir;
	
	/**
	 * Reads the agent install directory once, here; runBackup and runRestore build their program
	 * paths from it, so an agent must already be installed when this object is created.
	 */
	public AgentActions(String machine) throws STAFException {
		 this.processService = new qaSTAFProcessService("processService");
		 this.machineName = machine;
		 AgentInfoActions agentInfo = new AgentInfoActions(machine);
		 this.agentInstallDir = agentInfo.getAgentInstallDir();

	}
	
	public boolean runBackup() throws STAFException {
		
		String backupExecPath=this.agentInstallDir + File.separator + this.backupExecFile;
		STAFResult r = this.processService.startProcWait(this.machineName, backupExecPath);

		if (r.rc != 0) {
			logger.error("Error occured while execution on machine:" + this.machineName);
			return false;
		}
		else {
			logger.info("Completed execution on machine:" + this.machineName);
		}
		
		return true;
	}


	public final boolean runRestore(String restoreToDir, String fileName, long tdate) throws STAFException {
		
		FileActions fActions = new FileActions();
				
		fActions.createDirIfNotExists(this.machineName, restoreToDir);
			
		String progName = null;
		String parameter = null;
		
		logger.debug("Retrieving " + fileName + " to " + restoreToDir);
		// tdate is a long, so tdate * 1000 is done in long arithmetic and cannot overflow the way
		// int seconds would.
		Date retrieveDate = new Date(tdate * 1000); // tdate is in seconds
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
		
		progName = this.agentInstallDir + File.separator + this.retrieveExecFile;
		// Date and time are formatted in the JVM's default time zone, as separate yyyy-MM-dd and
		// HH:mm:ss values. The file and folder are quoted, so a name with a space stays one value.
		parameter = " -s \"" + fileName + "\" -dp \"" + restoreToDir + "\" -d " + dateFormatter.format(retrieveDate).toString() + " -t " + timeFormatter.format(retrieveDate).toString();
		
		STAFResult r = this.processService.startProcWait(this.machineName, progName, parameter, ".");
		// Any nonzero rc counts as failure; the STAF result text and rc are logged for diagnosis.
		if (r.rc != 0) { 
			String errorMessage = "FAIL: Error occured while execution on machine:" + this.machineName + " Result: " + r.result + "  rc=" + r.rc;
			logger.error(errorMessage);
			return false;
		}
		else {
			logger.info("Completed execution on machine:" + this.machineName);
		}
		
		return true;
		
	}
	
	public static void main(String[] args) throws STAFException {
		new AgentActions("10.140.108.46");

	}
		
}
