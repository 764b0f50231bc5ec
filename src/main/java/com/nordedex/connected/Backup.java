package com.nordedex.connected;

import com.nordedex.connected.newDatabase.agent.AgentDB;
import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentLog;
import com.nordedex.connected.testng.common.DatabaseManager;
import com.nordedex.util.ConnectedSettings;
import com.nordedex.util.Exec;
import com.nordedex.util.Utility;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import org.apache.log4j.Logger;

/**
 * This class is for calling agent backups, both from the backup and restore exec's
 * 
 * It has the ability to spawn background threads, and check whether they are alive or not
 * You can, after running a backup or restore, recall the command run for more 
 * 
 * debugging purposes.
 * 
 * 
 * It is a wrapper class for execution of backup. 
 */

public class Backup{
	
	private final Logger logger = Logger.getLogger(Backup.class);
	private  String strProductDir = ""; //Installation directory
	private  String strBackupExecFile = ""; //Backup executable full path
	private  String strRetrieveExecFile = ""; //Retrieve executable full path
	private  String strBackupSuccessString = ""; //success String	
	private  String sysPass = "";
	private boolean bRunBackground = false;
	private Date dRetrieveDate;
	private  String strFileName;
	private  String strDestPath;
    private final Exec cmd = new Exec();
    private  String strExecOutput = "";
    private final int iDefaultTimeOut = 3600;
    private Exec.AsyncProcState asyncProcState;
   
    /**
	 * Constructor. Gathers required values.
	 * <p> Gathers the Product installation directory,
	 * backup executable path and name, retrieve executable 
	 * path and name, and the success string.
	 */
	public Backup(){
		Config settings = new Config(false);
		ConnectedSettings conSettings = new ConnectedSettings();
		
		this.strBackupExecFile = settings.get("imd.cb.backupExec");
		this.strRetrieveExecFile = settings.get("imd.cb.retrieveExec");
		this.strBackupSuccessString = settings.get("imd.cb.execSuccessString");			
		this.sysPass = settings.get("imd.sys.password");
		// get the product directory
		this.strProductDir = conSettings.getAgentInstallDir();
			
		// Set the default timeout for this executable.
		cmd.setMaxTimeOut(iDefaultTimeOut);
	}
	
	
	/**
	 * Creates an instance without loading any settings.
	 */
	public Backup(boolean bUseSoap){
		
	}
	/**
	 * This function returns the stdout and stderr after a backup or retrieve is run
	 */
	public final String getExecOutput(){
		return strExecOutput;
	}
	/**
	 * This method is used to run the backup.
	 * @return boolean true if success, false if failed. 
	 */
	public final boolean runBackup(){
		try{			
			String[] strExecutionCommandArray = new String[]{strProductDir+"/"+strBackupExecFile};			
			this.cmd.setStrExecutionCmdArray(strExecutionCommandArray);			
			this.cmd.checkLine(this.strBackupSuccessString); //will check for string on success
			
			if(!bRunBackground){				
				this.cmd.runForeground();
				// An abort already restarts the agent service, so the agent log check runs only
				// when there was no abort. This keeps the service from restarting twice.
				boolean aborted = this.restartAgentServiceOnAbort(this.cmd);
				
				if (!aborted) {
					this.restartAgentServiceOnCB32956();
				}
				
				// Place stdout and stderr into member variable:
				strExecOutput = "";
		    	// The field is reset so output from an earlier run is not kept. Each line gets a
		    	// leading "\n", so ["a","b"] becomes "\na\nb".
		    	Iterator iterOutputStrings = this.cmd.lCmdResponse.iterator();
		    	while(iterOutputStrings.hasNext()) { 
		    		Object element = iterOutputStrings.next(); 
		    		strExecOutput = strExecOutput.concat("\n").concat(element.toString());
		    	}
			}
			else{
				// The result returned below is read as soon as runBackground returns. Call
				// waitForBackup, then read getCmd(), for the finished run.
				this.cmd.runBackground();
				this.asyncProcState = this.cmd.getAsyncProcState();
			}			
			return this.cmd.bCompareResult; //true=found success string, false, otherwise
		}
		catch(Exception e){			
			String uniqueMessage = "FAIL: Exception in runBackup : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);		
			logger.error(errorMessage);
			// This assertion fires only with -ea. Otherwise execution falls through and returns
			// false.
			assert(false) : errorMessage;
		}
		return false;
	}
	/**     
	 * This method is used to run the retrieve executable with the most recent backup date.
     * when run from this method it will look up the most recent backup date, by retrieving all
     * backup dates in memory.
     * @return boolean true on success, false on failure to recover.
    **/
    public final boolean runRestore(){
    	final ArrayList<String> backupDates = this.retrieveBackupDates();
    	
    	// Get the date for the latest backupset. If there are no backupsets,
    	// then use the system date for now.
    	long tdate = 0;
    	if (backupDates.size() > 0) {
    		HashMap<String, String> lastBackupDate = null;
    		try {
    			// Entry 0 is taken as the latest backup, so this depends on the order in which
    			// retrieve -bd lists its dates.
    			lastBackupDate = Backup.parseBackupDate(backupDates.get(0));
    			tdate = Long.parseLong(lastBackupDate.get("tdate"));
    		} catch (NumberFormatException e) {
    			// The pattern admits only digits inside the parentheses, so this is reached only
    			// when the number is too long for a long. lastBackupDate is already set at this
    			// point.
    			logger.error("Could not parse last backup date: " + lastBackupDate.get("tdate"));
    			return false;
    		} catch (IllegalArgumentException e) {
    			logger.error("Format of backup date from retrieve -bd is unexpected: " + backupDates.get(0));
    			return false;
    		}
    	} else { 
    		// Seconds, matching the unit of the tdate value read from a backup line.
    		tdate = System.currentTimeMillis()/1000; // use system time instead
    	}
    	return this.runRestoreWithtDate(tdate);
    }
    
