/*
 * Callback interface that receives output text and a boolean match result.
 */
package com.nordedex.util.testng;

public interface ProcessOutputConsumer {
	public void captureOutput( String string );
	public void captureOutputMatchStatus( boolean result );
}
