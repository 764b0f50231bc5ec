package com.nordedex.util.testng.qaSTAF.Python;

/**
 * This class is for handling qaSTAF specific exceptions related to performing STAF connections.
 * 
 */

class PythonStafException extends RuntimeException {
	/**
	 * Being a RuntimeException, it passes through methods that declare only STAFException, though
	 * callers may still catch it.
	 */
	private static final long serialVersionUID = -7894383411781076299L;

	/**
	 * Constructor with one string argument.  It sets the message of this exception to the given string.
	 * 
	 * @param exception the message for this exception.
	 */
	
	PythonStafException (String exception) {
		super(exception);	
	}
}
