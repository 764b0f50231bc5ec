package com.nordedex.connected;

import com.nordedex.util.Exec;
import com.nordedex.util.Utility;

import java.util.List;

import org.apache.log4j.Logger;

public class CmdFltmc {
	private final String fltmcCommand ="FLTMC";	
	private final Logger logger = Logger.getLogger("com.nordedex.connected.fltmc");
	
	/**
	 * A line matches when it contains filterName followed by a space. The name is used as a regex,
	 * so characters like '.' match any character. Empty output throws at get(0) and returns false.
	 */
	public final boolean filterLoaded(String filterName){
		try{
			String executionLine = this.fltmcCommand;
			Exec cmd = new Exec();
			cmd.execLine(this.fltmcCommand);
			cmd.runForeground();			
			List<String> output = cmd.lCmdResponse;
			String outputLine = null;
			//get the list of loaded filters
			int lineNumber = 0;
			outputLine = output.get(lineNumber);
			int linesize = output.size();
			StringBuilder newFormattedOutput = null;
			//search for the given filter name
			//traverse to the end of the search list if it is not found.
			for(lineNumber = 0; lineNumber < linesize; lineNumber++){
				newFormattedOutput = new StringBuilder();
				outputLine = output.get(lineNumber);
				// strip NUL characters from the line
				for(int i = 0; i < outputLine.length(); i++){
					char c = outputLine.charAt(i);
					int j = (int) c; 
					if( j != 0){
						newFormattedOutput = newFormattedOutput.append(c);
					}
				}	
				outputLine = newFormattedOutput.toString();
				System.out.println(outputLine);
				//regular expression with WhiteSpces in	
				if(outputLine.matches(".*"+ filterName + " .*")){
					logger.info("'"+filterName+"' Filter driver is loaded!");
					return true;
				}
			}
			logger.info("'"+filterName+"' Filter driver is not loaded!");
			assert(false):"'"+filterName+"' Filter driver is not loaded!";
			return false;
		}
		catch(Exception ex){
			String uniqueMessage = "FAIL: Exception in filterDriverLoaded(String): ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);		
			logger.error(errorMessage);
			assert(false) : errorMessage;
			return false;
		}
	}
}
