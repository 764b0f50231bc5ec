package com.nordedex.connected;

import com.nordedex.util.Exec;
import com.nordedex.util.Utility;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * AutoIT Class for automated Windows task on a test machine.
 */

public class AutoITScript implements Runnable {
	
	private String exeName = "";
	private String expectedOutput = "";
	private String[] newExecutionCmdArray = null;
	/**
	 * Each instance keeps the result of its own run().
	 */
	private volatile boolean success = false;
	private int timeOut = 240;
	private static final Logger logger = Logger.getLogger(AutoITScript.class);
	
	/**
	 * Runs the executable and checks its output for the expected text.
	 * Several expected texts may be given separated by '|'; then all of them must be found.
	 */
	public final boolean runScript() {
	
		try {
			Exec cmd = new Exec();
			cmd.execLine(exeName);
			cmd.setMaxTimeOut(getTimeOut());
			cmd.runForeground();
			
			List <String> output = cmd.lCmdResponse;
			logger.info("output: " + output);
			String outputLine = null;
			// With empty output no line is checked, and the result is false.
			int lineNumber = 0, linesize = output.size();
			StringBuilder newFormattedOutput = null; 
			String[] outputString = null; 
			
			 logger.info("expectedOutput = " + expectedOutput);
			 
			 // With '|', each part found on any line is kept in matchedParts. Success needs
			 // every part to have been found.
			 if(expectedOutput.contains("|")) {
		        	outputString = expectedOutput.split("\\|");
		        	
		        }
			 
			 Set<String> matchedParts = new HashSet<String>();
			 
			for(; lineNumber < linesize; ++lineNumber){
				newFormattedOutput = new StringBuilder();
				// drop NUL characters from the output line
				outputLine = output.get(lineNumber);
				// NUL characters are removed so the contains checks see only the visible text.
				for(int i=0;i<outputLine.length(); i++){
					char c = outputLine.charAt(i);
					int j = (int)c;
					if(j!=0) {
						newFormattedOutput = newFormattedOutput.append(c);
					}
				}
				
				outputLine = newFormattedOutput.toString();
		
				 if(outputString != null && outputString.length > 0) {
					 
			        	for(String element: outputString) {
							// Each part is trimmed and compared without regard to case.
							if(outputLine.toLowerCase().contains(element.toLowerCase().trim())){				
								logger.info("'"+element+"' Script executed successfully!");					
								matchedParts.add(element);
							}			
			        	}
				 } else {
					 
					 // A single text is not trimmed, and the first line that contains it returns
					 // true at once.
					 if(outputLine.toLowerCase().contains(expectedOutput.toLowerCase())){				
						 logger.info("'"+expectedOutput+"' Script executed successfully!");
						 return true;
					 }
				 }
			}
			
			
			// Without '|', reaching this point means no line matched.
			if(outputString != null && matchedParts.containsAll(Arrays.asList(outputString))) {
				return true;
			} else {
				logger.info("'"+expectedOutput+"' Script not executed successfully!!");
				return false;
			}
			
		} // try 
		 catch (Exception ex) {
	        String uniqueMessage = "FAIL: Exception in run(String): ";
	        String errorMessage = Utility.getErrorMessageWithStackTrace(
	        		uniqueMessage, ex);
	        logger.error(errorMessage);
	        assert (false) : errorMessage;
	    }
		return false;
	}
	
	/**
	 * Accessors and modifier for the AutoITScript class.
	 * 
	 */
	public final String getExeName() {
		return exeName;
	}
	public final void setExeName(String exe) {
		exeName = exe;
	}
	
	public final String getExpectedOutput() {
		return expectedOutput;
	}
	public final void setExpectedOutput(String expOutput) {
		expectedOutput = expOutput;
	}
	
	public final String[] getNewExecutionCmdArray() {
		return newExecutionCmdArray;
	}
	public final void setNewExecutionCmdArray(String[] newExeCmdArray) {
		newExecutionCmdArray = newExeCmdArray;
	}
	public int getTimeOut() {
		return timeOut;
	}
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	@Override
	public void run() {
		// run() cannot return a value, so the result is stored for checkAutoITScriptSuccess.
		success = runScript();
	}
	public final boolean checkAutoITScriptSuccess() {
		return success;
	}
}
