/*
 * Package-private checked exception with an optional message; code outside this package cannot
 * reference it.
 */
package com.nordedex.util.testng;

class ForeignTestExecException1 extends Exception {
	private static final long serialVersionUID = 5397983848487559139L;
	public ForeignTestExecException1(){
		super();
	}
	
	public ForeignTestExecException1( String what ){
		super( what );
	}
}
