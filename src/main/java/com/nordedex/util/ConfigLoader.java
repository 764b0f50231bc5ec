/*
 * Finds the test configuration directory and stores it in ConfigPath. It tries "config" first,
 * then "regression", and throws IOException if neither exists.
 */
package com.nordedex.util;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ConfigLoader {
	
	protected String ConfigPath;
	private static Logger log = Logger.getLogger("com.nordedex.util.ConfigLoader");

	public String setup() throws IOException
	{
		String userdir = System.getProperty("user.dir");
		String fs = File.separator;
		
		log.info("User directory is " + userdir);
		
		// The relative File resolves against the working directory, while the returned path is
		// built from user.dir. For example, a user.dir of /work gives "/work/config/".
		File f = new File("config");
		if(f.exists())
		{
			ConfigPath = userdir + fs + "config/";
			log.info("Config Path from ConfigLoader class is " + ConfigPath);
		}
		else
		{
			File regressionFolder = new File("regression");
			if(regressionFolder.exists())
			{
				ConfigPath = userdir + fs + "regression/config/";
				log.info("Config Path from ConfigLoader class is " + ConfigPath);
			}
			else
			{
				throw new IOException(".properties file not found.");
			}
		}
		
		return ConfigPath;
	}

}
