package com.nordedex.util;

import java.io.File;

public class BitnessChecker
{
	private static final String BITNESS_CHECKER_DIRECTORY = "Utils";
	private static final String BITNESS_CHECKER = "bitness-checker.exe";

	public final static String getArchitecture()
	{
		String userDirectory = System.getProperty("user.dir");
		String parentDirectory = new File(userDirectory).getParent();
		String absolutePath = new File(userDirectory).getAbsolutePath();
		String bitnessCheckerLocation = null;
		String bitness = "";

		// The Utils folder under the working directory wins. Otherwise framework/Utils beside the
		// working directory is used, e.g. /x/regression looks in /x/framework/Utils.
		if(new File(absolutePath + File.separator + BITNESS_CHECKER_DIRECTORY).exists())
			bitnessCheckerLocation = absolutePath + File.separator + BITNESS_CHECKER_DIRECTORY;
		else
			bitnessCheckerLocation = parentDirectory + File.separator + "framework" + File.separator + BITNESS_CHECKER_DIRECTORY;
		String cmdLine = bitnessCheckerLocation + File.separator + BITNESS_CHECKER;

		Exec bitnessCheckerUtility = new Exec();
		bitnessCheckerUtility.execLine(cmdLine);
		bitnessCheckerUtility.runForeground();
		
		// The response can be different based on the environment and because of this the index of the
		// string which contains the information regarding the bitness will not be same in all environments
		for(String iterator : bitnessCheckerUtility.lCmdResponse)
		{
			try
			{
				// The first output line that parses whole as an int is used, so "64" gives
				// "64-bit". If no line parses, the result is an empty string.
				Integer.parseInt(iterator);
			}
			catch(NumberFormatException nfe)
			{
				continue;
			}
			
			bitness = iterator + "-bit";
			break;
		}

		return bitness;
	}

	/**
	 * This runs the external tool again on each call.
	 */
	public final static boolean isX86()
	{
		if(BitnessChecker.getArchitecture().equals("32-bit"))
			return true;
		return false;
	}

	public final static boolean isX64()
	{
		if(BitnessChecker.getArchitecture().equals("64-bit"))
			return true;
		return false;
	}


}
