/*
 * Checked exception with an optional detail message; the no-argument constructor leaves the
 * message null.
 */
package com.nordedex.util.testng;

public class ForeignTestExecException extends Exception {
	private static final long serialVersionUID = -6432118476353625198L;
	public ForeignTestExecException(){
		super();
	}
	
	public ForeignTestExecException( String what ){
		super( what );
	}
}
