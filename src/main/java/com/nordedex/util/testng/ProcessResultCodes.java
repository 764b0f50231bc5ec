package com.nordedex.util.testng;

/**
* ProcessResultCodes are a series of values that are returned by the
* LocalForeignTestExec.  
*
*/

public class ProcessResultCodes {
	
	public static final int PROCESS_SUCCESS = 0;
	/**
	 * RemoteForeignTestExec also treats a remote rc equal to this as a timeout.
	 */
	public static final int PROCESS_TIMEOUT = 37;
	public static final int PROCESS_FAIL = -1;
	
}
