package com.nordedex.connected.dc;

import com.nordedex.util.Exec;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
* DCMaintLog class
* Checks the presence of dcmaint log on the domain controller for a given event id.
* The following methods are there in the class.
* 
*   eventExists method
*   getEventTime method

*/

public class DCMaintLog{

	/**
	 * Folder holding eventquery.vbs. It defaults to C:\WINDOWS\system32 when imd.agent.system32Dir
	 * is not set.
	 */
	private final String queryEventVbsLocation = System.getProperty("imd.agent.system32Dir", "C:\\WINDOWS\\system32");
	private final Logger logger = Logger.getLogger("com.nordedex.connected.dc.DCMaintLog");
	
	
	/**
	* Method - eventExists
	* Description - returns true if event id exists in the domain controller, dcmaint log for a given time interval.
	* 
	*/
	public final boolean eventExists(final String eventid, final String dcServer, final String user, final String password, final String checkEventAfterThisTime)
	{    
		final StringBuilder queryEvent = new StringBuilder("CSCRIPT.EXE ");    
		queryEvent.append(this.queryEventVbsLocation);
		queryEvent.append("\\eventquery.vbs ");
		queryEvent.append("/s ");
		queryEvent.append(dcServer);
		queryEvent.append(" /u ");			
		queryEvent.append(user);
		queryEvent.append(" /p ");			
		queryEvent.append(password);
		queryEvent.append(" /fi \"ID eq ");			
		queryEvent.append(eventid);
		queryEvent.append("\" /fi \"Datetime gt ");
		// Inserted as given, with no formatting or quoting of its own.
		queryEvent.append(checkEventAfterThisTime);
		queryEvent.append("\" /l DCMaint /r 1 /fo csv");    

		// The mask below only works because the password is followed by a space in the built
		// command, so " /p <password> " appears verbatim.
		final String cmdQueryEvent = queryEvent.toString();
		// the password is masked before the command is logged
		logger.info("cmdQueryEvent="+cmdQueryEvent.replace(" /p " + password + " ", " /p **** "));

		final Exec cmd = new Exec();
		cmd.execLine(cmdQueryEvent);
		cmd.runForeground();

		final List<String> outputCmdQueryEvent = cmd.lCmdResponse;
		for(String line : outputCmdQueryEvent)
		{
			logger.debug("CmdQueryEvent output : "+line);
		}
		
		if(!cmd.lCmdResponse.isEmpty())
		{
			// Lines are checked in order and the first rule that matches decides. Matching is by
			// substring, so any line containing the id text counts as found.
			for(String line : outputCmdQueryEvent)
			{
				if(line.contains(eventid))
				{
					return true;
				}
				if(line.contains("INFO: No records available for the 'dcmaint' log with the specified criteria"))
				{
					return false;
				}				
				if(line.contains("ERROR: Invalid 'ID'"))
				{
					return false;
				}
			}
		}
		
		// No output, or no line matching any rule, reports false.
		return false;
	}
	
	
	/**
	* Method - getEventTime
	* Description - returns the date field of the latest dcmaint event with the given id, or an empty string.
	* 
	*/
	public String 	getEventTime(final String eventid, final String dcServer, final String user, final String password)
	{	
		final StringBuilder queryEvent = new StringBuilder("CSCRIPT.EXE ");	
		queryEvent.append(this.queryEventVbsLocation);
		queryEvent.append("\\eventquery.vbs ");
		queryEvent.append("/s ");
		queryEvent.append(dcServer);
		queryEvent.append(" /u ");			
		queryEvent.append(user);
		queryEvent.append(" /p ");			
		queryEvent.append(password);
		queryEvent.append(" /fi \"ID eq ");			
		queryEvent.append(eventid);
		queryEvent.append("\" /l DCMaint /r 1 /fo csv");	
		
		final String cmdQueryEvent = queryEvent.toString();
		// the password is masked before the command is logged
		logger.info("cmdQueryEvent="+cmdQueryEvent.replace(" /p " + password + " ", " /p **** "));
		
		final Exec cmd = new Exec();
		cmd.execLine(cmdQueryEvent);
		cmd.runForeground();	
		final List<String> outputCmdQueryEvent = cmd.lCmdResponse;
		final int sizeOfArray = outputCmdQueryEvent.size();		
		int arrayPosition = 0;
		String dateString = "";	
		// Three lines or fewer yield an empty string. Sizes 7 and 10 read lines 5 and 8; any other
		// larger size reads line 0.
		if(sizeOfArray > 3)
		{	
			if(sizeOfArray == 7)
				arrayPosition = 5;
			else if (sizeOfArray == 10)
				arrayPosition = 8;
			logger.info("sizeOfArray="+sizeOfArray);
			logger.info("arrayPosition="+arrayPosition);
			final String eventDetails = outputCmdQueryEvent.get(arrayPosition);	
			logger.info("eventDetails="+eventDetails);	
			final String[] commaSeperatedTokens = eventDetails.split(",");
			// Takes the third comma-separated field. This throws if the line has fewer than three
			// fields.
			dateString = commaSeperatedTokens[2];
			// Drops the first and last character, e.g. "x" in quotes becomes x.
			dateString = dateString.substring(1, dateString.length()-1);
		}			
		return dateString.toString();
	}
	
	
	/**
	 * Manual check that prints the date from getEventTime, parses it with the LONG date format,
	 * then re-renders it as MM/dd/yyyy,hh:mm:ssa.
	 */
	public static void main(String args[])
	{
		DCMaintLog dcMaintLog = new DCMaintLog();	
		String strdate = dcMaintLog.getEventTime("4108", "203.0.113.10", "localhost\\administrator", "PASSWORD");

		System.out.println("strdate="+strdate);	    
	    DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG);
	    Date dateTimeStartTimeOfIndexServer= null;
	    
	    try {
	    	dateTimeStartTimeOfIndexServer = formatter.parse(strdate);
	    	System.out.println("dateTimeStartTimeOfIndexServer=" +dateTimeStartTimeOfIndexServer);
	    	
	    } catch(Exception e) {
	    	System.out.println("PROBLEM....");
	    	e.printStackTrace();
	    }
	     
	    SimpleDateFormat formatAsRequiredForQueryEvent = new  SimpleDateFormat("MM/dd/yyyy,hh:mm:ssa");
	    String dateStringStartTimeOfIndexServer = formatAsRequiredForQueryEvent.format(dateTimeStartTimeOfIndexServer);      
	    System.out.println("dateStringStartTimeOfIndexServer="+dateStringStartTimeOfIndexServer);
	}
	
}