    /**     
	 * This method is used to run the retrieve executable.
	 * @param tdate backup date used in retrieve executable
	 * @return boolean true on success, false on failure to recover.
    **/
	public final boolean runRestoreWithtDate(long tdate) {
		try {
			// The retrieve date is specified in seconds, so convert.
			dRetrieveDate = new Date(tdate * 1000L);			
			// Both formatters use the JVM's default time zone, so -d and -t carry local wall time
			// for tdate. This overwrites any date given to setRetrieveDate.
			final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
						
			// strFileName and strDestPath start out null and must be set through their setters
			// before this runs.
			String[] strExecutionCommandArray = new String[] {
					strProductDir + "/" + strRetrieveExecFile,
					"-s",
					strFileName,
					"-dp",
					strDestPath,
					"-d",
					dateFormatter.format(dRetrieveDate).toString(),
					"-t",
					timeFormatter.format(dRetrieveDate).toString() };

			this.cmd.setStrExecutionCmdArray(strExecutionCommandArray);
			this.cmd.checkLine(this.strBackupSuccessString);
			
			if (!bRunBackground) {
				this.cmd.runForeground();
				// Restore checks only for an abort, while a foreground backup also runs the agent
				// log check.
				this.restartAgentServiceOnAbort(this.cmd);
				// Place stdout and stderr into a member variable:
				strExecOutput = "";
				Iterator iterOutputStrings = this.cmd.lCmdResponse.iterator();
				while (iterOutputStrings.hasNext()) {
					Object element = iterOutputStrings.next();
					strExecOutput = strExecOutput.concat("\n").concat(
							element.toString());
				}	
			} else {
				// No state is stored here, so getAsyncProcState still returns the last background
				// backup's state.
				this.cmd.runBackground();
			}

			return cmd.bCompareResult; // true = found success string, false for fail
		} catch (Exception e) {
			String uniqueMessage = "FAIL: Exception in runRestoreWithtDate : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					uniqueMessage, e);
			logger.error(errorMessage);
			assert (false) : errorMessage;
		}
		return false;
	}
	
	/**
	 * Set only by a background runBackup. It is null before the first one.
	 */
	public final Exec.AsyncProcState getAsyncProcState() {
		return this.asyncProcState;
	}

