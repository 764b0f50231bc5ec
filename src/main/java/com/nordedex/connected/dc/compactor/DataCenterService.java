package com.nordedex.connected.dc.compactor;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * The <code>DataCenterService</code> class is a Service Object. It provide common generic methods.
 */
public class DataCenterService {
	private DataCenter dc;
	private static Logger logger = Logger.getLogger("com.nordedex.connected.dc.compactor.DataCenterService");
	public DataCenterService(DataCenter dc){
		this.dc = dc;
	}

	/**
	 * Log the DataCenter settings
	 */
	public void getDataCenterInfo(){
		logger.info("The DataCenter host name is: " + dc.getDataCenterHostName());
		logger.info("The DataCenter domain is: " + dc.getDataCenterDomain());
		logger.info("The DataCenter is installed on Drive " + dc.getDataCenterDrive());
		logger.info("The DataCenter Customers folder is located on Drive " + dc.getDataCenterCustomersDrive());
		logger.info("The DataCenter Database server name is  " + dc.getDataCenterDBServerName());
		if(!dc.getISMirrored())
			logger.info("The DataCenter is stand-alone.");
		else
			logger.info("The DataCenter is mirrored and the mirrored DataCenter host name is " + dc.getMirroredDataCenterHostName());
	}
	
	/**
	 * The single string is split on spaces by Runtime.exec, so arguments containing spaces need
	 * the array variant.
	 */
	public static boolean runWindowsCmdLine(String cmdLine) {
		// Stays -1 when the command cannot be run, so that case reports failure.
		int returnValue = -1;

		try {
			System.out.println("Running command: " + cmdLine);
			Process p = Runtime.getRuntime().exec(cmdLine);
			// Both streams are drained while the command runs, so it never blocks on a full pipe.
			StreamGobbler stdInput = new StreamGobbler(p.getInputStream(), " ");
			StreamGobbler stdError = new StreamGobbler(p.getErrorStream(), " ");
			stdInput.start();
			stdError.start();
			p.waitFor();
			returnValue = p.exitValue();
			stdInput.join();
			stdError.join();

			// Logs stdout only on exit code 0, and stderr only otherwise.
			if (returnValue == 0) {
				for (String s : stdInput.lCmdResponse) {
					logger.info(s);
				}
			} else {
				System.out.println("Here is the standard error of the command (if any):\n");
				for (String s : stdError.lCmdResponse) {
					logger.error(s);
				}
			}
		} catch (Exception e) {
			logger.error("Error: running the commandline!" + cmdLine);
			logger.error(e.toString());
			e.printStackTrace();
		}
		return (returnValue == 0);
	}
	
	/**
	 * Each array element reaches the process as one argument, with no shell parsing. Both gobblers
	 * start before waitFor, so they run while the child executes.
	 */
	public static boolean runWindowsCmdLineWithArguement(String[] cmdLines) {
	      int exitValue = -1;
		  try{
		         Process p =Runtime.getRuntime().exec(cmdLines);
		         StreamGobbler errorGobbler  = new StreamGobbler(p.getErrorStream(), " ");            
		         StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream(), " ");    
		         errorGobbler.start();
		         outputGobbler.start();
		         exitValue = p.waitFor();
		         if(exitValue != 0){
		        	 logger.error("ERROR: the cmd has been failed.");
		         }
		  }
		  catch(Throwable t){
		         t.printStackTrace();
		  }	
		  return (exitValue == 0);
	}	
		
	public void runPoolServer() {
		// cmd.exe /C interprets the ">" and "cmd.log" elements, so the stop output goes to cmd.log
		// in the working directory.
		String[] command = new String[] { "cmd.exe", "/C", "sc", "stop", "poolserver", ">", "cmd.log" };
		DataCenterService.runWindowsCmdLineWithArguement(command);
		command = new String[] { "cmd.exe", "/C", "sc", "start", "poolserver" };
		DataCenterService.runWindowsCmdLineWithArguement(command);
		try {
            // Stop comes before start so the service restarts. The 60 s sleep gives it time to
            // come up before the caller goes on.
            Thread.sleep(60*1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
	}
	
	public String getHostName(){
		try {
			InetAddress addr = InetAddress.getLocalHost();
			   String hostname = addr.getHostName();
			   return hostname;
			 } catch (UnknownHostException e){	 
			// Null when the local host name cannot be resolved.
			return null;
	   }
	}	
	
	public DataCenter getDataCenter() {
		return dc;
	}
}
