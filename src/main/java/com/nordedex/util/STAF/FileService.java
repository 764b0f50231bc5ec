package com.nordedex.util.STAF;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;

import java.io.File;

import org.apache.log4j.Logger;

public class FileService extends BaseClass {

	protected Logger logger = Logger.getLogger(FileService.class);
	
	public FileService() throws STAFException {
		super();
	}

	/**
	 * Check if the file exists on the specified machine ... does not distinguish between files and directories
	 * 
	 * @param machine The remote machine to check
	 * @param path The path to check
	 * 
	 * @return true if the path exists on the system, false otherwise
	 */
	public boolean exists(String machine, String path)
	{
		// Any nonzero rc gives false, so an unreachable machine reads the same as a missing path.
		String cmd = String.format("QUERY ENTRY %s", safe(path)); 
		logger.debug("STAF>> "+cmd);
		STAFResult result = handle.submit2(machine, "FS", cmd);
		if (result.rc == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Given a path, determine if it is a file or not
	 * 
	 * @param machine The remote machine to check
	 * @param path The path to check
	 * @return true if path is a file, false otherwise or it does not exist
	 */
	public boolean isFile(String machine, String path) {
		String cmd = String.format("GET ENTRY %s TYPE",safe(path)); 
		logger.debug("STAF>> "+cmd);
		STAFResult result = handle.submit2(machine, "FS", cmd);
		if (result.rc != 0) {
			return false;
		}
		// Any TYPE text that contains the letter "F" counts as a file.
		return result.result.contains("F");
	}

	/**
	 * Create all of the necessary folders on machine to support the dir path 
	 * @param machine The target system
	 * @param path The path to create (full)
	 * @return A STAF result object or throws an exception
	 * @throws STAFException
	 */
	public STAFResult mkdir(String machine, String path) throws STAFException {
		String newPath = safe(path);
		String cmd = String.format("CREATE DIRECTORY %s FULLPATH",newPath); 
		logger.debug("STAF>> "+cmd);
		STAFResult result = handle.submit2(machine, "FS", cmd);
		// Failures always throw, so callers that get a return value always have rc 0.
		if (result.rc != 0) {
			throw new STAFException( result.rc, String.format("Cannot create directory '%s' on system '%s' (rc=%d) %s", 
					newPath, machine, result.rc, rcToString(result.rc)));
		}
		return result;
	}
	
	/**
	 * Remove the folder(s)
	 * 
	 * @param machine The target machine
	 * @param path The path, remember to be specific about paths ... paths are evaluated on the remote machine
	 * 
	 * @return Returns a STAF Result object or throws an exception
	 * @throws STAFException
	 */
	public STAFResult remove(String machine, String path) throws STAFException {
		String newPath = safe(path);
		String cmd = String.format("DELETE ENTRY %s RECURSE CONFIRM", newPath);
		logger.debug("STAF>> " + cmd );
		STAFResult result = handle.submit2(machine, "FS", cmd);
		// rc 48 is tolerated
		if (result.rc != 0 && result.rc != 48) {
			throw new STAFException(result.rc, String.format("Cannot delete directory '%s' on system '%s' (rc=%d) %s", 
				path, machine, result.rc, rcToString(result.rc)));
		}
		return result;
	}

	/**
	 * Copy all of the files in the remote folder to another remote system
	 * 
	 * @param fromMachine Source system
	 * @param fromFolder Source path
	 * @param toMachine Destination system
	 * @param toFolder Destination path
	 * @return A STAFResult or STAFException
	 * @throws STAFException
	 */
	public STAFResult copyFolder(String fromMachine, String fromFolder, String toMachine, String toFolder) throws STAFException {
		// The destination folder is created first. Because mkdir throws on failure, the copy is
		// never attempted if that step fails.
		mkdir(toMachine, toFolder);
		String fromPath = safe(fromFolder);
		String toPath = safe(toFolder);
		// IGNOREERRORS lets the copy continue past individual file failures, so rc 0 does not
		// prove that every file was copied.
		String cmd = String.format("COPY DIRECTORY %s TODIRECTORY %s TOMACHINE %s RECURSE KEEPEMPTYDIRECTORIES IGNOREERRORS ", fromPath, toPath, toMachine);
		logger.debug("STAF>> "+cmd);
		STAFResult result = handle.submit2(fromMachine, "FS", cmd );
		if (result.rc != 0) {
			throw new STAFException(result.rc, String.format("Cannot copy directory '%s' on machine '%s' to directory '%s' on machine '%s' (rc=%d %s)",
					fromFolder, fromMachine, toFolder, toMachine, result.rc, rcToString(result.rc)));
		}
		return result;
	}

	/**
	 * Copy a file from one machine to another
	 * 
	 * @param fromMachine Source machine
	 * @param fromFile Source file
	 * @param toMachine Target machine
	 * @param toFile Target file
	 * @return A STAFResult
	 * @throws STAFException
	 */
	public STAFResult copyFile(String fromMachine, String fromFile,	String toMachine, String toFile) throws STAFException {
		// getParent() returns null when toFile has no directory part, and that null is passed to mkdir.
		String parentDir = new File(normalize(toFile)).getParent();
		mkdir(toMachine, parentDir);
		String fromPath = safe(fromFile);
		String toPath = safe(toFile);
		String cmd = String.format("COPY FILE %s TOFILE %s TOMACHINE %s", fromPath, toPath, toMachine);
		logger.debug("STAF>> "+cmd);
		STAFResult result = handle.submit2(fromMachine, "FS", cmd );
		if (result.rc != 0) {
			throw new STAFException(result.rc, String.format("Cannot copy file '%s' on machine '%s' to file '%s' on machine '%s' (rc=%d %s)",
					fromFile, fromMachine, toFile, toMachine, result.rc, rcToString(result.rc)));
		}
		return result;
	}

	/**
	 * Get the contents of the specified file on a remote system
	 * 
	 * @param machine The system to get the file from
	 * @param filename The remote file to retrieve
	 * @return The file contents or throws a STAF exception
	 * @throws STAFException
	 */
	public String getFile(String machine, String filename) throws STAFException {
		String newPath = safe(filename);
		String cmd = String.format("GET FILE %s",newPath);
		logger.info("STAF>> "+cmd);
		STAFResult result = handle.submit2(machine, "FS", cmd );
		if (result.rc != 0) {
			throw new STAFException(result.rc, String.format("Cannot get file '%s' on machine %s (rc=%d) %s", filename, machine, result.rc, rcToString(result.rc)));
		}
		// The file contents come back in resultObj as a String.
		return (String)result.resultObj;
	}
}