	/**
	 * set's the background flag.
	 * if true it will run the executable in the background
	 * if false it will wait for it to finish
	 * @param doBackground
	 */
	public final void setBackground(boolean doBackground){
		this.bRunBackground = doBackground;
	}
	
	/**     
	 * This method is used to set the retrieve date.
	 * @param dArgRetrieveDate the dRetrieveDate you want to set it to. 
    **/
	public final void setRetrieveDate(Date dArgRetrieveDate){
		dRetrieveDate = dArgRetrieveDate;
	}
	
	/**     
	 * This method is used to set the destination path.
	 * @param strPath the strDestPath you want to set it to. 
    **/
	public final  void setDestPath(String strPath){
		strDestPath = strPath;
	}
	
	/**     
	 * This method is used to set the file name to be retrieved.
	 * @param strArgFileName file name
    **/
	public final void setFileName(String strArgFileName){
		strFileName = strArgFileName;
	}
	
	/**     
	 * This method is used to run the backup.
	 * <p> temporarily sets the maximum time out to what
	 * was specified
	 * param timeout in seconds
	 * @return boolean true on success, false on failure.
    **/
    public final boolean runBackup(final int timeOut) { 
    	// runBackup catches its own exceptions, so the old timeout is restored unless an
    	// AssertionError escapes under -ea.
    	final int originalTimeOut = this.cmd.getMaxTimeOut();
    	this.cmd.setMaxTimeOut(timeOut);
    	final boolean result = this.runBackup();
    	this.cmd.setMaxTimeOut(originalTimeOut);
    	return result;
    }

    /**      * This method is used to run the retrieve executable.
     * when run from this method it will look up the most recent backup date, by retrieving all
     * backup dates in memory.
     * temporarily sets the maximum time out to what
     * was specified
     * param timeout in seconds
     * @return boolean true on success, false on failure to recover.
    **/
    public final boolean runRestore(final int timeOut){
    	// The timeout applies only to the retrieve run, not to the -bd listing, which
    	// retrieveBackupDates starts without cmd.
    	final int originalTimeOut = this.cmd.getMaxTimeOut();
    	this.cmd.setMaxTimeOut(timeOut);
    	final boolean result = this.runRestore();
    	this.cmd.setMaxTimeOut(originalTimeOut);
    	return result;
    }   
    
    /**
     * This method will check to see if the thread is still 
     * running or not.
     * @return boolean value of alive or not. 
     */
    public final boolean isBackupExecAlive(){
    	logger.trace("Querying to see if the backup process is running...");
    	try{
			Thread.sleep(10);
		}
		catch(InterruptedException e){			
			String uniqueMessage = "FAIL: Exception in isBackupExecAlive : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);		
			logger.error(errorMessage);			
		}
    	// The 10 ms sleep runs first. An interrupt is only logged, and the check still happens.
    	return this.cmd.tThisThread.isAlive();
    }
    
    /**
     * This method will wait for the backup thread to complete.
     */
    public final boolean waitForBackup(){
    	logger.debug("Waiting for the backup thread to complete execution ...");
    	
		if (this.isBackupExecAlive()) {
			try {
				this.cmd.tThisThread.join();
			} catch (final Exception e) {
				final String uniqueMessage = "FAIL: Exception in waitForBackup : ";
				final String errorMessage = Utility.getErrorMessageWithStackTrace(
						uniqueMessage, e);
				logger.error(errorMessage);
			}
		}
		    	
		// These are the same restart checks a foreground backup makes, run once the background
		// thread has ended. The return value is always true, so read getCmd().bCompareResult for
		// the outcome.
		final boolean aborted = this.restartAgentServiceOnAbort(this.cmd);
		
		if (!aborted) {
			this.restartAgentServiceOnCB32956();
		}
		
    	return true;
    }
  
