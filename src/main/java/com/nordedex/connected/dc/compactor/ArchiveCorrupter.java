/*
 * Writes a two-line, tab-separated input file in the working directory that names one header field
 * of one archive, then runs an external command with that file as its argument through
 * DataCenterService. corruptHeader calls createHeaderInputFile first and runs the command only if
 * the file was written. An older input file of the same name is renamed with a millisecond
 * timestamp before the new one is written. Any exception in either step is logged, trips an
 * assertion when assertions are enabled, and yields false.
 */
package com.nordedex.connected.dc.compactor;

import com.nordedex.util.Utility;
import com.nordedex.util.io.FileHelper;

import java.io.File;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class ArchiveCorrupter {
	private static Logger logger = Logger.getLogger("com.nordedex.connected.dc.compactor.ArchiveCorrupter");
	/**
	 * Working directory at class load. The input file is written here, and the command passes the
	 * bare file name.
	 */
	private static final String inputFilePath1 = System.getProperty("user.dir");
	private static final String inputFileName1 = "ArchiveCorruptor.txt";;

	/**
	 * Writes the corruptor input file and runs ArchiveCorruptor.exe on it.
	 *
	 * @return boolean true - if the input file was created and the corruptor succeeded
	 */
	public static boolean corruptHeader(String account, String archiveName, String fieldName, int size,  long value) {
		if(!createHeaderInputFile(account, archiveName, fieldName, size, value))
			return false;
		else{
			try {
				logger.info("Run ArchiveCorruptor.exe");
				logger.info("Current Directory is:" + System.getProperty("user.dir"));
				// The first element is the program to run and the second its argument. Both are
				// relative names.
				String[] commands = {"ArchiveCorruptor.exe","ArchiveCorruptor.txt"};
				return DataCenterService.runWindowsCmdLineWithArguement(commands);
			} catch (Exception e) {
				String uniqueMessage = "FAIL: Exception in corruptHeader(String,String,long,String,int,long) : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
				logger.error(errorMessage);
				// This only fires when the JVM runs with assertions enabled. Otherwise control
				// falls through to return false.
				assert false: errorMessage;
				return false;
			}
		}
	}
	
	/**
	 * @return true if file created, false if failed
	 */
	private static boolean createHeaderInputFile(String account, String archiveName, String fieldName, int size, long value) {
		FileHelper fileHelper;
		// The current time in milliseconds gives the backup name, such as In_123456789.txt.
		String oldInputFileName = "In_" + new GregorianCalendar().getTimeInMillis()+ ".txt";
		
		File inputFile = new File(inputFilePath1, inputFileName1);
		File oldInputFile = new File(inputFilePath1, oldInputFileName);
		try {
			// rename existing file name, if exists for history backup and maintenance
			if (inputFile.exists()) {
				inputFile.renameTo(oldInputFile);
			}
			String data[] = new String[2];
			data[0] = "#Account\t"+ account;
			// For archive A1, field Flags, size 4 and value 7, this gives
			// "A1\tHeader\tFlags\t4\t7".
			data[1] = archiveName +"\t" + "Header\t"+fieldName+ "\t" +size + "\t" + value;
			
			// The path joins the working directory and the fixed file name with "/".
			fileHelper = new FileHelper(inputFilePath1 + "/" + inputFileName1);
			if(!fileHelper.createFile(data))
				return false;
			else return true;
		} catch (Exception e) {
			String uniqueMessage = "FAIL: Exception in deleteArchive(String,long,String,int,long): ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
			return false;
		}
		
	}
}
