package com.nordedex.testcontrol.common;

import com.ibm.staf.STAFException;
import com.nordedex.util.testng.qaSTAF.qaSTAFFileService;
import com.nordedex.util.testng.qaSTAF.qaSTAFPing;

import java.io.File;

import org.apache.log4j.Logger;

public class FileActions {
	private qaSTAFFileService fileService = new qaSTAFFileService("fileService");
	private qaSTAFPing qaSTAFPingService = new qaSTAFPing();
	private static Logger logger = Logger
			.getLogger("com.nordedex.testcontrol.common.FileActions");

	public FileActions() throws STAFException {

	}

	/**
	 * isRemoteMachinePingable pings the machine specified by the parameter
	 * "machine" and returns true if pinging is successful and false if pinging
	 * is not successful
	 * 
	 * @param machine
	 * @return boolean
	 * @throws STAFException
	 */

	public boolean isRemoteMachinePingable(String machine)
			throws STAFException {
		// Every file operation below checks reachability through this STAF ping first.
		boolean isMachinePingable = qaSTAFPingService
				.ping(machine);

		if (isMachinePingable) {
			logger.info("Machine " + machine + " could be pinged\n");
		} else {
			String errorMessage = "The Agent Machine "
					+ machine
					+ " could not be pinged - "
					+ "Please make sure if STAF is running on that machine and the machine is up";
			logger.error(errorMessage);
		}
		return isMachinePingable;
	}

	/**
	 * This method removes the directory specified by "dir" on the machine
	 * specified by "machine"
	 * 
	 * @param machine
	 * @param dir
	 * @throws STAFException 
	 */
	public void removeDir(String machine, String dir) throws STAFException {

		// An unreachable machine is only logged; the method returns normally either way.
		if (isRemoteMachinePingable(machine)) {
			File dirToRemove = new File(dir);

			fileService.rmdir(machine, dir);
			logger.info("Removed directory " + dir + " on " + machine
					+ " successfully");
		} else {
			logger.error("Directory is not removed as STAF is not running on "
					+ machine);

		}
	}

	/**
	 * This method removes the file specified by "file" on the machine specified
	 * by "machine"
	 * 
	 * @param machine
	 * @param file
	 * @throws STAFException 
	 */
	public void removeFile(String machine, String file) throws STAFException {

		// As with removeDir, an unreachable machine gives no signal beyond the log.
		if (isRemoteMachinePingable(machine)) {
			File fileToRemove = new File(file);

			fileService.rmFile(machine, file);
			logger.info("Removed file " + file + " on " + machine
					+ " successfully");
		} else {
			logger.error("Directory is not removed as STAF is not running on "
					+ machine);
		}
	}

	/**
	 * copyFileToRemoteMachine copies a file or directory specified by srcFile
	 * on the local machine to given remote machine destFile
	 * 
	 * @param srcFile
	 * @param destMachine
	 * @param destFile
	 * @return boolean
	 * @throws STAFException
	 */

	public boolean copyFileToRemoteMachine(String srcFile, String destMachine,
			String destFile) throws STAFException {
		// True means the target answered the ping and copyFile returned without throwing.
		if (isRemoteMachinePingable(destMachine)) {
			fileService.copyFile("local", srcFile, destMachine, destFile);
			return true;
		}
		return false;
	}

	/**
	 * copyFileFromRemoteMachine copies a file or directory specified by srcFile
	 * on the given Remote machine to destFile on given remote machine
	 * 
	 * @param srcMachine
	 * @param srcFile
	 * @param destMachine
	 * @param destFile
	 * @return boolean
	 * @throws STAFException
	 */
	public boolean copyFileFromRemoteMachine(String srcMachine, String srcFile,
			String destMachine, String destFile) throws STAFException {
		// Only the destination is pinged; the source machine is not checked.
		if (isRemoteMachinePingable(destMachine)) {
			fileService.copyFile(srcMachine, srcFile, destMachine, destFile);
			return true;
		}
		return false;
	}

	/**
	 * This method is used to create directory on Remote Machine, if the
	 * directory does not exist.
	 * 
	 * @param machine
	 * @param dir
	 * @return boolean
	 */

	public boolean createDirIfNotExists(String machine, String dir)
			 {
		// Paths are backslash-escaped before reaching the STAF file service; the log messages use
		// the raw path. An existing directory returns true without mkdir.
		if (!fileService.exists(machine, ActionUtils.escapeBackslashes(dir))) {
			logger.info("Creating directory '" + dir + "' on machine '"
					+ machine + "'");
			try {
			    fileService.mkdir(machine, ActionUtils.escapeBackslashes(dir));
			} catch(STAFException e){
                logger.error("Cannot create directory '" + dir + "' on machine '" + machine + "'");
                logger.error("STAF error: " + e.getMessage());
                // A failed mkdir is reported as false rather than thrown.
                return false;
            }
		}
		return true;
	}

	/**
	 * This method checks if a given action file exists on given remote machine
	 * and returns
	 * 
	 * @param machine
	 * @param file
	 * @return boolean
	 */
	public boolean checkFileExists(String machine, String file) {
		// A missing file returns false without logging.
		if (fileService.exists(machine, ActionUtils.escapeBackslashes(file))) {
			logger.info("File " + file + "exists on machine " + machine);
			return true;
		}
		return false;
	}

}