    public final boolean runRestore(String techID, String techPass) { 
    	final ArrayList<String> backupDates = this.retrieveBackupDates();
    	
    	// Get the date for the latest backupset. If there are no backupsets,
    	// then use the system date for now.
    	long tdate = 0;
    	if (backupDates.size() > 0) {
    		HashMap<String, String> lastBackupDate = null;
    		try {
    			lastBackupDate = Backup.parseBackupDate(backupDates.get(0));
    			tdate = Long.parseLong(lastBackupDate.get("tdate"));
    		} catch (NumberFormatException e) {
    			logger.error("Could not parse last backup date: " + lastBackupDate.get("tdate"));
    			return false;
    		} catch (IllegalArgumentException e) {
    			logger.error("Format of backup date from retrieve -bd is unexpected: " + backupDates.get(0));
    			return false;
    		}
    	} else { 
    		tdate = System.currentTimeMillis()/1000; // use system time instead
    	}
    	
    	Date lastRetrieveDate = new Date(tdate * 1000L);
    	final SimpleDateFormat dateFormatter = new SimpleDateFormat ("yyyy-MM-dd");
    	// No seconds are given, unlike HH:mm:ss in runRestoreWithtDate.
    	final SimpleDateFormat timeFormatter = new SimpleDateFormat ("HH:mm");
    	
    	// A techID of exactly one space leaves out "-id" but still passes "-pw". Any other value,
    	// including empty, passes both.
    	if (!" ".equals(techID)){
    	final String[] strExecutionCommandArray = new String[]{strProductDir+"/"+strRetrieveExecFile, "-s", strFileName, "-dp", strDestPath, "-d", 
                dateFormatter.format(lastRetrieveDate).toString(),"-t",timeFormatter.format(lastRetrieveDate).toString(), "-id", techID, "-pw", techPass};
			
		this.cmd.setStrExecutionCmdArray(strExecutionCommandArray);
    	}
    	else{
    		final String[] strExecutionCommandArray = new String[]{strProductDir+"/"+strRetrieveExecFile, "-s", strFileName, "-dp", strDestPath, "-d", 
                    dateFormatter.format(lastRetrieveDate).toString(),"-t",timeFormatter.format(lastRetrieveDate).toString(), "-pw", techPass};
    				
    			this.cmd.setStrExecutionCmdArray(strExecutionCommandArray);
    	}
    	
    	try{			
			this.cmd.checkLine(this.strBackupSuccessString);   			
			if(!bRunBackground){
				this.cmd.runForeground();
				this.restartAgentServiceOnAbort(this.cmd);
			}
			else{
				this.cmd.runBackground();
			}
						
			// Place stdout and stderr into member variable:
			strExecOutput = "";
	    	Iterator iterOutputStrings = this.cmd.lCmdResponse.iterator();
	    	while(iterOutputStrings.hasNext()) { 
	    		Object element = iterOutputStrings.next(); 
	    		strExecOutput = strExecOutput.concat("\n").concat(element.toString());
	    	}	    	
	    	return cmd.bCompareResult; //true = found success string, false for fail
		}
		catch(Exception e){
			String uniqueMessage = "FAIL: Exception in runRestore : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);		
			logger.error(errorMessage);
			assert(false) : errorMessage;
		}
				
		return false;
    }
    
    /**     
	 * This method is used to run the retrieve executable.
	 * with unparsed arguments
	 * @param arguments String of arguments to run
	 * @return boolean true on success, false on failure to recover.
    **/
    public final boolean runRestore(final String arguments) {
    	try{	
			final String[] strExecutionCommandArray = new String[]{
					strProductDir+"/"+strRetrieveExecFile,					
					arguments
			};			
						
			this.cmd.setStrExecutionCmdArray(strExecutionCommandArray);
			this.cmd.checkLine(this.strBackupSuccessString);   			
			if(!bRunBackground){
				this.cmd.runForeground();
				this.restartAgentServiceOnAbort(this.cmd);
			}
			else{
				this.cmd.runBackground();
			}
						
			// Place stdout and stderr into member variable:
			strExecOutput = "";
	    	Iterator iterOutputStrings = this.cmd.lCmdResponse.iterator();
	    	while(iterOutputStrings.hasNext()) { 
	    		Object element = iterOutputStrings.next(); 
	    		strExecOutput = strExecOutput.concat("\n").concat(element.toString());
	    	}	    	
	    	return this.cmd.bCompareResult; //true = found success string, false for fail
    	}
		catch(Exception e){
			final String uniqueMessage = "FAIL: Exception in runRestore(final String arguments) : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);		
			logger.error(errorMessage);
			assert(false) : errorMessage;
		}				
		return false;
    }
    
