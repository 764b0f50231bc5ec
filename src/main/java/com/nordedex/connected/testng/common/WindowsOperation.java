package com.nordedex.connected.testng.common;

import com.ibm.staf.STAFException;
import com.nordedex.connected.database.Customer;
import com.nordedex.util.SystemServiceWindows;
import com.nordedex.util.Utility;
import com.nordedex.util.WinRegistry;
import com.nordedex.util.microsoft.NetUser;
import com.nordedex.util.microsoft.Win32;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This is the class to provide all windows operations like changing date for
 * testcomtrol, stopping service, starting service etc.
 * 
 */
public class WindowsOperation {
	// Configure log4j or remove if you don't want to use logging
	private static Logger logger = Logger.getLogger("tests.agent.fileType.WindowsOperation");

	/**
	 * Shared by every method below; each one calls init() before use and destroy() after, except
	 * the registry helpers, which only read its address.
	 */
	Win32 wService = null;
	public static final String StrService_vss = "VSS";
	public static final String sService_Compactor = "Compactor";
	public static final String StrTestcompactorKey = "Software\\Connected\\Compactor";
	public static final String StrTestcompactorValue = "testcompactor";
    public static final String StrSubtreeValue = "MaxFileRevisions";
    public static final String StrSubtreePickValue = "FileRevisionsPerWindow";
    


    /**
     * Static, so the last constructor that takes a Win32 sets it for every instance. It stays
     * false if only the no-arg constructor has run.
     */
    public static boolean bTestCompactorApproach; // True means 'testcompactor' registry approach, false means set system time approach
    
	public WindowsOperation() {
	}
	
	/**
	 * Initializes Win32 object.
	 */
	public WindowsOperation(Win32 wService) {
	    // The one-argument form always selects the 'testcompactor' registry approach.
	    this(wService, true);
	}
	
  /**
   * Initializes Win32 object.
   */
  public WindowsOperation(Win32 wService, boolean bTestCompactorApproach) {
    WindowsOperation.bTestCompactorApproach = bTestCompactorApproach;
    this.wService = wService;
  }	
	/// Stop service specified in the parameter.
	/**
	 * Stop specified service.
	 */
	final public void lserviceStop(String StrService) {
		wService.init();
		logger.debug("Stopping the service: '" + StrService + "'");
		boolean stopped = wService.serviceStop(StrService);
		assert stopped == true : "Service '" + StrService + "' failed to stop";
		wService.destroy();
	}

	/**
	 * Start specified service.
	 */
	final public void lserviceStart(String StrService) {
		wService.init();
		logger.debug("Starting the service: '" + StrService + "'");
		boolean started = wService.serviceStart(StrService);
		assert started == true : "Service '" + StrService + "' failed to start";
		wService.destroy();
	}

	/**
	 * Start Compactor service.
	 */
	final public void lserviceStart(String sService_Compactor, String sAccountNumber) {
		wService.init();
		logger.debug("Stopping the service: '" + sService_Compactor + "'");
        boolean stopped = wService.serviceStop(sService_Compactor);
        assert stopped == true : "Service '" + sService_Compactor + "' failed to stop";
		boolean queued = Customer
				.insertCompactionAccountQueue(sAccountNumber);
		assert queued == true;
		boolean started = wService.serviceStart(sService_Compactor);
		assert started == true;
		wService.destroy();
	}
	
	/**
	 * Set system date.
	 */
	final public void lsetSystemDate(int iNumOfDays) {
	  
	    // In the registry approach no clock is changed. The day count is passed to wait(int),
	    // which reads it as minutes, so 2 waits two minutes.
	    if (bTestCompactorApproach) {
	      wait(iNumOfDays);
	    } else {
    		String DATE_FORMAT = "dd-MM-yyyy";
    		wService.init();
    		Date currentSysTime = wService.getSystemTime();
    
    		Calendar c1 = Calendar.getInstance(); // today
    
    		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    
    		// Starts from the server's clock rather than the local one, so the shift is relative
    		// to the remote time.
    		c1.setTime(currentSysTime );
    
    		// n days later
    		c1.add(Calendar.DATE, iNumOfDays);
    
    		logger.debug("Before server date changed to  " + currentSysTime);
    		logger.debug("After server date changed to  " + new Date(c1.getTimeInMillis()));
    
    		wService.setSystemTime(new Date(c1.getTimeInMillis()));
    
    		wService.destroy();
	    }
	}

