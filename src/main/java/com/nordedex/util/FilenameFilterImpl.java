package com.nordedex.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A utility to filter a filename
 */
public class FilenameFilterImpl implements FilenameFilter {

	private String containsString = "";
	
	@Override
	public final boolean accept(final File dir, final String name) {
		// The default empty string accepts every name; a null filter string makes this throw
		// NullPointerException.
		if(name.contains(containsString)) {
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * Default Constructor
	 */
	public FilenameFilterImpl() {
		// No state to initialize
	}
	
	/**
	 * 
	 * @param stringInFileName
	 */
	public FilenameFilterImpl(final String stringInFileName) {
		containsString = stringInFileName;
	}

}
