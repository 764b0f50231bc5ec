/*
 * Package-private checked exception that, unlike ForeignTestExecException, has no no-argument
 * constructor and needs a message.
 */
package com.nordedex.util.testng;

/**
 * RemoteForeignTestExecException
 * 
 */
class RemoteForeignTestExecException extends Exception {
	public static final long serialVersionUID = 1L;
	
	public RemoteForeignTestExecException( String message ){
		super(message);
	}
}