	/**
	 * Write the 'testcompactor' registry value.
	 */
	final public void setTestcompactor(int i)
	{
	    // Writes the number as REG_SZ text under HKLM on the machine at the Win32 address.
	    WinRegistry.writeToRemoteRegistry(wService.getStrAddress(), "HKEY_LOCAL_MACHINE\\" + StrTestcompactorKey, 
                                          StrTestcompactorValue, i + "", "REG_SZ");
	}
	
	
	/**
	 * Set system date backward.
	 */
	final public void lsetSystemDateBackward(int iNumOfDays) {
 
		// Does nothing at all in the registry approach. Days are added as given, so a negative
		// count is what moves the clock back.
		if (!bTestCompactorApproach) {
	    
    		String DATE_FORMAT = "dd-MM-yyyy";
    
    		wService.init();
    		Date currentSysTime = wService.getSystemTime();
    
    		Calendar c1 = Calendar.getInstance(); // today
    
    		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    
    		c1.setTime(currentSysTime);
    
    		// shift by n days
    		c1.add(Calendar.DATE, iNumOfDays);
    
    		logger.debug("Before server date changed to  " + currentSysTime);
    		logger.debug("After server date changed to  " + new Date(c1.getTimeInMillis()));
    
    		wService.setSystemTime(new Date(c1.getTimeInMillis()));
    
    		wService.destroy();
		}
	}

	/**
	 * Wait given number of minutes
	 * 
	 * @param minutes
	 */
	final public void wait(int minutes) {
		logger.debug("Waiting for " + minutes + " minutes.");
		try {
			// Example: 2 minutes gives 120000 ms. An interrupt is logged and the method returns
			// early instead of rethrowing.
			Thread.sleep(minutes * 60 * 1000);
		} catch (Exception e) {
			String uniqueMessage = "FAIL: Exception in wait : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
		}
	}
	
	/**
     * Wait given number of seconds, and additional milliseconds
     * 
     * @param seconds
     * @param milliseconds
     */
    final public void wait(int seconds, int milliseconds) {
        logger.debug("Waiting for " + seconds + " seconds, " + milliseconds + " milliseconds.");
        try {
            // seconds * 1000L is computed as a long. Example: 3 s and 250 ms gives 3250 ms.
            Thread.sleep((seconds * 1000L) + milliseconds);
        } catch (Exception e) {
            String uniqueMessage = "FAIL: Exception in wait : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
        }
    }	

    /**
     * Reads the key without an HKLM prefix, unlike the writers below. Integer.parseInt throws
     * NumberFormatException on a null or non-numeric value.
     */
    final public int lGetSubtreeSize()
    {
        String StrSubtreeSize;
        int    iSubtreeSize;
        
        StrSubtreeSize = wService.getRegistry(StrTestcompactorKey, StrSubtreeValue);
        iSubtreeSize = Integer.parseInt(StrSubtreeSize);
        
        return iSubtreeSize;
    }    
	
    final public void lSetSubtreeSize(int iSubtreeSize)
    {
        // The number is sent as decimal text and stored as REG_DWORD.
        WinRegistry.writeToRemoteRegistry(wService.getStrAddress(), "HKEY_LOCAL_MACHINE\\" + StrTestcompactorKey, 
                StrSubtreeValue, iSubtreeSize + "", "REG_DWORD");    
    }
    
    final public void lSetSubtreePickSize(int iSubtreeSize)
    {
        WinRegistry.writeToRemoteRegistry(wService.getStrAddress(), "HKEY_LOCAL_MACHINE\\" + StrTestcompactorKey, 
                StrSubtreePickValue, iSubtreeSize + "", "REG_DWORD");    
    }
    
    /**
     * Add user with given parameters.
     * 
     * @param userName
     * @param password
     */
    final public void addUser(String userName, String password) {
      NetUser netUser = new NetUser();
      boolean added = netUser.addUser(userName, password);
      assert added : "FAIL: Creating user '" + userName + "' with password '" + password + "' ";
    }

    /**
     * Delete user with given name.
     * 
     * @param userName
     */
    final public void deleteUser(String userName) {
      NetUser netUser = new NetUser();
      boolean deleted = netUser.deleteUser(userName);
      assert deleted : "FAIL: Deleting user '" + userName + "'! ";
    }
    
	/**
	 * Static and replaced by every SC-command call, so concurrent calls share one handle.
	 */
	protected static SystemServiceWindows ssw = null;

	  /**
	   * This method is used for getting the service state and stop the service using sc commands
	   * @param machineName
	   * @param serviceName
	   */
	public final void serviceStopSCCommand(final String machineName,
            final String serviceName){

	    try {
	      //stopping service 
	      logger.info("Getting service state and Stopping the service: '" + serviceName + "'");
	      ssw = new SystemServiceWindows(machineName,serviceName);

	      String agentState =ssw.getServiceState();
	      // Only an exact "RUNNING" is stopped. Any other state, pending ones included, takes the
	      // "already stopped" branch.
	      if(agentState.equals("RUNNING")){
	      	ssw.stopService();
	      	// Polls with no pause and no time limit until the service reports STOPPED.
	      	while (!agentState.equals("STOPPED"))
	      	{
	      		agentState =ssw.getServiceState();
	      		logger.info("Current state of service'" + serviceName + "'after stopping is: '" + agentState + "'");
	      	}
	      }else{
	      	logger.info("Service: '"+ serviceName +"'"+ "is already stopped");
	      }
	    } 
	    catch (final STAFException e) {
	      final String uniqueMessage = "FAIL: Exception in serviceStopSCCommand(String,String): ";
	      final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
	      logger.error(errorMessage);
	      // Only STAFException is caught here; other exceptions reach the caller.
	      assert false: errorMessage;
	      
	    }
	}

