package com.nordedex.util;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.log4j.Logger;

/**
 * Content comparison of files.
 */
public final class FilesCompare
{
	private FilesCompare() {

	}

	private static final Logger	logger	= Logger.getLogger(FilesCompare.class);

	/**
	 * @param first first file
	 * @param second second file
	 * @return true when both files exist and hold the same bytes; false otherwise or on error
	 */
	public static boolean filesIdenticalCheck(String first, String second)
	{
		try {
			long mismatch = Files.mismatch(Paths.get(first), Paths.get(second));
			if (mismatch != -1) {
				logger.debug("Files '" + first + "' and '" + second + "' differ at byte " + mismatch);
			}
			return mismatch == -1;
		} catch (Exception e) {
			logger.error("FAIL: Exception comparing '" + first + "' and '" + second + "'", e);
			return false;
		}
	}
}