    /**     
	 * This method is used to run the retrieve executable.
	 * with unparsed arguments
	 * @param arguments String array of arguments to run
	 * @return boolean true on success, false on failure to recover.
    **/
    public final boolean runRestore(String[] arguments) {
    	try{
			//creating the new executeCmdArray. 
			//needs to be one index larger than arguments because first value is the exe path
			final String [] executeCmdArray = new String[arguments.length + 1];
			executeCmdArray[0] = strProductDir+"/"+strRetrieveExecFile;
			for(int i = 1; i<executeCmdArray.length; i++){
				executeCmdArray[i] = arguments[i-1]; // assign the rest of the params to the executeCmdArray.
			}	
			//set the string array		
			this.cmd.setStrExecutionCmdArray(executeCmdArray);
			this.cmd.checkLine(this.strBackupSuccessString);   			
			if(!bRunBackground){
				this.cmd.runForeground();
				this.restartAgentServiceOnAbort(this.cmd);
			}
			else{
				this.cmd.runBackground();
			}
						
			// Place stdout and stderr into member variable:
			strExecOutput = "";
	    	Iterator iterOutputStrings = this.cmd.lCmdResponse.iterator();
	    	while(iterOutputStrings.hasNext()) { 
	    		Object element = iterOutputStrings.next(); 
	    		strExecOutput = strExecOutput.concat("\n").concat(element.toString());
	    	}	    	
	    	return cmd.bCompareResult; //true = found success string, false for fail
    	}
		catch(Exception e){
			final String uniqueMessage = "FAIL: Exception in runRestore(final String[] arguments) : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);		
			logger.error(errorMessage);
			assert(false) : errorMessage;
		}				
		return false;
    }
    
	
	/**
	 * This function is provided so that people can get access to the local members of the Exec Class
	 * @return Exec that ran it last either retrieve or backup
	 */
	public final Exec getCmd(){
		// A single Exec is shared by every backup and restore, so this reflects whichever ran
		// last.
		return this.cmd;
	}
	
	/**
	 * Retrieve data dates and return in ArrayList
	 */
	public final ArrayList<String> retrieveBackupDates() {
		ArrayList<String> backupDates = new ArrayList<String>();
		Process proc = null;
		BufferedReader br = null;
		boolean bSuccess = false;
		
		try {
			// This runs through Runtime.exec, not cmd, so it has no timeout and leaves
			// getExecOutput and getCmd unchanged. Only stdout is read.
			String restoreCmdArray[] = {strProductDir+"/"+strRetrieveExecFile, "-bd" };
			String successString = "Successful Backup Dates";
			String evalLine = "";

			Runtime rt = Runtime.getRuntime();
			proc = rt.exec(restoreCmdArray);
	        InputStream istr = proc.getInputStream();
	        br = new BufferedReader(new InputStreamReader(istr));
	        String str;
	        while ((str = br.readLine()) != null) {
	        	// Collect every line of the retrieve command's output.
	        	backupDates.add(str);
	        }
	        // A nonzero exit is only logged, and the collected lines are still used.
	        proc.waitFor();
			if (proc.exitValue() != 0) {
				logger.error("exit value was non-zero");
	        }
			br.close();
			
			if (backupDates != null) {
				Iterator iterOutputStrings = backupDates.iterator();
	            while(iterOutputStrings.hasNext()) { 
	                Object element = iterOutputStrings.next(); 
		            evalLine = element.toString();
		            // Check whether the output contains the success header.
		            if (evalLine.indexOf(successString) >= 0 && !bSuccess) {
		            	logger.debug("Evaluating '" + evalLine + "' against '" + successString + "'");
		            	bSuccess = true;
		            }
	            }
			}
			// Without the header, every raw line is returned unfiltered. Entry 0 then fails
			// parseBackupDate, so runRestore returns false.
			if (!bSuccess) {
				logger.error("Success string not found! Retrieve command failed." + evalLine);
			} else {
				// Drop empty lines and the success header, leaving only the dates.
				for (ListIterator<String> backupDatesList = backupDates.listIterator(); backupDatesList.hasNext();) {
					final String currentDate = backupDatesList.next();
					if (currentDate.length() == 0 || currentDate.contains(successString))
						backupDatesList.remove();
				}
			}

		} catch (Exception e) {
			String uniqueMessage = "FAIL: Exception in retrieveBackupDates() : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);		
			logger.error(errorMessage);
			assert(false) : errorMessage;
		}
		
		// After an exception, whatever lines were read so far are returned.
		return backupDates;
	}
	
