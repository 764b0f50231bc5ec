package com.nordedex.testcontrol.connected;

import com.ibm.staf.STAFException;
import com.nordedex.testcontrol.common.ExecuteActions;
import com.nordedex.testcontrol.common.FileActions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

public class ArchiveWriterActions {
	
	private static Logger logger = Logger.getLogger("com.nordedex.testcontrol.connected.ArchiveWriterAction");
	FileActions fileAction = new FileActions();
	ExecuteActions executeAction = new ExecuteActions();
	// Constructors
	public ArchiveWriterActions() throws STAFException {
	}
	
	/**
	 * Writes to a file on the machine running this JVM, one element per line, using the platform
	 * line separator and default charset. IOExceptions are only printed, so the caller cannot tell
	 * a failed write from a successful one.
	 */
	public void createArchiveWriterInputFile(String filename, String[] linesToWrite, boolean appendToFile) {
		PrintWriter pw = null;
		
		try {
			//If appending, start writing at the end of the existing file.
			if (appendToFile) {
				pw = new PrintWriter(new FileWriter(filename, true));
			} else {
				pw = new PrintWriter(new FileWriter(filename));
			}
		
			for (int i = 0; i < linesToWrite.length; i++) {
				pw.println(linesToWrite[i]);
			}
			pw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			//Close the PrintWriter
			if (pw != null)
				pw.close();
		}
	}
	
	/**
	 * Returns false both when the copy reports failure and when STAF throws.
	 */
	public boolean copyArchiveWriter(String srcFile, String destMachine, String destFile) {
		boolean copyStatus = false;
		try {
			copyStatus = fileAction.copyFileToRemoteMachine(srcFile, destMachine, destFile);
		} catch (STAFException e) {
			e.printStackTrace();
		}
		return copyStatus;
	}
	
	public boolean copyInputFiles(String srcFile, String destMachine, String destFile) {
		boolean copyStatus = false;
		try {
			copyStatus = fileAction.copyFileToRemoteMachine(srcFile, destMachine, destFile);
		} catch (STAFException e) {
			e.printStackTrace();
		}
		return copyStatus;
	}
	
	/**
	 * The relative ArchiveWriter.txt argument is resolved in destDirectory, so the input file must
	 * already be copied there. Returns false if either directory cannot be created.
	 */
	public boolean  runArchiveWriter(String destMachine, 
									String destArchiveWriterLocation, 
									String destDirectory,
									String logFile ){
		boolean runStatus = false;
		logger.info("Run archivewriter.exe.");
		logger.info("Current Directory is:" + System.getProperty("user.dir"));
		String programName = destArchiveWriterLocation;
		String parameter = "ArchiveWriter.txt -d -n"; //runs the ArchiveWriter.txt from the destDirectory
		try {
			//create the destDirectory if it does not exist
			boolean status = fileAction.createDirIfNotExists(destMachine, destDirectory);
			if(!status) {
				logger.error("Failed to create destination directory");
				return false;
			}
			// logFile must include a directory part; for a bare file name getParent returns null.
			String logDir = new File(logFile).getParent();
			status = fileAction.createDirIfNotExists(destMachine, logDir);
			if(!status) {
				logger.error("Failed to create log directory");
				return false;
			}
			runStatus = executeAction.executeProgramWithLoggingAndWait(destMachine, destDirectory, programName, parameter, logFile);
		} catch (STAFException e) {
			e.printStackTrace();
		}
		return runStatus;
	}
}
