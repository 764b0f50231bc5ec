/*
 * Holds one utility run's STAF return code and text, plus the Python script's exit code and merged
 * stdout/stderr output.
 */
package com.nordedex.util.STAF.Python;

public class Response {
	
	public int STAFrc = 0;
	public String STAFmessage = null;
	public int PYrc = 0;
	public String PYmessage = null;

}
