package com.ibm.staf;

/**
 * STAND-IN for jstaf's com.ibm.staf.STAFUtil, whose static initialiser loads the native STAF
 * library that cannot be had on this machine. Only the member the code calls is here.
 */
public class STAFUtil {

	/** STAF's length-prefixed form of a value, ":&lt;length&gt;:&lt;data&gt;", so it needs no quoting. */
	public static String wrapData(String data) {
		return ":" + data.length() + ":" + data;
	}
}
