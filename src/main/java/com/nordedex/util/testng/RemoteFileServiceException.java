/*
 * Package-private checked exception whose only constructor requires a message string.
 */
package com.nordedex.util.testng;

class RemoteFileServiceException extends Exception {
	public static final long serialVersionUID = 1L;
	public RemoteFileServiceException(String message) {
		super( message );
	}

	
}
