package com.nordedex.util;

/**
 * Unchecked and package-private, so callers in this package need no throws clause.
 */
class PythonCallException extends
		RuntimeException
{
	/**  Explicit serial version UID. */
	private static final long	serialVersionUID	= -7894383411781076248L;	// NOPMD

	/**
	 * Construct a new exception with an error message.
	 * 
	 * @param	exception	the error message.
	 */
	PythonCallException(final String exception)
	{
		// Invoke the superclass constructor.
		//
		super(exception);
	}
}