	/**
	   * This method is used for getting the service state and stop the service using sc commands 
	   * 
	   * @param machineName   
	   * @param serviceName
	   * @param timeout : timeout in milliseconds
	   * 	 
	   */
	public final void serviceStopSCCommand(final String machineName,
            final String serviceName, final long timeout){

	    try {
	      //stopping service 
	      logger.info("Getting service state and Stopping the service: '" + serviceName + "'");
	      ssw = new SystemServiceWindows(machineName,serviceName);

	      String agentState =ssw.getServiceState();
	      long currTime = System.currentTimeMillis();
	      // Deadline is measured from just after the first state read, e.g. timeout 30000 allows
	      // about 30 s of polling.
	      long timeoutReachedAt = currTime+timeout;
	      
	      if(agentState.equals("RUNNING")){
	      	ssw.stopService();
	      	do{
	      		// On the first pass this still holds the pre-stop state RUNNING, so at least one
	      		// poll always happens.
	      		if(agentState.equals("STOPPED"))
	      		    return;
	      		
	      		agentState =ssw.getServiceState();
	      		logger.info("Current state of service'" + serviceName + "'after stopping is: '" + agentState + "'");
	      		
	      	}while (System.currentTimeMillis() <= timeoutReachedAt);
	      	// Reaching the deadline only logs; the caller is not told the service failed to stop.
	      	logger.info("timed out....");
	      }else{
	      	logger.info("Service: '"+ serviceName +"'"+ "is already stopped");
	      }
	    } 
	    catch (final STAFException e) {
	      final String uniqueMessage = "FAIL: Exception in serviceStopSCCommand(String,String): ";
	      final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
	      logger.error(errorMessage);
	      assert false: errorMessage;
	      
	    }
	}	
	/**
	 * This method is used for getting the service state and start the service using sc commands 
	 * @param machineName
	 * @param serviceName
	 */
	 public final void serviceStartSCCommand(final String machineName,
	            final String serviceName){

	    try {
	      //starting service 
	      logger.info("Getting service state and Starting the service: '" + serviceName + "'");
	      ssw = new SystemServiceWindows(machineName,serviceName);

	      String agentState =ssw.getServiceState();
	      // Only an exact "STOPPED" is started; any other state is logged as already started.
	      if(agentState.equals("STOPPED")){
	      	ssw.startService();
	      	// Polls with no pause and no time limit until the service reports RUNNING.
	      	while (!agentState.equals("RUNNING"))
	      	{
	      		agentState =ssw.getServiceState();
	      		logger.info("Current state of service'" + serviceName + "'after starting is: '" + agentState + "'");
	      	}
	      }else{
	      	logger.info("Service: '"+ serviceName +"'"+ "is already started");
	      }
	    } 
	    catch (final STAFException e) {
	      final String uniqueMessage = "FAIL: Exception in serviceStartSCCommand(String,String): ";
	      final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
	      logger.error(errorMessage);
	      assert false: errorMessage;
	      
	    }
	}
	     
			 /**
		 * This method is used for getting the service state and start the service using sc commands 
		 * 
		 * @param machineName
		 * @param serviceName
		 * @param timeout : timeout in milliseconds
		 */
			 public final void serviceStartSCCommand(final String machineName,
			            final String serviceName, final long timeout){

			    try {
			      //starting service 
			      logger.info("Getting service state and Starting the service: '" + serviceName + "'");
			      ssw = new SystemServiceWindows(machineName,serviceName);

			      String agentState =ssw.getServiceState();
			      long currTime = System.currentTimeMillis();
			      // Same deadline rule as the stop variant: start time plus timeout in
			      // milliseconds.
			      long timeoutReachedAt = currTime+timeout;
			      
			      if(agentState.equals("STOPPED")){
			      	ssw.startService();
			      	do{
			      		if(agentState.equals("RUNNING"))
			      			return;

			      		agentState =ssw.getServiceState();
			      		logger.info("Current state of service'" + serviceName + "'after starting is: '" + agentState + "'");
			      	}while (System.currentTimeMillis() <= timeoutReachedAt);
			      	// Reaching the deadline only logs; the method returns normally.
			      	logger.info("timed out....");
			      }else{
			      	logger.info("Service: '"+ serviceName +"'"+ "is already started");
			      }
			    } 
			    catch (final STAFException e) {
			      final String uniqueMessage = "FAIL: Exception in serviceStartSCCommand(String,String): ";
			      final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			      logger.error(errorMessage);
			      assert false: errorMessage;
			    }
			}	
}