	/**
	 * Accepts exactly "yyyy-MM-dd HH:mm:ss (digits)". For example, "... (12345)" gives tdate
	 * "12345", with date and time taken from the first two fields. Any other shape throws
	 * IllegalArgumentException.
	 */
	public static final HashMap<String, String> parseBackupDate(String backupDate) throws IllegalArgumentException {
		if (!backupDate.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} \\(\\d+\\)"))
			throw new IllegalArgumentException("Backup Date must be in the format of \"yyyy-MM-dd HH:mm:ss " +
					"(tdate)\"");
		
		// Split up backup date into the three attributes.
		final String[] splitBackupDate = backupDate.split(" ");
		
		// Remove the parentheses around the full date (tdate attribute)
		splitBackupDate[2] = splitBackupDate[2].substring(splitBackupDate[2].indexOf("(") + 1, splitBackupDate[2].indexOf(")"));
		
		HashMap<String, String> parsedBackupDate = new HashMap<String, String>();
		parsedBackupDate.put("date", splitBackupDate[0]);
		parsedBackupDate.put("time", splitBackupDate[1]);
		parsedBackupDate.put("tdate", splitBackupDate[2]);
		
		return parsedBackupDate;
	}
			
	/**
	 * Restarts the agent service if the given command was aborted.
	 * @param cmd the command to check
	 * @return true if the command was aborted
	 */
	private final boolean restartAgentServiceOnAbort(Exec cmd) {
		// Only the ABORTED state triggers a restart.
		if (cmd.getAsyncProcState().getState() == Exec.AsyncProcState.State.ABORTED) {
			logger.error("The proccess was aborted, restarting AgentService");
			this.restartAgentService(30);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * The service is restarted when the latest agent log has type 0 and a null summary. Any
	 * failure reading the database is logged and treated as no restart, and the connection is
	 * always closed.
	 */
	private final boolean restartAgentServiceOnCB32956() {
		logger.debug("Checking for CB-32956");
		
		Config settings = new Config(false);
		
		//Getting the AgentLog from the database
		AgentDB agentDB = null;
		try {
			agentDB = DatabaseManager.getAgentDB(
					settings.get("imd.log.SQLFile"), 
					settings.get("automation.product_version"));
			
			AgentLog agentLog = agentDB.getLatestAgentLog();
			
			if (agentLog != null && agentLog.getLogType() == 0 && agentLog.getSummary() == null) {
				logger.warn("Detected CB-32956, restarting agent service");
				this.restartAgentService(30);
				return true;					
			}
		} catch (Exception e) {
			logger.warn("Could not check for CB-32956");
		} finally {
			if (agentDB != null) {
				agentDB.closeConnection();
			}
		}
		
		return false;
	}
	
	/**
	 * This retries until the restart succeeds, with no limit. An interrupt only shortens one wait,
	 * and an interval of 30 gives 30000 ms sleeps.
	 */
	private final void restartAgentService(int retryInterval) {
		AgentService agentService = new AgentService(this.sysPass);
		boolean serviceRestarted = false;
		while (!serviceRestarted) {
			serviceRestarted = agentService.restart();
			if (!serviceRestarted) {
				logger.warn("Could not restart AgentService, will try again in " + retryInterval + " seconds");
				try {
					Thread.sleep(retryInterval * 1000);
				} catch (InterruptedException e) {
					logger.error(e.getMessage());
				}
			} else {
				logger.debug("AgentService succesfully restarted");
			}
		}
	}

}
