package com.nordedex.connected.testng.common;

import com.nordedex.connected.Backup;
import com.nordedex.util.Exec;
import com.nordedex.util.FilesCompare;
import com.nordedex.util.Utility;
import com.nordedex.util.io.FileHelper;
import com.nordedex.util.microsoft.CACLS;
import com.nordedex.util.microsoft.Cipher;
import com.nordedex.util.microsoft.EFSInfo;
import com.nordedex.util.microsoft.FSUtil;
import com.nordedex.util.microsoft.XCopy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import org.apache.log4j.Logger;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.taskdefs.Touch;
import org.testng.Assert;

/**
 * Many methods here do their file-system work inside a Java assert statement, so the work and its
 * check both run only when the JVM has assertions enabled (-ea); without it those calls are
 * skipped entirely. TestNG Assert calls always run and throw AssertionError. Paths are built by
 * plain string concatenation under backupDir or restoreDir, and the restore side repeats the full
 * backup path below restoreDir.
 */
public class FileOperation {
	private final Logger logger = Logger.getLogger(FileOperation.class);
	private FileHelper fHelper = new FileHelper();
	private String backupDir = "";
	private String restoreDir = "";
	private BufferedWriter fHOpenTestCase;
	private String lastOpenedFile = "";
	private final ArrayList<String> aFileList = new ArrayList<String>();

	public FileOperation(String newBackupDir, String newRestoreDir) {
		backupDir = newBackupDir;
		restoreDir = newRestoreDir;
	}

	/**
	 * Append random data to a file.
	 *
	 * @param dirname Directory name of the file
	 * @param filename Name of file to be appended
	 * @param lSize Number of bytes of random data to be appended
	 */
	public final void lAppendData(String dirname, String filename, long lSize) {
		String fullpath = backupDir + "/" + dirname + "/" + filename;
		logger.debug("Appending random data of size '" + lSize + "' byte(s) to '" + fullpath + "'");
		// The append itself sits inside the assert, so it happens only with assertions enabled.
		assert ((FileHelper.appendFileRandomData(fullpath, lSize)) == true) :
				"Error while appending data to file '" + fullpath + "'";
	}

	/**
	 * Append random data to a file and keep the file handle open.
	 *
	 * @param dirName Directory name of the file
	 * @param fileName Name of file to be appended
	 * @param fileSize Number of bytes of random data to be appended
	 */
	public final void lAppendData_FileOpen(String dirName, String fileName, long fileSize) {
		logger.debug("Appending random data of size '" + fileSize + "' byte(s) to '" + backupDir + "/" + dirName + "/" + fileName + "'");
		logger.debug("KEEPING FILE HANDLE OPEN!");
		lAppendFileRandomData_HandleOpen(backupDir + "/" + dirName + "/" + fileName, fileSize);
	}

