package com.nordedex.util.testng;

import com.nordedex.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.testng.Reporter;

/**
 * The Class StreamHandler.
 */
 class StreamHandler extends Thread {

    /** The input stream to process. */
    InputStream is;
    
    /** The output stream name. */
    String streamName;
    
    /** The output stream. */
    OutputStream os;
    
    /** The reporter. */
    Reporter logger;
    
    /** The pattern was found. */
    boolean patternFound = false;
    
    /** The search pattern. */
    String searchPattern = null;
    
    /**
     * Must be non-null, because every logged line is appended to its output buffer.
     */
    LocalForeignTestExec owner = null;
    
    /** 
     * Constructs the handler.
     * 
     * @param is the input stream.
     * @param streamName the stream name.
     * @param log the reporter.
     * @param owner the process runner collecting the output.
     */
    StreamHandler(InputStream is, String streamName, Reporter log,
    		      LocalForeignTestExec owner) {
        // Leaves searchPattern null, so no line is tested.
        this.is         = is;
        this.streamName = streamName;
        this.logger      = log;
        this.patternFound = false;
        this.owner = owner;
    }

    /** 
     * Constructs the handler.
     * 
     * @param is the input stream.
     * @param streamName the stream name.
     * @param log the reporter.
     * @param owner the process runner collecting the output.
     * @param searchPattern the search pattern.
     */
    StreamHandler(InputStream is, String streamName, Reporter log,
    		      LocalForeignTestExec owner,    
    		      String searchPattern) {
        this.is           = is;
        this.streamName   = streamName;
        this.logger       = log;
        this.patternFound = false;
        this.owner        = owner;
        this.searchPattern = searchPattern;
    }

    /** 
     * Reads the stream line by line, logging each line and checking it for the pattern.
     */
    @Override
    public void run() {
    	
        try {
            InputStreamReader isr = new InputStreamReader( is );
            
            BufferedReader    br  = new BufferedReader( isr );
            
            String            line= null;
            
            
            // Reads until the process closes the stream. Each line is logged whether or not it
            // matches.
            while( ( line = br.readLine() ) != null ){
                // capture the output to look for pattern
            	// dont do the search if we are not searching for patterns
            	if( searchPattern != null ){
	            	// A line counts if it contains the pattern literally or matches it as a
	            	// whole-line regex. For example, " Volume" hits " Volume in drive C" by the
	            	// substring test alone.
	            	boolean containsPattern = (line.indexOf(searchPattern) >= 0);
            		// matches() compiles the pattern for every line. An invalid regex throws
            		// PatternSyntaxException, which the IOException catch does not handle.
            		boolean matchesPattern = line.matches(searchPattern);
            		if( containsPattern || matchesPattern ){
	                    patternFound = true;
	                }
            	}
                log( line );
            }
        } catch (IOException ioe) {
			String uniqueMessage = "FAIL: Exception in run : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace( uniqueMessage, ioe );
		    log( errorMessage );
		    assert false : errorMessage;
            }
    }

    private  void log( String   string ){
        
        // Each line goes to stdout, to the owner's buffer and to the TestNG Reporter, with a
        // timestamp prefix.
        String msg = formatDate( new Date() ) + "| " + string + "\n";
        System.out.print( msg );
        
        owner.appendToOutput( msg );
        // also log with the TestNG reporter
        Reporter logger = this.logger;
        Reporter.log( msg );
    }
    
    /**
     * Formats a date as a log timestamp.
     * 
     * @param aDate the date to format
     * @return the formatted timestamp
     */
    public String formatDate( Date aDate ){
        // A new SimpleDateFormat is made per call because that class is not thread-safe and two
        // handlers log concurrently.
        DateFormat dfm = new SimpleDateFormat( "yyyy-MM-dd:HH:mm:ss" );
        return dfm.format( aDate );
    }
}
