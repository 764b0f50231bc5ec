/*
 * Restarts the agent service on the local machine and reports whether it came back. On Windows it
 * stops and starts the service through STAF, then polls its state. On Mac it finds the daemon in a
 * sudo listing, stops it, reloads its launchd plist, and polls until the listing line for the
 * daemon changes. The password constructor detects the Mac OS generation once per JVM, caches it
 * in a system property, and picks the list command and match tag from it. One Exec instance runs
 * every command, so its response and compare result always describe the most recent run.
 */
package com.nordedex.connected;

import com.ibm.staf.STAFException;
import com.nordedex.util.Exec;
import com.nordedex.util.Utility;
import com.nordedex.util.testng.qaSTAF.qaStafServicesTest;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AgentService {
	
	private final Logger logger = Logger.getLogger(AgentService.class);
	
	private final String serviceName = "AgentService";
	private final Exec cmd = new Exec();
	/**
	 * Handed to Exec as standard input; with sudo -S, sudo reads the password from there. The
	 * no-argument constructor leaves it null.
	 */
	private String sysPass = null;
	
	// MAC related items
	private final String[] macLoadCommand = {"sudo", "launchctl", "load", "-w", "/Library/LaunchDaemons/AgentService.plist"};
	private final String macStopCommand = "sudo -S launchctl stop com.ironmountain.agentservice";
	private final String macListCommandLeopard = "sudo -S launchctl list";
	private final String agentServiceTagLeopard = "com.ironmountain.agentservice";
	private final String macListCommandTiger = "sudo -S ps -w -w -x -e -o pid,command";
	private final String agentServiceTagTiger = "Library/AgentService/AgentService";
	private String macListCommand;
	private String agentServiceTag;
	/**
	 * In milliseconds. The relaunch loop adds 5000 per poll, so it gives up after 60 polls.
	 */
	private final long maxTimeout = 300000; //5 minutes
	/**
	 * System property key that caches the OS detection, so later instances skip rerunning the
	 * detection listing.
	 */
	private final String osMemoryFlag = "remember.os.platform";
	/**
	 * Machine name passed to every STAF service call.
	 */
	private final String machineName = "local";
	

	public AgentService() {
	}
	
    public AgentService(String password ) {
    	
        this.sysPass = password;

    	if(Config.isMac()) { 
    		//Check the system for Leopard
            String check = System.getProperty(osMemoryFlag);
            // Detection runs only when the cached property is unset or empty.
            if(check == null || check.equals("")){ 
                //detect OS 
                cmd.execLine(macListCommandLeopard);
                cmd.checkLine(agentServiceTagLeopard);
                cmd.setStrInput(sysPass);
                cmd.runForeground();
                // Only the first output line is checked; a line starting with PID selects the
                // Leopard commands, anything else selects Tiger.
                if (!wasPidSeen(cmd.lCmdResponse)) {
                    //this is tiger
                    System.setProperty(osMemoryFlag, "Tiger");
                }
                else {
                    //this is Leopard
                    System.setProperty(osMemoryFlag, "Leopard and Later");
                }
            }  
            // The property is set by now, either just above or by an earlier instance; any value
            // other than "Tiger" uses the launchctl commands.
            if (System.getProperty(osMemoryFlag).equals("Tiger")) {    
                //Tiger commands
                macListCommand = macListCommandTiger;
                agentServiceTag = agentServiceTagTiger;
            }
            else {
                macListCommand = macListCommandLeopard;
                agentServiceTag = agentServiceTagLeopard;
            }
    	}
    }

	/**
	 * Stops and then starts the given service through STAF
	 * @param theMachineName name of the machine to restart the service on
	 * @param theServiceName name of the service to restart
	 * @return true if the service is running afterwards
	 */
	private boolean serviceRestart(String theMachineName, String theServiceName) {
		// Stays false if any STAF call throws, because the exception is logged and swallowed.
		boolean result = false;
		String agentState = "UNKNOWN";
		try {
			qaStafServicesTest.stopService(theMachineName, theServiceName);
			waitOneSecond();
			agentState = qaStafServicesTest.getServiceState(theMachineName, theServiceName);
			logger.debug("Issued stopService: Current state of AgentService is: "+ agentState);
			qaStafServicesTest.startService(theMachineName, theServiceName);
			waitOneSecond();
			agentState = qaStafServicesTest.getServiceState(theMachineName, theServiceName);			
			logger.debug("Issued startServic: Current state of AgentSerivce is: "+agentState);
			// Only an exact RUNNING state after the start counts as success.
			result = agentState.equals("RUNNING");
		} 
		catch (Exception e) {
			logger.error("Service ERROR: " + e.getMessage());
			e.printStackTrace();
		}
		
		return result;
	}
	/**
     * Starts the given service through STAF
     * @param theMachineName name of the machine to start the service on
     * @param theServiceName name of the service to start
     * @return true if the service is running afterwards
     */
    private boolean serviceStart(String theMachineName, String theServiceName) {
        boolean result = false;
        String agentState = "UNKNOWN";
        try {
            qaStafServicesTest.startService(theMachineName, theServiceName);
            waitOneSecond();
            agentState = qaStafServicesTest.getServiceState(theMachineName, theServiceName);          
            logger.debug("Issued startServic: Current state of AgentService is: "+agentState);
            result = agentState.equals("RUNNING");
        } 
        catch (Exception e) {
            logger.error("Service ERROR: " + e.getMessage());
            e.printStackTrace();
        }
        
        return result;
    }
    /**
	 * Wait for one second
	 */
    private void waitOneSecond(){
		 // An interruption is logged and not rethrown, so the caller's wait may end early.
		 try {
			 	//wait for one second
				Thread.sleep(1000); 
			} 
			catch (InterruptedException e) {
				String uniqueMessage = "FAIL: Exception in restartWin32Service : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
				logger.error(errorMessage);
			}
    }
    /**
     * Method to restart the win32 service AgentService and wait until it is running
     */
    private boolean  restartWin32Service() {
    	boolean result = false;
    	
    	// Caps the polling at 300 rounds, each one second of sleep plus STAF calls, so about five
    	// minutes or more.
    	long maxDelay = 300; //5 minutes 
    	int countUp = 0;
    	String agentState = "UNKNOWN";

    	result = serviceRestart(machineName, serviceName);  //stop and then start the given service 

    	try {
    		agentState = qaStafServicesTest.getServiceState(machineName, serviceName);
			// countUp++ is post-increment, so the rounds run while countUp is 0 through 299: at
			// most 300.
			while (!agentState.equals("RUNNING") && maxDelay>countUp++){
				 // A STOPPED state re-issues the start; other states, such as pending ones, are
				 // only waited out.
				 if (agentState.equals("STOPPED")) {
					 logger.debug("Start the service as the state is:"+agentState);
					 result =  serviceStart(machineName, serviceName);
				 }
				 waitOneSecond();
				 agentState = qaStafServicesTest.getServiceState(machineName, serviceName);
				 logger.debug("Current state of AgentSerivce is: "+agentState);
			}
			// Overrides every earlier result, so success depends only on the last state read.
			result  = agentState.equals("RUNNING");
		} 
    	catch (STAFException e) {
			logger.error("Service ERROR: " + e.getMessage());
			e.printStackTrace();
		}
		
    	return result;
    }

	private boolean restartMacDaemon() {
		// The list output is matched against the tag. bCompareResult is read below as whether the
		// daemon appeared.
		cmd.execLine(macListCommand);
		cmd.checkLine(agentServiceTag);
		cmd.setStrInput( sysPass );
        cmd.runForeground();
        
        String strProcessId = "";
		//Check if service is running at all
		if (!cmd.bCompareResult) {
			//not found in list
			//this could either be a program error or service not running
		    logger.error("AgentService could not be found in daemon list.");
		}
		else {
		    // The whole matching listing line serves as the daemon's identity, not a parsed
		    // numeric PID.
		    strProcessId = getProcessID(cmd.lCmdResponse);
			//found AgentService running 
			//stop the daemon; any output is treated as an error
			cmd.execLine(macStopCommand);
			// ".+" matches any non-empty line, so any output from the stop command is treated as
			// failure.
			cmd.checkLine(".+");
			cmd.runForeground();
			
			if (cmd.bCompareResult) {
			    logger.error("Error while stopping AgentService:" + cmd.lCmdResponse);
			    throw new RuntimeException("Error while stopping AgentService:" + cmd.lCmdResponse);
			}
		}
		 
		// load the daemon
		cmd.setStrExecutionCmdArray(macLoadCommand);
		cmd.runForeground();

        // check if the PID has changed
        long counter = 0;
        // Polls every 5 seconds until the matching line differs from the one captured before the
        // stop. If the daemon was not found at first, the captured value is "", and the loop ends
        // as soon as a matching line appears.
        do {
            cmd.execLine(macListCommand);
            cmd.runForeground();
            try {
                Thread.sleep(5000);
            } catch (Exception e) {
                String uniqueMessage = "FAIL: Exception in restartMacDaemon(): ";
                String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
                logger.error(errorMessage);
                // An interrupted sleep ends the restart with false instead of throwing.
                return false;
            }
            counter += 5000;
            if (counter >= maxTimeout) {
                //Something is wrong... 
                logger.error("Timeout for checking AgentService relaunch");
                throw new RuntimeException("Timeout for checking AgentService relaunch!");
            }
        }
        while (strProcessId.equals(getProcessID(cmd.lCmdResponse)));
        
		logger.debug("AgentService daemon is restarted sucessfully");
		
		return true;
	}

	/**
	 * Chooses the platform path with Config.isMac.
	 */
	public final boolean restart() {
		
		if(Config.isMac()) {
			return restartMacDaemon();
		} else {
			return restartWin32Service();
		}
	}
	
    private boolean wasPidSeen(List <String> lCmdResponse) {
        Iterator <String> iList = lCmdResponse.iterator();
        String check = iList.next().toString().trim();
        return check.startsWith("PID");
    }
    
    /**
     * agentServiceTag is used inside a regular expression, so its dots match any character. The
     * first matching line is returned, or "" if none matches.
     */
    private String getProcessID(List <String> lCmdResponse) {    
        String strExecCompareString = ".*" + agentServiceTag + ".*";
        
        for(String string : lCmdResponse) {
            String strLine = string.toString();    
            logger.trace("Evaluating '" + strLine+ "' against '" + strExecCompareString + "'");

            if(strLine.matches(strExecCompareString)) {
                logger.trace("AgentService line is:" + strLine);
                return strLine;
            }
        }
        logger.error("Could not find AgentService processId");
        return "";
    }

	
	/**
	 * Manual entry point that restarts the service with a fixed password and prints the outcome.
	 */
	public static void main(String[] args) {
	    AgentService service = new AgentService("test");
	    boolean status = service.restart();
	    System.out.println("Status for starting is " + status );
	}

}