	/**
	 * Closes the file handle that was opened
	 *
	 */
	public final void lAppendData_FileClose() {
		try {
			logger.debug("Closing file handle for " + lastOpenedFile);
			// This closes whatever the last lCreateRandFile_HandleOpen call opened. If none was
			// opened, the field is null, and the resulting exception is logged and turned into an
			// assertion failure.
			fHOpenTestCase.close();
		} catch (Exception e) {
			final String uniqueMessage = "FAIL: Exception in lAppendData_FileClose : ",
					errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);            
                    
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * Returns the last modification date/time of file
	 *
	 * @param dirName Directory containing the target file
	 * @param fileName The name of the target file
	 */
	public final long lgetFileModDate(String dirName, String fileName) {
		String fullPath = backupDir + "/" + dirName + "/" + fileName;
		logger.debug("Inside file operation file mod :" + fullPath);
		long lDate = FileHelper.getFileModDateTime(fullPath);
		return lDate;
	}

	/** Convenience method for logging the last file modified date
	 * @param dirname Directory containing the target file
	 * @param filename Name of target file
	 */
	public final void lCheckFileModDate(String dirname, String filename) {
		String fullpath = backupDir + "/" + dirname + "/" + filename;
		long lDate = FileHelper.getFileModDateTime(fullpath);
		logger.debug("Long date:" + lDate);
		logger.debug("File last modified date : " + new Date(lDate));
	}

	/** Verify that the last modified date of two files is *NOT* the same
	 * @param dirname restore directory containing retrieved file
	 * @param filename name of backed up file
	 */
	public final void lCompareDatesNotEqual(String dirname, String filename) {
		String restoreFile = restoreDir;
		String fullBackupPath = FileHelper.convertPath(backupDir + "/" + dirname);
		// Splitting on the platform separator with limit 2 drops the first path element and keeps
		// the rest. The leading backslash makes the separator a literal in the regex. If the
		// converted path holds no separator, restoreFile stays restoreDir itself.
		String[] saFullBackupPath = fullBackupPath.split("\\" + File.separator, 2);

		if (saFullBackupPath.length == 2) {
			// For example, a converted path C:\data\dir splits into "C:" and "data\dir", which
			// gives restoreDir/data\dir/filename.
			restoreFile = restoreDir + "/" + saFullBackupPath[1] + "/" + filename;
		}

		String fullname = backupDir + "/" + dirname + "/" + filename;

		Assert.assertNotEquals(FileHelper.getFileModDateTime(fullname),
				FileHelper.getFileModDateTime(restoreFile),
				"Modification dates restored file '" + restoreFile + "' is not matching with backed up file'" + fullname + "'.");
	}

	/** Create a random file of specified size in the given directory
	 * @param dirname directory where file is to be created
	 * @param filename name of the new file
	 * @param lSize size of new file
	 */
	public final void lCreateFile(String dirname, String filename, long lSize) {
		logger.debug("Creating Random file: '" + filename + "' with size of: '" + lSize + "'");
		String fullpath = backupDir + "/" + dirname;
		File fDirName = new File(fullpath);
		if (!fDirName.exists()) {
			logger.debug("Creating dir '" + fullpath + "'");
			// The result of mkdirs is not checked. If it fails, the error shows when the file is
			// created.
			fDirName.mkdirs();
		}
		String fullFileName = fullpath + "/" + filename;
		fHelper.setFile(fullFileName);

		boolean check = FileHelper.createRandFile(fullFileName, lSize);
		assert (check == true) : "Error while creating file '" + filename + "'";
	}

	/** Create a random file of specified size in the given directory
	 * @param dirname base directory where subdir will be created
	 * @param srcSubdir subdirectory name where file should be created
	 * @param filename name of the new file
	 * @param lSize size of new file
	 */
	public final void lCreateFile(String dirname, String srcSubdir, String filename, long lSize) {
		logger.debug("Creating Random file: '" + filename + "' with size of: '" + lSize + "'");
		String fullpath = backupDir + "/" + dirname + "/" + srcSubdir;
		File fDirName = new File(fullpath);
		if (!fDirName.exists()) {
			logger.debug("Creating dir '" + fullpath + "'");
			fDirName.mkdirs();
		}

		String fullFilename = fullpath + "/" + filename;
		fHelper.setFile(fullFilename);
		assert (FileHelper.createRandFile(fullFilename, lSize) == true) :
				"Error while creating file '" + filename + "'";
	}

	/** Create new Directory in the backup directory
	 * @param dirname directory to be created
	 */
	public final void lCreateDir(String dirname) {
		logger.debug("Creating Directory Structure: '" + dirname);
		String fullpath = backupDir + "/" + dirname;
		File fDirName = new File(fullpath);
		if (!fDirName.exists()) {
			logger.debug("Creating dir '" + fullpath + "'");
			fDirName.mkdirs();
		}
	}

	/** Modify/overwrite all the data in a file
	 * @param dirname directory containing the file
	 * @param filename name of file to be overwritten
	 * @param lSize new size of file
	 */
	public final void lModifyData(String dirname, String filename, long lSize) {
		logger.debug("Modifying random data to " + backupDir + "/" + dirname + "/" + filename);
		assert (FileHelper.createRandFile(backupDir + "/" + dirname + "/" + filename, lSize) == true) :
				"Error while creating file '" + backupDir + "/" + dirname + "/" + filename + "'";
	}

	/** Compare contents of a backed up file and a retrieved file. Assert if files are not the same
	 * @param dirname directory containing the file
	 * @param filename name of file to be compared
	 */
	public final void lCompareFiles(String dirname, String filename) {
		// The restore copy is expected under restoreDir followed by the whole backup path.
		// convertPath's result is joined to filename with no separator added here.
		String fullBackupFile = FileHelper.convertPath(backupDir + "/" + dirname) + filename;
		String fullRestoreFile = FileHelper.convertPath(restoreDir + "/" + backupDir + "/" + dirname) + filename;
		logger.debug("Comparing files.. Backed up file :  "
				+ fullBackupFile + " with the retrieved file : " + fullRestoreFile);

		assert (FilesCompare.filesIdenticalCheck(fullBackupFile, fullRestoreFile) == true) :
				"File comparison failed! Restored file '"
				+ fullRestoreFile + "' does not match backed up file '"
				+ fullBackupFile + "'.";
	}

	/** Compare contents of a backed up file and a retrieved file. (Files are in sub directories)
	 * @param dirname directory containing the file
	 * @param srcSubdir subdirectory containing file or empty if no subdirectory containing file
	 * @param filename name of file to be compared
	 */
	public final void lCompareFiles(String dirname, String srcSubdir, String filename) {
		String fullBackupFile = FileHelper.convertPath(backupDir + "/" + dirname + "/" + srcSubdir) + filename;
		String fullRestFile = FileHelper.convertPath(restoreDir + "/" + backupDir + "/" + dirname + "/" + srcSubdir) + filename;
		logger.debug("Backup:  " + fullBackupFile);
		logger.debug("Restore: " + fullRestFile);
		assert (FilesCompare.filesIdenticalCheck(fullBackupFile, fullRestFile) == true) :
				"File comparison failed! Restored file '"
				+ fullRestFile + "' does not match backed up file '"
				+ fullBackupFile + "'.";
	}

	/**
	 * @param backupPath backupPath
	 * @param restPath restPath
	 * @return boolean result
	 */
	public final boolean lCompareFolders(String backupPath, String restPath) {
		String backupfiles[] = null;
		String resFiles[] = null;
		try {
			logger.debug("Compare Folder of the backup path: " + backupPath + " and Restore path: " + restPath);
			final File backPath = new File(backupPath);
			final File restorePath = new File(restPath);

			final DirectoryScanner scannedBackupDir = new DirectoryScanner();
			scannedBackupDir.setBasedir(backPath);
			scannedBackupDir.scan();
			// getIncludedFiles lists only files, as paths relative to each base directory, so
			// empty directories take no part in the comparison.
			backupfiles = scannedBackupDir.getIncludedFiles();

			final DirectoryScanner resDir = new DirectoryScanner();
			resDir.setBasedir(restorePath);
			resDir.scan();
			resFiles = resDir.getIncludedFiles();
		} catch (Exception e) {
			// Scan errors, such as a missing base directory, fail the assertion when -ea is on and
			// otherwise return false.
			final String uniqueMessage = "FAIL: Exception in lCompareFolders : ",
					errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
                    

			logger.error(errorMessage);
			assert false : errorMessage;
			return false;
		}

		//Compare each file content.
		if (backupfiles.length == resFiles.length) {
			for (String backupfile : backupfiles) {
				for (int j = 0; j < resFiles.length; j++) {
					if (backupfile.compareTo(resFiles[j]) == 0) {
						// Both names are relative, so each is joined to its own base path with
						// "/".
						if (!FilesCompare.filesIdenticalCheck(backupPath + "/" + backupfile, restPath + "/" + resFiles[j])) {
							logger.debug("File content for '" + backupfile + "' does not match :::");
							return false;
						}
						break;
					} else if (j == resFiles.length - 1) {
						logger.debug("File is Missing :::");
						return false;
					}
				}
			}
		} else {
			logger.debug("File count mismatch :::");
			return false;
		}
		logger.debug("Folders are matching :::");
		return true;
	}

	/**
	 * Verify that the specified file does NOT exist in the target restore location
	 *
	 * @param dirname name of the directory containing the target file
	 * @param filename name of target file
	 */
	public final void lFileNotExist(String dirname, String filename) {
		String strRestoreFile = FileHelper.convertPath(restoreDir + backupDir + "/" + dirname) + "/" + filename;
		File testfile = new File(strRestoreFile);
		assert (!testfile.exists()) : "File '" + strRestoreFile + "' exists!";
	}

	/**
	 * Copy part of a file to a new file
	 *
	 * @param dirname name of source directory
	 * @param filename name of source file
	 * @param newFilename name of destination file
	 * @param lRandDataLength number of bytes of data to be written
	 * @param iBlockSize the block size used in transferring data from origin file to the new file
	 */
	public final void lCopyFile(String dirname, String filename, String newFilename, long lRandDataLength, int iBlockSize) {
		String originalFile = backupDir + "/" + dirname + "/" + filename;
		String newFile = backupDir + "/" + dirname + "/" + newFilename;
		logger.debug("Copying " + lRandDataLength + " bytes of data from '" + originalFile + "' to '" + newFile + "'");

		assert (FileHelper.copyFileSpecificSize(originalFile, newFile, lRandDataLength, iBlockSize) == true) : "Error while copying to file '" + newFile + "'";
	}

	/**
	 * Copy file to destination
	 *
	 * @param dirname name of source directory
	 * @param filename name of source file
	 * @param newFilename Name of destination file
	 */
	public final void lCopyFileToDest(String dirname, String filename, String newFilename) {
		String originalFile = backupDir + "/" + dirname + "/" + filename;
		String destFile = backupDir + "/" + dirname + "/" + newFilename;
		logger.debug("copying  file : " + originalFile + " to" + destFile);

		fHelper.setFile(originalFile);
		assert (fHelper.copyFile(destFile) == true) : "Could not copy file '" + originalFile + "'.";
	}

	/** Delete a file
	 * @param dirname dir name
	 * @param filename file name
	 */
	public final void lDeleteFile(String dirname, String filename) {
		String originalFile = backupDir + "/" + dirname + "/" + filename;
		logger.debug("Deleting file : " + originalFile);

		assert (FileHelper.delete(originalFile) == true) : "Could not delete file '" + originalFile + "'.";
	}

	/** Move a file to a new directory
	 * @param dirname Name of the directory where the original file is contained
	 * @param filename File name
	 * @param newDirPath Directory Name of destination
	 */
	public final void lMoveFile(String dirname, String filename, String newDirPath) {
		String originalFile = backupDir + "/" + dirname + "/" + filename;
		String newPath = backupDir + "/" + newDirPath;
		File fNewPath = new File(newPath);
		if (!fNewPath.exists()) {
			fNewPath.mkdirs();
		}
		logger.debug("Moving  file from " + originalFile + " to " + newPath);

		// The helper is rebound to the source file, while the move itself goes through the static
		// moveFile.
		fHelper = new FileHelper(originalFile);
		assert (FileHelper.moveFile(originalFile, newPath) == true) :
				"Failed to move file '" + filename + "' to new path '" + newPath + "'";
	}

	/** Rename an existing file
	 * @param dirname directory containing the target file
	 * @param filename name of original file
	 * @param newFilename name of target file
	 */
	public final void lRenameFile(String dirname, String filename, String newFilename) {
		String originalFile = backupDir + "/" + dirname + "/" + filename;
		String newFile = backupDir + "/" + dirname + "/" + newFilename;
		logger.debug("Renaming  " + filename + " to " + newFilename);

		// A new helper bound to the original path performs the rename.
		fHelper = new FileHelper(originalFile);
		assert (fHelper.renameToFile(newFile) == true) :
				"Failed to rename file '" + originalFile + "' to file '" + newFile + "'";
	}

	/** Sets the modification date of the given file
	 * @param dirname directory containing the file
	 * @param filename name of the file
	 * @param modDate new modification date of the file
	 */
	public final void lSetFileModDate(String dirname, String filename, String modDate) {
		String originalFile = backupDir + "/" + dirname + "/" + filename;
		try {
			// The date must match dd-MMM-yy: a two-digit day, a month abbreviation in the default
			// locale, and a two-digit year, which SimpleDateFormat places within 80 years before
			// and 20 years after now. The time becomes midnight in the default time zone. Text
			// that does not parse lands in the catch and fails the assertion.
			final DateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
			final Date dt = formatter.parse(modDate);
			long longDate = dt.getTime();
			logger.debug("Setting file last modified date to " + modDate + "( Long format : " + longDate + ")");

			FileHelper.setFileModDateTime(originalFile, longDate);
		} catch (Exception ex) {
			final String uniqueMessage = "FAIL: Exception in lSetFileModDate : ",
					errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);                  
             
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * Change file property to read only
	 * @param dirname directory containing the file
	 * @param filename name of the file
	 */
	public final void lSetFileReadOnly(String dirname, String filename) {
		logger.debug("Setting file to read only...");
		FileHelper.setFileReadOnlyProperty(backupDir + "/" + dirname + "/" + filename);
	}

	// <editor-fold defaultstate="collapsed" desc="Append Random Data to File">

	/** Append random data to a file
	 *  File is NOT closed at the end of this method call.
	 * @param filePath full path of the file to be appended
	 * @param randDataLength Desired random data length of the file.
	 */
	public final void lAppendFileRandomData_HandleOpen(String filePath, long randDataLength) {
		// Appends in 512-byte blocks and leaves the writer open.
		lCreateRandFile_HandleOpen(filePath, randDataLength, 512, true);
	}

	/** Create/Append a file filled with random data with the specified data length
	 * and keep the file handle open.
	 * @param filePath full path of the file to be created/appended
	 * @param randDataLength used to specify the size of the file to be created
	 * @param blockSize Size of array used to populate the file with random data (faster than byte-by-byte write)
	 * @param bAppend Set to TRUE for appending and FALSE for creating file
	 */
	public final void lCreateRandFile_HandleOpen(String filePath, long randDataLength, int blockSize, boolean bAppend) {
		try {
			long lDivLoopCount = randDataLength / blockSize; // divisible loop count
			// The size is split into full blocks plus a remainder. For example, 1300 bytes with
			// blockSize 512 gives two writes of 512 and one final write of 276.
			int iModLoopCount = (int) (randDataLength % blockSize); // mod loop count
			String randByteArray;
			// The handle is kept in a field so that lAppendData_FileClose can close it later. Only
			// one handle is held at a time, and a new call replaces the reference without closing
			// the earlier writer. Data buffered by BufferedWriter reaches the file only on flush
			// or close.
			fHOpenTestCase = new BufferedWriter(new FileWriter(filePath, StandardCharsets.ISO_8859_1, bAppend));
			lastOpenedFile = filePath;
			for (long i = 0; i < lDivLoopCount; i++) {
				randByteArray = new String(lGenerateRandDataByteArray(blockSize), StandardCharsets.ISO_8859_1);
				fHOpenTestCase.write(randByteArray, 0, randByteArray.length());
			}
			if (iModLoopCount > 0) {
				randByteArray = new String(lGenerateRandDataByteArray(iModLoopCount), StandardCharsets.ISO_8859_1);
				fHOpenTestCase.write(randByteArray, 0, randByteArray.length());
			}
		} catch (Exception e) {
			final String uniqueMessage = "FAIL: Exception in lCreateRandFile_HandleOpen : ",
					errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/** Generate an array of random data
	 * @param iLengthOfArray length of the array of random data
	 * @return Returns Random Data (as byte array)
	 */
	public final byte[] lGenerateRandDataByteArray(int iLengthOfArray) {
		byte randByteSize[] = new byte[iLengthOfArray];
		// Each call uses a new unseeded Random, so the content differs between calls and between
		// runs.
		Random randGen = new Random();
		randGen.nextBytes(randByteSize);
		return randByteSize;
	}

	// </editor-fold>

	public final void lTouch(String sDirName, String sFileName) {
		Touch touch = new Touch();
		// Ant's Touch creates the file if it is absent and sets its modification time to now.
		File file = new File(backupDir + "/" + sDirName, sFileName);
		touch.setFile(file);
		touch.execute();
	}

	// <editor-fold defaultstate="collapsed" desc="Create Multiple Directory and Files">
	/**
	 * Create a Multilevel Directory for the given directory
	 */
	public final void lCreateMultipleDirFile(String dirname, String filename, long lSize, int lRandomDirCount, int lRandomFileCount) {
		logger.debug("Creating Random files: '" + filename + "' with size of: '" + lSize + "'");
		logger.debug("..." + lRandomDirCount + " directories, " + lRandomFileCount + " files each");

		for (int i = 1; i <= lRandomDirCount; i++) {
			// Each numbered directory sits inside dirname, e.g. backupDir/logs/logs1 for dirname
			// "logs".
			String fullpath = backupDir + "/" + dirname + "/" + dirname + i;
			File fDirName = new File(fullpath);
			logger.trace("Creating dir '" + fullpath + "'");
			fDirName.mkdirs();

			// The last directory is created empty. With lRandomDirCount 3, dirname1 and dirname2
			// each get lRandomFileCount files and dirname3 gets none. File names are the counter
			// placed before filename, e.g. 2 and "data.bin" give "2data.bin".
			if (i != lRandomDirCount) {
				for (int j = 1; j <= lRandomFileCount; j++) {
					String strModFileName = j + filename;
					logger.trace("Value of the file::::" + strModFileName);
					String fullFilename = fullpath + "/" + strModFileName;
					fHelper.setFile(fullFilename);
					assert (FileHelper.createRandFile(fullFilename, lSize) == true) :
							"Error while creating file '" + filename + "'";
				}//for loop J
			}
		}//for loop I

		// The pause blocks the calling test thread. An interruption is only logged, not failed,
		// and ends the wait early.
		try {
			Thread.sleep(1300000); // wait roughly 21 minutes
		} catch (Exception e) {
			final String uniqueMessage = "FAIL: Exception in lCreateMultipleDirFile : ",
					errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            

			logger.error(errorMessage);
		}
	}

	/**
	 * @param parentDirectoryPath parentDirectoryPath
	 * @param dirName dirName
	 * @param fileName fileName
	 * @param fileSize file size
	 * @param randomDirCount Random Dir Count
	 * @param randomFileCount Random File Count
	 * @param isSimilar isSimilar
	 * @return return Array List
	 */
	public final ArrayList<String> createMultipleDirFiles(String parentDirectoryPath, String dirName, String fileName,
			long fileSize, int randomDirCount, int randomFileCount, boolean isSimilar) {
		// aFileList is one shared field. Each call clears it and returns that same list object, so
		// a list kept from an earlier call is emptied and refilled by the next call. lModifyFiles
		// works on whatever the list holds.
		if (aFileList.size() > 0) {
			aFileList.clear();
		}
		String strModFileName = "";
		String fullpath = "", fullFilename = "";
		File fDirName = null;
		logger.info("Creating Random file: '" + fileName + "' with size of: '" + fileSize + "'");
		logger.info("..." + randomDirCount + " directories, " + randomFileCount + " files each");

		try {
			for (int i = 1; i <= randomDirCount; i++) {
				//TODO make createDir() method and use to create multiple files
				fullpath = parentDirectoryPath + "/" + dirName + "/" + dirName + i;
				fDirName = new File(fullpath);
				logger.trace("Creating dir '" + fullpath + "'");
				// A directory that already exists is skipped whole: no files are created in it and
				// none of its paths are added. A repeat call with the same names therefore returns
				// an empty list.
				if (!fDirName.exists()) {
					fDirName.mkdirs();

					if (i <= randomDirCount) {
						for (int j = 1; j <= randomFileCount; j++) {
							if (isSimilar) {
								strModFileName = fileName;
							} else {
								// Non-similar names carry both counters. For example, j 2, dirName
								// "d", i 3 and fileName "f.txt" give "2_d3_f.txt". With isSimilar,
								// every pass of j writes the same file again, and its path is
								// added to the list once per pass.
								strModFileName = j + "_" + dirName + i + "_" + fileName;
							}
							logger.trace("Value of the file::::" + strModFileName);
							fullFilename = fullpath + "/" + strModFileName;
							fHelper.setFile(fullFilename);
							assert (FileHelper.createRandFile(fullFilename, fileSize) == true) :
									"Error while creating file '" + fileName + "'";
							aFileList.add(fullFilename);
						}//for loop J
					}
				}
			}
		} catch (Exception ex) {
			// A failed assertion in the loop throws AssertionError, which this catch does not
			// take. Only other exceptions reach it.
			final String uniqueMessage = "FAIL: Exception in createMultipleDirFiles(String,String,String,String,long,int,int,boolean): ",
					errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
		return aFileList;
	}

	/**
	 * Create a Multilevel Directory for the given directory
	 * @param dirname dirname
	 * @param filename filename
	 * @param lSize lSize
	 * @param lRandomDirCount lRandomDirCount
	 * @param lRandomFileCount lRandomFileCount
	 * @param bSimilar bSimilar
	 * @return aFileList
	 */
	public final ArrayList<String> lCreateMultipleDirFile(String dirname, String filename, long lSize, int lRandomDirCount,
			int lRandomFileCount, boolean bSimilar) {
		if (aFileList.size() > 0) {
			aFileList.clear();
		}
		String strModFileName = "";
		String fullpath = "", fullFilename = "";
		File fDirName = null;
		logger.debug("Creating Random file: '" + filename + "' with size of: '" + lSize + "'");
		logger.debug("..." + lRandomDirCount + " directories, " + lRandomFileCount + " files each");

		for (int i = 1; i <= lRandomDirCount; i++) {
			//TODO make createDir() method and use to create multiple files
			fullpath = backupDir + "/" + dirname + "/" + dirname + i;
			fDirName = new File(fullpath);
			logger.debug("Creating dir '" + fullpath + "'");
			// Same rules as createMultipleDirFiles: existing directories are skipped whole and the
			// shared aFileList is cleared and refilled.
			if (!fDirName.exists()) {
				fDirName.mkdirs();

				if (i <= lRandomDirCount) {
					for (int j = 1; j <= lRandomFileCount; j++) {
						if (bSimilar) {
							strModFileName = filename;
						} else {
							strModFileName = j + "_" + dirname + i + "_" + filename;
						}
						logger.debug("Value of the file::::" + strModFileName);
						fullFilename = fullpath + "/" + strModFileName;
						fHelper.setFile(fullFilename);
						assert (FileHelper.createRandFile(fullFilename, lSize) == true) :
								"Error while creating file '" + filename + "'";
						aFileList.add(fullFilename);
					}//for loop J
				}
			}
		}//for loop I
		return aFileList;
	}

	/**
	 * Create a single Directory and corresponding number of files
	 */
	public final void lCreateMultipleFile(String dirname, String filename, long lSize, long lRandomFileCount) {
		logger.debug("Creating Random files: '" + filename + "' with size of: '" + lSize + "'");
		logger.debug("..." + lRandomFileCount + " files");

		String fullpath = backupDir + "/" + dirname;
		File fDirName = new File(fullpath);
		String strModFileName = "";
		String extension = "";
		if (!fDirName.exists()) {
			logger.debug("Creating dir '" + fullpath + "'");
			fDirName.mkdirs();
		}
		// A name with at least one dot is split at runs of dots. Every part but the last is joined
		// without dots, and the counter goes before the last part. For example, "a.b.txt" with
		// three files gives "ab0.txt", "ab1.txt" and "ab2.txt". A name without a dot just gets the
		// counter appended: "data0", "data1".
		if (filename.matches(".*\\.+.*")) {
			String[] name = filename.split("[\\.]+");
			int j = 0;
			for (j = 0; j < name.length - 1; j++) {
				strModFileName += name[j];
			}
			extension = "." + name[j];
		} else {
			strModFileName = filename;
		}

		for (long i = 0; i < lRandomFileCount; i++) {
			String fullFilename = fullpath + "/" + strModFileName + i + extension;
			fHelper.setFile(fullFilename);
			assert (FileHelper.createRandFile(fullFilename, lSize) == true) :
					"Error while creating file ''" + filename;
		}
	}

	// </editor-fold>

	/**
	 * Check for Retrieved Files
	 *
	 * @param dirname directory containing backed up file
	 * @param filename name of backed up file
	 */
	public final void lCheckRetrievedFiles(String dirname, String filename) {
		String backupFile = backupDir + "/" + dirname + "/" + filename;
		String restoreDirSafe = FileHelper.convertPath(restoreDir);
		// The whole backup path, not just the file name, is appended to the restore directory.
		String fullRestoreFile = restoreDirSafe + backupFile;
		File restFile = new File(fullRestoreFile);
		Assert.assertEquals(restFile.exists(), true, "File not located in the specified location: " + fullRestoreFile);
	}

	/**
	 * Check that every file of the given directory was retrieved with the same size
	 * @param dirName String representing the directory path
	 */
	public final void checkRetrievedFilesDirSize(String dirName) {
		long bakFileSize, retFileSize;
		String backupFile;
		File restFile;
		// getAllFiles receives dirName as given. The lookup below needs Windows absolute paths
		// with a drive prefix.
		ArrayList<String> fileList = fHelper.getAllFiles(dirName);
		String restoreDirSafe = FileHelper.convertPath(restoreDir);
		Iterator fileIterator = fileList.iterator();
		while (fileIterator.hasNext()) {
			Object element = fileIterator.next();
			backupFile = (String) element;
			// The text after the first ":\" is appended to the converted restore directory. For
			// example, C:\data\a.txt is looked up as restoreDirSafe + "data\a.txt".
			String fullRestoreFile = restoreDirSafe + backupFile.substring(backupFile.indexOf(":\\") + 2, backupFile.length());
			restFile = new File(fullRestoreFile);
			Assert.assertEquals(restFile.exists(), true, "File not located in the specified location: " + fullRestoreFile);
			bakFileSize = FileHelper.getFileSize(backupFile);
			retFileSize = FileHelper.getFileSize(restFile.getPath());
			logger.debug("Backed up file : " + backupFile);
			logger.debug("Retrieved file : " + restFile.getPath());
			logger.debug("Backed up file size : " + bakFileSize);
			logger.debug("Retrieved file size : " + retFileSize);
			Assert.assertEquals(retFileSize, bakFileSize, "File Size comparison failed! ");
		} // while
	}

	/**
	 * Verify that the backed up file size and the retrieved file size are matching.
	 * @param dirname directory containing backed up file(also the retrieved file)
	 * @param filename name of source file
	 */
	public final void lCheckFileSize(String dirname, String filename) {
		logger.debug("Verifying the retrieved file size to the backed up file ... " + filename);

		String backupFile = backupDir + "/" + dirname + "/" + filename;
		String restoreFile = FileHelper.convertPath(restoreDir) + backupFile;
		long lBakFileSize = FileHelper.getFileSize(backupFile);
		long lRetFileSize = FileHelper.getFileSize(restoreFile);

		Assert.assertEquals(lRetFileSize, lBakFileSize, "File Size comparison failed! ");
	}

	/**
	 * @param dirname The directory of the file you want to add a resource fork to.
	 */
	public final void lAddResourceFork(String dirname, String filename, long resourceSize) {
		// The fork is written through lCreateFile as the path filename/rsrc inside dirname, filled
		// with resourceSize random bytes.
		lCreateFile(dirname, filename + "/rsrc", resourceSize);
	}

	/**
	 * Creates the symbolic link file for a file
	 * @param dirname Directory containing the source file and location for link file
	 * @param filename File name to create symbolic for
	 * @param symLinkFile the name of the symbolic link file
	 */
	public final void lCreateSymbolicLink(String dirname, String filename, String symLinkFile) {
		String filePath = FileHelper.convertPath(backupDir + "/" + dirname);
		Assert.assertEquals(FileHelper.createSymlink(filePath + filename, filePath + symLinkFile), true,
				"Unable to create a symbolic link for : " + filename);
	}

	/**
	 * Creates the symbolic link file for a file
	 * @param dirname Directory containing the source file
	 * @param filename File name of source file
	 * @param altDirName Alternate directory to containing symbolic link file
	 * @param symlinkFile the name of the symbolic link file
	 */
	public final void lCreateSymbolicLink(String dirname, String filename, String altDirName, String symlinkFile) {
		String path1 = FileHelper.convertPath(backupDir + "/" + dirname);
		String path2 = FileHelper.convertPath(backupDir + "/" + altDirName);
		Assert.assertEquals(FileHelper.createSymlink(path1 + filename, path2 + symlinkFile), true,
				"Unable to create a symbolic link for : " + filename);
	}

	/**
	 * Modify the ACL information for the specified file.
	 *
	 * @param dirName The directory where the file is located.
	 * @param acl The acl as it will be added if this was done on the Mac command line.
	 * for example: "user:sampleuser:allow dir_execute,list,search,readattr" (without quotes)
	 *
	 */
	public final void modifyACL(String dirName, String fileName, String password, String acl) {
		try {
			Exec backupExec = new Exec();
			String fullname = backupDir + "/" + dirName + "/" + fileName;
			// The array form passes acl as a single argument, so spaces inside it are not split
			// apart.
			String codeCall[] = {"sudo", "chmod", "+a", acl, fullname};
			backupExec.setStrExecutionCmdArray(codeCall);
			backupExec.checkLine(".+");
			// The password is handed to the process as input for sudo.
			backupExec.strInput = password;
			backupExec.runForeground();
			// The command counts as successful only when bCompareResult stays false after the ".+"
			// check set up above.
			assert backupExec.bCompareResult == false :
					"Execution returned following error" + backupExec.lCmdResponse;
		} catch (Exception e) {
			final String uniqueMessage = "FAIL: Exception in ModifyACL : ",
					errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * Modify the permission  information for the specified file.
	 *
	 * @param dirName The directory where the file is located.
	 *
	 */
	public final void modifyPermissions(String dirName, String fileName, String password) {
		try {
			Exec backupExec = new Exec();
			String fullname = backupDir + "/" + dirName + "/" + fileName;
			String strExecutionCommand = "sudo chmod +x " + fullname;
			logger.debug("the command is" + strExecutionCommand);
			backupExec.execLine(strExecutionCommand);
			backupExec.checkLine(".+");
			backupExec.strInput = password;
			backupExec.runForeground();
			assert backupExec.bCompareResult == false :
					"Execution returned following error" + backupExec.lCmdResponse;
		} catch (Exception e) {
			final String uniqueMessage = "FAIL: Exception in ModifyPermissions : ",
					errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param dirname The parent directory of the new directory.
	 * @param newDirName Name of the directory to create.
	 */
	public final void lCreateDir(String dirname, String newDirName) {
		File newDir = new File(backupDir + "/" + dirname + "/" + newDirName);
		// File.mkdirs returns false when the directory already exists. Unlike lCreateDir(String),
		// this therefore fails on an existing directory.
		assert (newDir.mkdirs() == true) : "Could not create directory " + newDirName;
	}

	/**
	 * Copy file to a target directory
	 *
	 * @param dirname directory name of source directory
	 * @param srcSubdir subdirectory containing file or empty if no subdirectory containing file
	 * @param srcFilename name of source file
	 * @param targetSubdir subdirectory of target file or empty if no subdirectory containing target file
	 * @param targetFilename name of target file
	 */
	public final void lCopyFile(String dirname, String srcSubdir, String srcFilename, String targetSubdir, String targetFilename) {
		String originalFile = backupDir + "/" + dirname + "/" + srcSubdir + "/" + srcFilename;
		String targetFile = backupDir + "/" + dirname + "/" + targetSubdir + "/" + targetFilename;
		logger.debug("copying  file : " + originalFile + " to" + targetFile);

		fHelper.setFile(originalFile);
		assert (fHelper.copyFile(targetFile) == true) : "Could not copy file '" + originalFile + "'.";
	}

	/**
	 * Verify if the file is empty
	 *
	 * @param dirname directory containing the file
	 * @param filename name of the file to verify
	 */
	public final void lCheckFileIfEmpty(String dirname, String filename) {
		logger.debug("Verifying if the file size is 0 ... ");
		String backupDirPath = backupDir + dirname + "/" + filename;
		String backupFile = FileHelper.convertPath(backupDirPath);

		Assert.assertEquals(FileHelper.getFileSize(backupFile), 0L, "File not empty! ");
	}

	/**
	 * Appends random data to all Files in the fileList
	 *
	 * @param lSize number of bytes of random data to be appended
	 */
	public final void lModifyFiles(long lSize) {
		// This acts on the paths left in aFileList by the last createMultipleDirFiles or
		// six-argument lCreateMultipleDirFile call. If that list is empty, nothing happens.
		for (int i = 0; i < aFileList.size(); i++) {
			logger.debug("Modifying file :" + aFileList.get(i));
			Assert.assertEquals(FileHelper.appendFileRandomData(aFileList.get(i), lSize), true,
					"Unable to append data to file : " + aFileList.get(i));
		}
	}

	/**
	 * Verify that the file was not retrieved
	 *
	 * @param dirname directory containing the file
	 * @param filename name of the file
	 */
	public final void lCheckNoRetrievedFiles(String dirname, String filename) {
		String backupFile = backupDir + "/" + dirname + "/" + filename;
		String restoreDirSafe = FileHelper.convertPath(restoreDir);
		String fullRestoreFile = restoreDirSafe + backupFile;
		File fRestFile = new File(fullRestoreFile);
		// Passes only when the restored file does not exist.
		Assert.assertEquals(fRestFile.exists(), !true, "File not located in the specified location: " + fullRestoreFile);
	}

	/**
	 * Create a new directory in C:
	 *
	 * @param dirname directory name to create in C:
	 */
	public final void lCreateNewDir(String dirname) {
		logger.debug("Creating Directory Structure: '" + dirname);
		// This is a fixed location on drive C:, outside backupDir.
		String fullpath = "c:/" + dirname;
		File fDirName = new File(fullpath);
		if (!fDirName.exists()) {
			logger.debug("Creating dir '" + fullpath + "'");
			fDirName.mkdirs();
		}
	}

	/**
	 * Rename an existing directory
	 *
	 * @param dirname directory name to be renamed
	 * @param newDirname target directory name
	 */
	public final void lRenameDir(String dirname, String newDirname) {
		String originalDir = backupDir + "/" + dirname;
		String newDir = backupDir + "/" + newDirname;
		logger.debug("Renaming  " + dirname + " to " + newDirname);

		originalDir = FileHelper.convertPath(originalDir);
		// Directories are renamed through the same helper call as files, after both paths are
		// converted.
		fHelper = new FileHelper(originalDir);

		String newDirPath = FileHelper.convertPath(newDir);
		assert (fHelper.renameToFile(newDirPath) == true) :
				"Failed to rename Directory '" + originalDir + "' to Directory '" + newDirname + "'";
	}

	/**
	 * Copy file to specific destination specified by directory name
	 *
	 * @param dirname original directory name
	 * @param newDirName destination directory
	 * @param filename original file name
	 * @param newFileName destination new file name
	 */
	public final void lCopyFileToNewDest(String dirname, String newDirName, String filename, String newFileName) {
		String originalFile = backupDir + "/" + dirname + "/" + filename;
		// The destination is on drive C:, not under backupDir.
		String destFile = "C:/" + newDirName + "/" + newFileName;
		logger.info("WARNING!  copy to a hard-wired windows location                 -- invalid on Mac!");
		logger.debug("copying  file : " + originalFile + " to" + destFile);

		fHelper.setFile(originalFile);
		assert (fHelper.copyFile(destFile) == true) : "Could not copy file '" + originalFile + "'.";
	}

	/**
	 * Deletes the Directory Structure.
	 */
	public final void lDeleteFolder(String dirname) {
		String originalFolder = backupDir + "/" + dirname;
		logger.debug("Deleting Directory : " + originalFolder);

		fHelper.setFile(originalFolder);
		assert (FileHelper.deleteDir(originalFolder) == true) :
				"Could not delete Directory '" + originalFolder + "'.";
	}

	/**
	 * Verify if Backed up file size of the retrieved file and source file are the same
	 *
	 * @param dirname directory containing the files
	 * @param backedupFile name of source file
	 * @param restFile name of destination file
	 */
	public final void lCheckFileSize(String dirname, String backedupFile, String restFile) {
		logger.debug("Verifying the file size Retrieved vs Backed up file : " + restFile + " vs" + backedupFile);

		String backupFile = FileHelper.convertPath(backupDir) + dirname + "/" + backedupFile;
		String restoreFile = FileHelper.convertPath(restoreDir) + backupDir + dirname + "/" + restFile;
		long lBakFileSize = FileHelper.getFileSize(backupFile);
		long lRetFileSize = FileHelper.getFileSize(restoreFile);

		logger.debug("Backed up file : " + backupFile);
		logger.debug("Retrieved file : " + restoreFile);
		logger.debug("Backed up file size : " + lBakFileSize);
		logger.debug("Retrieved file size : " + lRetFileSize);

		Assert.assertEquals(lRetFileSize, lBakFileSize, "File Size comparison failed! ");
	}

	/**
	 * Create Random files in a folder
	 * @param dirName name of folder
	 * @param fileName base name of the files; a counter is inserted before the extension
	 * @param fileSize file size of the created files 
	 * @param lRandomFileCount how many files to create
	 * @return fileList ArrayList of files created
	 */
	public final ArrayList<String> lCreateFilesInFolder(String dirName, String fileName, long fileSize, long lRandomFileCount) {
		ArrayList<String> fileList = new ArrayList<>();
		String strModFileName = "";
		String extension = "";

		String fullpath = backupDir + "/" + dirName;
		File fDirName = new File(fullpath);
		logger.debug("Creating Random files: '" + fileName + "' with size of: '" + fileSize + "'");
		logger.debug("..." + lRandomFileCount + " files");

		if (!fDirName.exists()) {
			logger.debug("Creating dir '" + fullpath + "'");
			fDirName.mkdirs();
		}

		// Same naming rule as lCreateMultipleFile. Here each created path is also returned, in
		// creation order, in a list that belongs to this call only.
		if (fileName.matches(".*\\.+.*")) {
			String[] name = fileName.split("[\\.]+");
			int j = 0;
			for (j = 0; j < name.length - 1; j++) {
				strModFileName += name[j];
			}
			extension = "." + name[j];
		} else {
			strModFileName = fileName;
		}

		for (long i = 0; i < lRandomFileCount; i++) {
			String fullFilename = fullpath + "/" + strModFileName + i + extension;
			fHelper.setFile(fullFilename);
			assert (FileHelper.createRandFile(fullFilename, fileSize) == true) :
					"Error while creating file ''" + fileName;
			fileList.add(fullFilename);
		}

		return fileList;
	}

	/**
	 * Encrypt a file in the backup directory
	 * @param dirName name of folder
	 * @param fileName name of the file to encrypt
	 */
	public final void encryptFile(String dirName, String fileName) {
		String completePath = FileHelper.convertPath(backupDir) + dirName;
		Cipher cipher = new Cipher();
		assert cipher.encryptFile(completePath, fileName) : "FAIL: Error while encrypting:" + completePath + "\\" + fileName;
	}

	/**
	 * Given a folder enrypt all the files that exist there
	 * @param dirName name of folder
	 */
	public final void encryptBackupFolder(String dirName) {
		String completePath = FileHelper.convertPath(backupDir) + dirName;
		Cipher cipher = new Cipher();
		assert cipher.encryptFolder(completePath) : "FAIL: Error while encrypting:" + completePath;
	}

	/**
	 * Encrypt the restore folder, creating it if needed
	 * @param dirName name of folder
	 */
	public final void encryptRestoreFolder(String dirName) {
		// The restore folder may not exist before retrieval, so it is created before encryption.
		String completePath = FileHelper.convertPath(restoreDir + "/" + backupDir) + dirName;
		File dir = new File(completePath);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		Cipher cipher = new Cipher();
		assert cipher.encryptFolder(completePath) : "FAIL: Error while encrypting:" + completePath;
	}

	/**
	 * Check whether the file is encrypted
	 * @param dirName name of folder
	 * @param fileName name of the file to check
	 */
	public final void checkIfEncrypted(String dirName, String fileName) {
		String completePath = FileHelper.convertPath(backupDir) + dirName;
		Cipher cipher = new Cipher();
		assert cipher.isEncrypted(completePath, fileName) : "FAIL: Either file is not encrypted or there is some error for checking encryption for:" + completePath + "\\" + fileName;
	}

	/**
	 * Check whether the folder and/or all its files are encrypted
	 * @param dirName name of folder
	 */
	public final void checkIfEncrypted(String dirName) {
		// Here the folder itself is checked: backupDir is the path and dirName is passed as the
		// name.
		String completePath = FileHelper.convertPath(backupDir);
		Cipher cipher = new Cipher();
		assert cipher.isEncrypted(completePath, dirName) : "FAIL: Either folder is not encrypted or there is some error for checking encryption for:" + completePath + "\\" + dirName;
	}

	/**
	 * Check that the restored folder is not encrypted
	 * @param dirName name of folder
	 */
	public final void checkIfRestoredIsNotEncrypted(String dirName) {
		String completePath = FileHelper.convertPath(restoreDir + "/" + backupDir);
		Cipher cipher = new Cipher();
		assert !cipher.isEncrypted(completePath, dirName) : "FAIL: Either folder is encrypted or there is some error for checking encryption for:" + completePath + "\\" + dirName;
	}

	/**
	 * Copy a file to another folder using xcopy on Windows
	 * @param srcDirName name of source folder
	 * @param destDirName destination folder
	 * @param fileName name of the file to copy
	 */
	public final void windowsCopyFileTo(String srcDirName, String destDirName, String fileName) {
		// The path is built with a backslash, for xcopy on Windows.
		String scrFile = FileHelper.convertPath(backupDir) + srcDirName + "\\" + fileName;
		String completeDestPath = FileHelper.convertPath(backupDir) + destDirName;
		XCopy xcopy = new XCopy();
		assert xcopy.copyFile(scrFile, completeDestPath) : "FAIL: Error while copying '" + scrFile + "' to '" + completeDestPath + "'";
	}

	/**
	 * Verify whether the current user has encrypted the file passed
	 * @param dirName name of the folder to check
	 * @param fileName name of the file to check
	 */
	public final void checkEncryptedForCurrentUser(String dirName, String fileName) {
		String completePath = FileHelper.convertPath(restoreDir + "/" + backupDir) + dirName;
		EFSInfo objEFSInfo = new EFSInfo();
		assert objEFSInfo.isEncryptedByLoggedInUser(completePath, fileName) : "FAIL: File " + completePath + "\\" + fileName + " is not encrypted by logged in user or there is any error checking encryption.";
	}

	/**
	 * Verify whether the current user has encrypted the folder passed
	 * @param dirName name of the folder to check
	 */
	public final void checkEncryptedForCurrentUser(String dirName) {
		String completePath = FileHelper.convertPath(restoreDir + "/" + backupDir);
		EFSInfo objEFSInfo = new EFSInfo();
		assert objEFSInfo.isEncryptedByLoggedInUser(completePath, dirName) : "FAIL: Directory " + completePath + "\\" + dirName + " is not encrypted by logged in user or there is any error checking encryption.";
	}

	/**
	 * Verify if the setup files exists on given path
	 * @param setupFiles ArrayList of setup files
	 * @param suiteName Suite name
	 * @return true if all files exists,false otherwise
	 */
	public final boolean verifySetup(ArrayList<File> setupFiles, String suiteName) {
		for (int i = 0; i < setupFiles.size(); i++) {
			// Null entries are skipped. The first missing file fails the test through Assert.fail.
			if (setupFiles.get(i) == null) {
				continue;
			}
			if (!setupFiles.get(i).exists()) {
				logger.error("Test Suite " + suiteName + " FAIL: '" + setupFiles.get(i) + "' does not exists.");
				Assert.fail("Test Suite " + suiteName + " FAIL: '" + setupFiles.get(i) + "' does not exists.");
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the Sparse flag for the specified file.
	 * @param dirName Directory path
	 * @param fileName name of file to set as sparse.
	 */
	public final void setSparseFlag(String dirName, String fileName) {
		FSUtil fsutilObj = new FSUtil();
		String completePath = FileHelper.convertPath(backupDir + "/" + dirName);
		assert fsutilObj.setFileAsSparse(completePath, fileName) : "FAIL: Failed to set sparse flag for file '" + completePath + "/" + fileName + "'";
	}

	/**
	 * Creates a hard link file for the given file
	 * @param dirName Directory containing the specified file.
	 * @param fileName Name of the original file.
	 * @param hardLinkFile the name of the hard link file
	 */
	public final void createHardlinkFile(String dirName, String fileName, String hardLinkFile) {
		FSUtil fsutilObj = new FSUtil();
		String filePath = FileHelper.convertPath(backupDir + "/" + dirName);
		// In this argument order, the new link's directory and name come before those of the
		// original file.
		Assert.assertEquals(fsutilObj.createHardlink(filePath, hardLinkFile, filePath, fileName), true,
				"FAIL: Unable to create a symbolic link for : " + fileName);
	}

	/**
	 *
	 * @param dirName Directory containing the specified file.
	 * @param fileName Name of the original file.
	 * @param userDomainName The domain of user for which we need to change permission.
	 * @param userName The user name for which we need to change permission.
	 * @param permission The complete combination of permission to be granted.
	 */
	public final void applyPermissionToFile(String dirName, String fileName, String userDomainName, String userName, char permission) {
		CACLS cacls = new CACLS();
		String testDirPath = FileHelper.convertPath(backupDir + "/" + dirName);
		boolean isPermissionGranted = cacls.grantPermission(testDirPath, fileName, userDomainName, userName, permission);
		assert isPermissionGranted : "FAIL: Permission not applied to file!!";
	}

	/**
	 *
	 * @param dirName Directory containing the specified file.
	 * @param fileName Name of the original file.
	 * @param userDomainName The domain of user for which we need to change permission.
	 * @param userName The user name for which we need to change permission.
	 * @param permission The complete combination of permission to be changed.
	 */
	public final void replacePermissionToFile(String dirName, String fileName, String userDomainName, String userName, char permission) {
		CACLS cacls = new CACLS();
		String testDirPath = FileHelper.convertPath(backupDir + "/" + dirName);
		boolean isPermissionReplaced = cacls.replacePermission(testDirPath, fileName, userDomainName, userName, permission);
		assert isPermissionReplaced : "FAIL: Permission not changed to file!!";
	}

	/**
	 *
	 * @param dirName Directory containing the specified file.
	 * @param fileName Name of the original file.
	 * @param userDomainName The domain of user for which we need to read permission.
	 * @param userName The user name for which we need to read permission.
	 * @param permission The complete combination of permission to be read.
	 */
	public final void readPermissionOfFile(String dirName, String fileName, String userDomainName, String userName, char permission) {
		CACLS cacls = new CACLS();
		String restoreTestDirPath = FileHelper.convertPath(restoreDir + "/" + backupDir + "/" + dirName);
		char permissionRead = (char) cacls.readPermission(restoreTestDirPath, fileName, userDomainName, userName);
		Assert.assertEquals(permissionRead, permission, "FAIL: Could not read the permission!!");
	}

	/**
	 *
	 * @param dirName Directory containing the specified file.
	 * @param fileName Name of the original file.
	 * @param textToFile The text for file creation
	 * @param fileSize THe file size for creation of file
	 * @param mode The mode in which we are writing to file.
	 * @param backupObj object of backup library to run backup in a thread.
	 * @return true when file is modified according to the selected mode.
	 */
	public final boolean modifyFileDuringBackup(String dirName, String fileName, String textToFile, long fileSize, char mode, Backup backupObj) {
		String dirPath = FileHelper.convertPath(backupDir + dirName);

		Assert.assertEquals(FileHelper.createDir(dirPath), true, "Failed to create directory!");
		String file = dirPath + "/" + fileName;
		fHelper.setFile(file);
		logger.info("Modifying file during the backup process..." + file);
		// The modification repeats for as long as the backup thread is alive, so the file may
		// change many times. 'A' appends, 'C' recreates the file with fileSize random bytes, 'I'
		// inserts text at a random spot, and 'P' prepends. An unknown mode only logs, and the loop
		// keeps going until the backup ends.
		while (backupObj.isBackupExecAlive()) {
			try {
				switch (mode) {
					case 'A':
						logger.info("Appending data to file...");
						fHelper.appendFile(textToFile);
						break;
					case 'C':
						logger.info("Creating a random file...");
						Assert.assertEquals(FileHelper.createRandFile(file, fileSize), true, "Failed to create random file!");
						break;
					case 'I':
						logger.info("Inserting data to file...");
						Assert.assertEquals(fHelper.insertDataAtRandom(textToFile), true, "Failed to insert data to the specified file!");
						break;
					case 'P':
						logger.info("Prepending data to file...");
						Assert.assertEquals(fHelper.prependDataToFile(textToFile), true, "Failed to prepend data to the specified file!");
						break;
					default:
						logger.error("Invalid file mode " + mode);
				}
			} catch (Exception err) {
				// A failed TestNG assertion throws AssertionError, which this catch does not take,
				// so it ends the loop and the method at once. Other exceptions are logged and
				// asserted.
				final String uniqueMessage = "FAIL: Exception in lModifyFileDuringBackup : ",
						errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, err);                  

				logger.error(errorMessage);
				assert false : errorMessage;
			}
		}
		// The method returns true only after the wait for the backup thread succeeds. A failed
		// wait throws instead.
		Assert.assertEquals(backupObj.waitForBackup(), true, "Couldn't wait for backup thread to finish execution...");
		return true;
	}

	/**
	 * Compare contents of a backed up file and a retrieved file. Assert if files are not the same
	 * @param backupFilePath path where the backup file is located
	 * @param backupFileName name of backup file
	 * @param restoreFilePath path where the retrieved file is located
	 * @param restoreFileName name of retrieved file
	 */
	public final void compareFiles(String backupFilePath, String backupFileName, String restoreFilePath, String restoreFileName) {
		String fullBackupFile = FileHelper.convertPath(backupFilePath) + backupFileName;
		String fullRestoreFile = FileHelper.convertPath(restoreFilePath) + restoreFileName;
		logger.info("Comparing files.. Backed up file :  "
				+ fullBackupFile + " with the retrieved file : " + fullRestoreFile);

		assert (FilesCompare.filesIdenticalCheck(fullBackupFile, fullRestoreFile) == true) :
				"File comparison failed! Restored file '"
				+ fullRestoreFile + "' does not match backed up file '"
				+ fullBackupFile + "'.";
	}

	/**
	 * Check whether the restored files are encrypted or not
	 * @param dirName name of folder
	 */
	public final void checkIfRestoredIsEncrypted(String dirName) {
		String completePath = FileHelper.convertPath(restoreDir + "/" + backupDir);
		Cipher cipher = new Cipher();
		assert cipher.isEncrypted(completePath, dirName) : "FAIL: Either folder is not encrypted or there is some error for checking encryption for:" + completePath + "\\" + dirName;
	}

	/**
	 * Get file paths for specified no of files of specified file extensions in a dir
	 * @param dirPath Dir path for which files are to be found
	 * @param noOfFiles No of files required for same extension
	 * @param fileExtension extension of files for which paths are to be returned
	 * @return ArrayList of size "noOfFiles" containing filePaths
	 */
	public final ArrayList<String> getFilesInDir(String dirPath, int noOfFiles, String fileExtension) {
		final ArrayList<String> selectedFileList = new ArrayList<String>();
		final ArrayList<String> allFilesInDir = fHelper.getAllFiles(dirPath);
		int fileCount = 0;

		for (String filePath : allFilesInDir) {
			// The extension is the text after the last dot. A path with no dot yields the whole
			// path.
			String extentension = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
			// fileExtension is a regular expression matched against the whole extension,
			// case-sensitively. "*" is handled separately because it is not a valid pattern on its
			// own. Selection follows getAllFiles order and stops at noOfFiles.
			if (fileExtension.equalsIgnoreCase("*") || extentension.matches(fileExtension)) {
				if (fileCount >= noOfFiles) {
					break;
				} else {
					selectedFileList.add(filePath);
					fileCount++;
				}
			}
		}

		// With noOfFiles 0, or no matching file, the count stays 0 and the assertion fails.
		assert !(fileCount == 0) :
				"FAIL: No files with extension " + fileExtension + " found in " + dirPath + " or number of files found is zero";

		return selectedFileList;
	}
}
