/*
 * Drives a backup agent from TestNG tests. It writes rule files, restarts the agent service, runs
 * command-line backups and retrievals, and asserts on their results. Settings read once in the
 * constructor (directories, executable names and remote credentials) feed every later path and
 * command. One shared Backup command object serves all backup and retrieve calls, so each method
 * sets its own background flag and, for most retrievals, its source and destination before
 * running. Rule methods either write a one-rule file and restart at once, or build up the shared
 * uRules between lbeginRules and lfinishRules.
 */
package com.nordedex.connected.testng.common;

import com.nordedex.connected.AgentService;
import com.nordedex.connected.Backup;
import com.nordedex.connected.Config;
import com.nordedex.connected.Rule;
import com.nordedex.connected.UserRules;
import com.nordedex.util.Exec;
import com.nordedex.util.Utility;
import com.nordedex.util.io.FileHelper;
import com.nordedex.util.microsoft.Win32;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.testng.Assert;

public class Agent {
	
	private final Logger logger = Logger.getLogger(Agent.class);
		
	/**
	 * Joined to rulesDir by checkAgentInstallation; the VSS file name below is joined to
	 * installDir by lCreateVssSettings.
	 */
	private final String rulesFileName = "UserRules.xml";
	private final String vssSettingsFile = "VssSettings.xml";
	
	/**
	 * Folders removed by emoCleanup; the second is used only when os.name is exactly "Windows XP".
	 */
	public final static String EMO_PATH = "C:\\ProgramData\\Email Backup Optimization\\Data\\Mail";
	public final static String EMO_PATHXP = "C:\\Documents and Settings\\All Users\\Application Data\\Email Backup Optimization\\Data\\Mail";
		
	private String logSettingsDir;
	/**
	 * Static, so each constructed Agent overwrites it and getInstallDir returns the value from the
	 * most recently built instance, or null before any is built.
	 */
	private static String installDir;
	private String backupExecFile;
	private String retrieveExecFile;
	private String rulesDir;
	/**
	 * Base folders that the path-building methods prefix; both are replaced by the constructor
	 * arguments.
	 */
	private String backupDir = "";
	private String restoreDir = "";
	private String desktopPath;
	private String sysName;
	private String sysUser;
	private String sysPass;
	private String sysDomain;
	
	private AgentService aService = null;
	/**
	 * Shared rule list used by lbeginRules, the laddRuleOnly overloads and lfinishRules; it starts
	 * as a new UserRules, so rules appended before any lbeginRules call are kept until the next
	 * reset.
	 */
	private UserRules uRules = new UserRules();
	/**
	 * Reused for every backup and retrieve; settings such as file name, destination and background
	 * persist between calls, so each method sets the ones it relies on first.
	 */
	private final Backup buCmd = new Backup();
	
	Win32 wService = null;
	WindowsOperation wOperation = null;
	
	public Agent(String myBackupDir, String myRestoreDir, AgentService myAgentService) {
		Config settings = new Config(false);
		backupDir = myBackupDir;
		restoreDir = myRestoreDir;
		aService = myAgentService;
		
		// All directory and executable names come from Config keys; later methods join them with
		// file names as they stand.
		logSettingsDir = settings.get("imd.cb.logSettingsDir");
		installDir = settings.get("imd.cb.installDir");
		backupExecFile = settings.get("imd.cb.backupExec");
		retrieveExecFile = settings.get("imd.cb.retrieveExec");
		rulesDir = settings.get("imd.cb.rulesDir");
		desktopPath = settings.get("config.path.desktop");
		
		sysName = settings.get("imd.sys.ip");
		// For user, password and domain the imd.sys value is passed as the second argument,
		// serving as the fallback when the server-specific key gives none.
		sysUser = settings.get("imd.cb.Server.compuser" , settings.get("imd.sys.user"));
		sysPass = settings.get("imd.cb.Server.comppassword", settings.get("imd.sys.password"));
		sysDomain = settings.get("imd.cb.Server.compdomain", settings.get("imd.sys.domain"));
		
		// The Windows helper is bound to the remote machine name and credentials read just above.
		wService = new Win32(sysName, sysDomain, sysUser, sysPass);
		wOperation = new WindowsOperation(wService);
	}
	
	public final void laddRule(String dirname, String filename) {
		UserRules uRulesList = null;
		
		// Builds an include rule under backupDir/dirname, splitting filename into name and
		// extension as createRule does.
		Rule testRule = createRule(dirname, filename);
		// A fresh UserRules is used, not the shared uRules, so pending rules from lbeginRules are
		// not written here.
		uRulesList = new UserRules();
		uRulesList.appendRule(testRule);
		logger.debug("Writing rule file: '" + uRulesList.getRulesFile().getName() + "'");
		uRulesList.writeFile();
		// Checked after writing; the list must hold exactly the one appended rule.
		Assert.assertEquals(uRulesList.getRules().size(), 1,
				"Number of rules does not match.  Problem deploying user rules.");
		logger.trace("Finished replacing UserRules.xml.  Restart agent service!");
		logger.info("Restarting service: 'AgentService'");
		// The restart result is not checked here, unlike the assert-wrapped restarts elsewhere.
		aService.restart();
	}
	

	/**
	 * Only appends to the shared uRules; nothing is written or restarted until lfinishRules.
	 */
	public final void laddRuleOnly(String dirname, String filename) {
		Rule testRule = createRule(dirname, filename);
		uRules.appendRule(testRule);
	}
	
	/**
	 * Builds an include rule for one file under backupDir/dirname; the last dot separates the
	 * extension and earlier dots stay in the name.
	 */
	private Rule createRule (String dirname, String filename) {
		String folder = FileHelper.convertPath(backupDir + "/" + dirname);
		// The -1 limit keeps trailing empty parts, so "name." yields ["name", ""] and an empty
		// extension rather than dropping it.
		String[] saFileName = filename.split("\\.", -1);
		String plainName = "";
		String extension = "";
		int i = 0;
		
		plainName = plainName.concat(saFileName[i]);
		
		// Rejoins every part but the last with dots, e.g. "report.final.txt" splits into three
		// parts and plainName becomes "report.final".
		for (i = 1; i < saFileName.length - 1; i++)
			plainName = plainName.concat(".").concat(saFileName[i]);
			
		// After the loop i equals length - 1 whenever there are at least two parts, so
		// "report.final.txt" gives extension "txt" and "*.*" gives name "*" and extension "*"; a
		// name without a dot has one part, i stays 1, and the extension stays empty.
		if (i == saFileName.length - 1)
			extension = saFileName[i];
			
		Rule testRule = new Rule();
		ArrayList<String> arrayOfExtensions = new ArrayList<String>();
		arrayOfExtensions.add(extension);
		testRule.setRuleName("Include automation file");
		testRule.setFolder(folder);
		testRule.setFile(plainName);
		testRule.setFileType(1);
		testRule.setRecurseDir(true);
		testRule.setSource(4);
		testRule.setLocked(false);
		testRule.setExtension(arrayOfExtensions);
		testRule.setId(0);
		return testRule;
	}

	/**
	 * Writes a single rule matching every file under a folder chosen from dirname, then restarts
	 * the service.
	 */
	public final void lAddRuleSubDir(String dirname) {
		UserRules uRulesList = null;
		String folder = "*";
		
		// Null dirname leaves the folder as "*", an empty string targets backupDir itself, and any
		// other value targets backupDir/dirname.
		if (dirname != null) {
			if (dirname.equals("")) {
				folder = FileHelper.convertPath(backupDir);
			}
			else {
				folder = FileHelper.convertPath(backupDir + "/" + dirname);
			}
		}
		
		Rule testRule = new Rule();
		ArrayList<String> arrayOfExtensions = new ArrayList<String>();
		testRule.setRuleName("Include automation file");
		testRule.setFolder(folder);
		testRule.setFile("*");
		testRule.setExtension(arrayOfExtensions);
		testRule.setFileType(1);
		testRule.setRecurseDir(true);
		testRule.setSource(4);
		testRule.setLocked(false);
		// Unlike the per-file rule builders, this one sets a match strategy and leaves the
		// extension list empty.
		testRule.setMatchStrat(3);
		
		uRulesList = new UserRules();
		uRulesList.appendRule(testRule);
		logger.debug("Writing rule file: '" + uRulesList.getRulesFile().getName()
				+ "'");
		uRulesList.writeFile();
		Assert.assertEquals(uRulesList.getRules().size(), 1,
				"Number of rules does not match.  Problem deploying user rules.");
		logger.trace("Finished replacing UserRules.xml.  Restart agent service!");
		logger.trace("Restarting service: 'AgentService'");
		// Fails with the message when restart returns false and assertions are enabled.
		assert aService.restart() : "Service 'AgentService' failed to restart";
	}
	
	/**
	 * Starts a new batch for the shared uRules; call laddRuleOnly for each rule, then lfinishRules
	 * to write and restart.
	 */
	public final void lbeginRules() {
		uRules = new UserRules();
	}
	
	/**
	 * Same reset as the no-argument form, then registers each listed drive as skipped before any
	 * rules are added.
	 */
	public final void lbeginRules(ArrayList<String> skipDisks) {
		uRules = new UserRules();
		
		for (String disk : skipDisks) 
			uRules.addSkipDrive(disk);
	}
	
	/**
	 * Appends a fully specified rule to the shared uRules without writing it; the caller passes
	 * every rule attribute.
	 */
	public final void laddRuleOnly(String rulename, String dirname, String filename, ArrayList<String> extensionList, 
			int fileType, int source, boolean scopeRecurse, ArrayList<String> typeCreateList, int matchStrat) {
		
		String folder = "*";
		
		// No "/" is inserted here, so dirname is appended straight after the converted backupDir;
		// null dirname keeps "*".
		if (dirname != null)
			folder = FileHelper.convertPath(backupDir) + dirname;
			
		Rule testRule = new Rule();
		testRule.setFolder(folder);
		testRule.setFile(filename);
		testRule.setExtension(extensionList);
		testRule.setFileType(fileType);
		testRule.setRuleName(rulename);
		testRule.setSource(source);
		testRule.setRecurseDir(scopeRecurse);
		testRule.setLocked(false);
		testRule.setId(0);
		testRule.setTypeCreate(typeCreateList);
		testRule.setMatchStrat(matchStrat); 
		
		uRules.appendRule(testRule);
	}
	
	/**
	 * Ends a batch started with lbeginRules: writes whatever the shared uRules holds, then
	 * restarts the service.
	 */
	public final void lfinishRules() {
		logger.debug("Writing rule file: '" + uRules.getRulesFile().getName()
				+ "'");
		uRules.writeFile();
		logger.trace("Finished replacing UserRules.xml.  Restart agent service!");
		logger.trace("Restarting service: 'AgentService'");
		assert aService.restart() : "Service 'AgentService' failed to restart";
	}
	
	/**
	 * Runs a foreground backup and asserts that runBackup reports success, adding the command
	 * output to the failure message.
	 */
	public final void lBackup() {
		logger.debug("Running backup... ");
		buCmd.setBackground(false);
		
		assert buCmd.runBackup() : 
			"Command-line backup did not return expected string. " 
					+ buCmd.getExecOutput();
	}
	
	/**
	 * Starts the backup in the background and hands back its process state; the runBackup result
	 * is ignored here.
	 */
	public final Exec.AsyncProcState lAsyncBackup() {
		logger.debug("Running asynchronous backup... ");
		
		buCmd.setBackground(true);
		buCmd.runBackup();
		
		return buCmd.getAsyncProcState();
	}
	
	/**
	 * Same as lBackup but passes a timeout to runBackup.
	 */
	public final void lBackup(int iTimeOut) {
		logger.debug("Running backup... ");
		buCmd.setBackground(false);
		// The result is stored before the assert, so runBackup runs whether or not assertions are
		// enabled.
		boolean check = buCmd.runBackup(iTimeOut);
		
		assert check : 
			"Command-line backup did not return expected string. " 
					+ buCmd.getExecOutput();
	}
	
	/**
	 * Restores backupDir/dirname/filename into restoreDir; filename is appended after convertPath,
	 * so it is not converted.
	 */
	public final void lRetrieve(String dirname, String filename) {
		String fullBackupPath = FileHelper.convertPath(backupDir + "/" + dirname) + filename;
		String fullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + fullBackupPath + " to " + fullRestorePath);
		buCmd.setFileName(fullBackupPath);
		buCmd.setDestPath(fullRestorePath);
		buCmd.setBackground(false);
		assert buCmd.runRestore() : 
			"Command-line retrieve did not return expected string. " 
					+ buCmd.getExecOutput();
	}
	
	/**
	 * Adds a source subfolder between dirname and filename; the whole folder part is converted
	 * before the file name is appended.
	 */
	public final void lRetrieve(String dirname, String srcSubdir, String filename) {
		String fullBackupPath = FileHelper.convertPath(backupDir + "/" + dirname 
				+ "/" + srcSubdir) + filename;
		String fullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + fullBackupPath + " to " + fullRestorePath);
		buCmd.setFileName(fullBackupPath);
		buCmd.setDestPath(fullRestorePath);
		buCmd.setBackground(false);
		assert buCmd.runRestore() : 
			"Command-line retrieve did not return expected string. " 
					+ buCmd.getExecOutput();
	}
	
	/**
	 * Same single-file restore with a caller-supplied timeout.
	 */
	public final void lRetrieve(String dirname, String filename, int iTimeOut) {
		String fullBackupPath = FileHelper.convertPath(backupDir + "/" + dirname) + filename;
		String fullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + fullBackupPath + " to " + fullRestorePath);
		buCmd.setFileName(fullBackupPath);
		buCmd.setDestPath(fullRestorePath);
		buCmd.setBackground(false);
		assert buCmd.runRestore(iTimeOut) : 
			"Command-line retrieve did not return expected string. " 
					+ buCmd.getExecOutput();
	}
	
	/**
	 * Restores a whole folder by passing its converted path as the file name.
	 */
	public final void lRetrieveDir(String dirname, int iTimeOut) {
		String fullBackupPath = FileHelper.convertPath(backupDir + "/" + dirname);
		String fullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + fullBackupPath + " to " + fullRestorePath);
		buCmd.setFileName(fullBackupPath);
		buCmd.setDestPath(fullRestorePath);
		buCmd.setBackground(false);
		assert buCmd.runRestore(iTimeOut) : 
			"Command-line retrieve did not return expected string. " 
					+ buCmd.getExecOutput();
	}
	
	/**
	 * Restores the file as of a given tdate value, as read from a parsed backup date by
	 * retrievePreviousBackup.
	 */
	public final void lRetrieveAsOfDate(String sDirName, String sFileName, long tdate) {
		String sFullBackupPath = FileHelper.convertPath(backupDir + "/" + sDirName)
								+ sFileName;
		String sFullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + sFullBackupPath + " to " + sFullRestorePath);
		buCmd.setFileName(sFullBackupPath);
		buCmd.setDestPath(sFullRestorePath);
		buCmd.setBackground(false);
		assert buCmd.runRestoreWithtDate(tdate) : 
			"Command-line retrieve did not return expected string. " 
					+ buCmd.getExecOutput();

	}
	
	/**
	 * Builds the same name and extension split as createRule but with file type 3, then writes it
	 * as a one-rule file and restarts.
	 */
	public final void lExcludeRule(String sDirName, String sFileName)
	{
		UserRules uRulesList = null;
		String sFolder = FileHelper.convertPath(backupDir + "/" + sDirName);
		// Worked through as in createRule: "a.b.c" gives name "a.b" and extension "c".
		String[] saFileName = sFileName.split("\\.", -1);
		String sNameWOExt = "";
		String sExt = "";
		int i = 0;
		
		sNameWOExt = sNameWOExt.concat(saFileName[i]);
		
		for (i = 1; i < saFileName.length - 1; i++)
			sNameWOExt = sNameWOExt.concat(".").concat(saFileName[i]);
			
		if (i == saFileName.length - 1)
			sExt = saFileName[i];
			
		Rule testRule = new Rule();
		ArrayList<String> sArrayOfFileTypes = new ArrayList<String>();
		sArrayOfFileTypes.add(sExt);
		testRule.setRuleName("Include automation file");
		testRule.setFolder(sFolder);
		testRule.setFile(sNameWOExt);
		testRule.setFileType(3);
		testRule.setRecurseDir(true);
		testRule.setSource(4);
		testRule.setLocked(false);
		testRule.setExtension(sArrayOfFileTypes);
		testRule.setId(0);
		
		uRulesList = new UserRules();
		uRulesList.appendRule(testRule);
		logger.debug("Writing rule file: '" + uRulesList.getRulesFile().getName()
				+ "'");
		uRulesList.writeFile();
		Assert.assertEquals(uRulesList.getRules().size(), 1,
				"Number of rules does not match.  Problem deploying user rules.");
		logger.trace("Finished replacing UserRules.xml.  Restart agent service!");
		logger.trace("Restarting service: 'AgentService'");
		assert aService.restart() : "Service 'AgentService' failed to restart";
	}
	
	/**
	 * "*.*" splits into name "*" and extension "*", giving an include-everything rule under
	 * backupDir/testdir.
	 */
	public final void laddRuleIncludeAll(String testdir) {
		laddRule(testdir,"*.*");
	}
	
	/**
	 * Writes a log4j XML configuration to logSettingsDir/LogSettings.xml, restarts the service and
	 * returns the trace log path it configured.
	 */
	public final String lGenerateLogSettingsFile(String appender, String loggerName) {
		boolean bReturn = false;
		BufferedWriter bwOutput = null;
		// Example: appender "Trace" gives convertPath(backupDir) + "Trace.log".
		String backupTraceLog = FileHelper.convertPath(backupDir) + appender + ".log";;
		String logSettingsFile = logSettingsDir + "/" + "LogSettings.xml";
		
		logger.debug("About to generate file : " + logSettingsFile);
		
		try {
			bwOutput = new BufferedWriter(new FileWriter(logSettingsFile));
			bwOutput.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n" );
			bwOutput.write("<!DOCTYPE log4j:configuration SYSTEM \"log4j.dtd\">" + "\n");
			bwOutput.write("<log4j:configuration debug=\"false\" xmlns:log4j=\"http://jakarta.apache.org/log4j/\">" + "\n");
			bwOutput.write("<appender name=\"Console\" class=\"org.apache.log4j.ConsoleAppender\">" + "\n");
			bwOutput.write("<layout class=\"org.apache.log4j.PatternLayout\">" + "\n");
			bwOutput.write("<param name=\"ConversionPattern\" value=\"%5p [%t] (%F:%L) - %m%n\"/>" + "\n");
			bwOutput.write("</layout>" + "\n");
			bwOutput.write("</appender>" + "\n");
			bwOutput.write("<appender name=\"Chainsaw\" class=\"org.apache.log4j.net.XMLSocketAppender\">" + "\n");
			bwOutput.write("<param name=\"RemoteHost\" value=\"localhost\"/>" + "\n");
			bwOutput.write("<param name=\"Port\" value=\"4448\"/>" + "\n");
			bwOutput.write("</appender>" + "\n");
			// The file appender takes the caller's appender name and writes to backupTraceLog.
			bwOutput.write("<appender name= " + "\"" + appender + "\"" + " class=\"org.apache.log4j.net.FileAppender\">"+ "\n");
			bwOutput.write("<param name=\"File\" value= " + "\"" + backupTraceLog + "\"" + " />"+ "\n");
			bwOutput.write("<layout class=\"org.apache.log4j.PatternLayout\">"+ "\n");
			bwOutput.write("<param name=\"ConversionPattern\" value=\"%d{HH:mm:ss,SSS} %5p [%t] (%L) - %m%n\"/>"+ "\n");
			bwOutput.write("</layout>"+ "\n");
			bwOutput.write("</appender>"+ "\n");
			// Attaches that appender at debug level to loggerName only; the root logger stays at
			// info on the console.
			bwOutput.write("<logger name= " + "\"" + loggerName + "\"" + " >" + "\n");
			bwOutput.write("<level value=\"debug\"/>"+ "\n");
			bwOutput.write("<appender-ref ref= " + "\"" + appender + "\"" + " />"+ "\n");
			bwOutput.write("</logger>"+ "\n");
			bwOutput.write("<!-- Log everything to the console by default. -->"+ "\n");
			bwOutput.write("<root>"+ "\n");
			bwOutput.write("<level value=\"info\"/>"+ "\n");
			bwOutput.write("<appender-ref ref=\"Console\"/>"+ "\n");
			bwOutput.write("</root>"+ "\n");      
			bwOutput.write("</log4j:configuration>"+ "\n"); 
					
			// Flush and close happen only on the success path; an IOException skips them and goes
			// to the catch.
			bwOutput.flush();
			bwOutput.close();
			
			bReturn = true;
			
		} catch (IOException e) {
			String uniqueMessage = "FAIL: Exception in lGenerateLogSettingsFile : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
		
		// The restart follows the catch, so it is attempted even after a write failure when
		// assertions are disabled.
		logger.debug("Restarting service: 'AgentService'");
		assert aService.restart() : "Service 'AgentService' failed to restart";
		
		return backupTraceLog;
	}
	
	/**
	 * Holds the test file open in one of three modes while a foreground backup runs, then closes
	 * it.
	 */
	public final void lPerformAdvisoryLockAndBackup(String dirname, String filename, boolean bWriteMode, 
			boolean bIOChannel, boolean bFlush) {
		
		BufferedWriter writer = null;
		BufferedReader reader = null;
		FileOutputStream fos = null;
		FileLock fl = null;
		
		logger.debug("Open the file for read/write during the backup process");
		String testfile = backupDir + "/" + dirname + "/" + filename;
		
		try {
			// The channel-lock mode wins over bWriteMode; the reader is opened only when both
			// flags are false.
			if (bIOChannel) {
				logger.info("Perform advisory file lock...");
				// Opened in append mode so the existing contents are not truncated by taking the
				// lock.
				fos = new FileOutputStream(testfile,true);
				// tryLock does not wait; it returns null when another program already holds an
				// overlapping lock.
				fl = fos.getChannel().tryLock();
				logger.info("File Locked!");
				if (bFlush)
					fos.flush();
			}

			else if (bWriteMode) {
				// The append flag again keeps the file's contents intact while it stays open for
				// writing.
				writer = new BufferedWriter(new FileWriter(testfile, true));

				if (bFlush)
					writer.flush();
			}

			else
				reader = new BufferedReader(new FileReader(testfile));
			
			// Set background to FALSE, we want to run the backup on foreground
			buCmd.setBackground(false);
			logger.info("Performing foreground backup...");
			// lBackup sets background to false itself and asserts on the result, so a failed
			// backup surfaces as an AssertionError, which the Exception catch below does not
			// intercept.
			lBackup();
			
		}

		catch (Exception e) {
			String uniqueMessage = "FAIL: Exception in lPerformAdvisoryLockAndBackup : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);

			assert false : errorMessage;
		} finally {
			// The lock is released before its stream is closed; the writer and reader are closed
			// only if they were opened.
			try {
				if (fl != null) {
					fl.release();
					fos.close();
					logger.info("Released Lock");
				}
				if (writer != null) {
					writer.close();
				}
				if (reader != null) {
					reader.close();
				}
			}

			catch (IOException e) {
				String uniqueMessage = "FAIL: Exception in lPerformAdvisoryLockAndBackup : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
				logger.error(errorMessage);
				assert false : errorMessage;
			}
		}
		
	}
	
	/**
	 * Holds an exclusive channel lock on the backed-up source file while restoring it, then
	 * releases the lock.
	 */
	public final void lPerformAdvisoryLockAndRetrieve(String dirname, String filename) {
		
		FileOutputStream fos = null;
		FileLock fl = null;
		int iTimeOut = 1000;
		
		logger.info("Open the file for read/write during the backup process");
		String fullFile = backupDir + "/" + dirname + "/" + filename;
		
		try {
				logger.info("Perform advisory file lock...");
				// Append mode keeps the file's contents while the lock is taken.
				fos = new FileOutputStream(fullFile,true);
				fl = fos.getChannel().tryLock();
				logger.info("File Locked!");
			
			// Set background to FALSE, we want to run the retrieve on foreground
			buCmd.setBackground(false);
			logger.info("Performing retrieve on the locked file...");
			// Uses a fixed timeout of 1000 when calling the timed lRetrieve.
			lRetrieve(dirname, filename, 1000);
			
		}

		catch (Exception e) {
			String uniqueMessage = "FAIL: Exception in lPerformAdvisoryLockAndRetrieve : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);

			assert false : errorMessage;
		} finally {
			try {
				// Releases the lock, when one was obtained, before closing the stream.
				if (fos != null) {
					if (fl != null)
						fl.release();
					fos.close();
				}
				
			}

			catch (IOException e) {
				String uniqueMessage = "FAIL: Exception in lPerformAdvisoryLockAndRetrieve : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
				logger.error(errorMessage);
				assert false : errorMessage;
			}
		}
	}
	
	/**
	 * Restores a whole folder under backupDir into restoreDir, with the default runRestore call.
	 */
	public final void lRetrieveFromFolder(String dirname) {
		String fullBackupPath = FileHelper.convertPath(backupDir + "/" + dirname);
		String fullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + fullBackupPath + " to " + fullRestorePath);
		buCmd.setFileName(fullBackupPath);
		buCmd.setDestPath(fullRestorePath);
		buCmd.setBackground(false);
		assert buCmd.runRestore() : 
			"Command-line retrieve did not return expected string. " 
					+ buCmd.getExecOutput();
	}
	
	/**
	 * Passes all files to one restore as a single space-separated string.
	 */
	public final void lRetrieveMultipleFiles(String dirname, String[] filenames) {
		String fullBackupPath = "";
		
		for (String element : filenames) {
			// Each entry is the converted folder plus the file name and a trailing space, e.g.
			// {"a.txt","b.txt"} gives "<dir>a.txt <dir>b.txt ".
			fullBackupPath = fullBackupPath.concat(FileHelper.convertPath(backupDir + "/" + dirname) + element);
			fullBackupPath = fullBackupPath.concat(" ");
		}	
			

		String fullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + fullBackupPath + " to " + fullRestorePath);
		buCmd.setFileName(fullBackupPath);
		buCmd.setDestPath(fullRestorePath);
		buCmd.setBackground(false);
		// A fixed timeout of 180 is used for the combined restore.
		assert buCmd.runRestore(180) : 
			"Command-line retrieve did not return expected string. " 
					+ buCmd.getExecOutput();
	}
	
	/**
	 * Writes VssSettings.xml into installDir with a single UseVss element holding iValue.
	 */
	public final void lCreateVssSettings(int iValue) {
		BufferedWriter bwOutput = null;
		
		try {
			// FileWriter without the append flag replaces any existing file.
			bwOutput = new BufferedWriter(new FileWriter(new File(installDir,vssSettingsFile)));
			bwOutput.write("  <VssSettings>" + "\n");
			bwOutput.write("<UseVss>" + iValue + "</UseVss>" + "\n");
			bwOutput.write("  </VssSettings>" );
			bwOutput.close();
		} catch (IOException e) {
			String uniqueMessage = "FAIL: Exception in lCreateVssSettings : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
		
	}
	
	/**
	 * Expects the restore to fail; the assertion trips if runRestore returns true.
	 */
	public final void lRetrieveFail(String dirname, String filename, int iTimeOut) {
		String fullBackupPath = FileHelper.convertPath(backupDir + "/" + dirname) + filename;
		String fullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + fullBackupPath + " to " + fullRestorePath);
		buCmd.setFileName(fullBackupPath);
		buCmd.setDestPath(fullRestorePath);
		buCmd.setBackground(false);
		assert !buCmd.runRestore(iTimeOut) : 
			"Un expected result:Retrieve was successful. " 
					+ buCmd.getExecOutput();
	}
	
	
	/**
	 * This method tests the retrieve with user provided tech id and password
	 * @param dirname
	 * @param filename
	 * @param techId
	 * @param techPw
	 */
	
	public final void lRetrievewithIdAndPwd(String dirname, String filename, String techId, String techPw) {
		String fullBackupPath = FileHelper.convertPath(backupDir + "/" + dirname) + filename;
		String fullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + fullBackupPath + " to " + fullRestorePath);
		buCmd.setFileName(fullBackupPath);
		buCmd.setDestPath(fullRestorePath);
		buCmd.setBackground(false);
		// With an empty password the supplied techId is ignored and a single space is sent as the
		// id.
		if (!"".equals(techPw)){
		assert buCmd.runRestore(techId,techPw) : 
			"Command-line retrieve did not return expected string. " 
					+ buCmd.getExecOutput();
		}
		else{
			assert buCmd.runRestore(" ",techPw) : 
				"Command-line retrieve did not return expected string. " 
						+ buCmd.getExecOutput();
		}
		
	}
	
	/**
	 * This method tests that the retrieve fails with an incorrect tech id or password
	 * @param dirname
	 * @param filename
	 * @param techId
	 * @param techPw
	 */
	
	public final void lRetrievewithIncorrectIdORPwd(String dirname, String filename, String techId, String techPw) {
		String fullBackupPath = FileHelper.convertPath(backupDir + "/" + dirname) + filename;
		String fullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + fullBackupPath + " to " + fullRestorePath);
		buCmd.setFileName(fullBackupPath);
		buCmd.setDestPath(fullRestorePath);
		buCmd.setBackground(false);
		// Same id substitution as the success case; here the assertion trips if the restore
		// succeeds.
		if (!"".equals(techPw)){
		assert !buCmd.runRestore(techId,techPw) : 
			"Command-line retrieve passed even with incorrect Tech ID or Password " 
					+ buCmd.getExecOutput();
		}
		else{
			assert !buCmd.runRestore(" ",techPw) : 
				"Command-line retrieve passed even with incorrect Password " 
						+ buCmd.getExecOutput();
		}
		
	}
	/**
	 * This method is used to retrieve as account user with the given password
	 * @param dirname
	 * @param filename
	 * @param password
	 */
	public final void lRetrieveWithAccPwd(String dirname, String filename, String password) {
		String fullBackupPath = FileHelper.convertPath(backupDir + "/" + dirname) + filename;
		String fullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + fullBackupPath + " to " + fullRestorePath);
		buCmd.setFileName(fullBackupPath);
		buCmd.setDestPath(fullRestorePath);
		buCmd.setBackground(false);
		
		// Always sends a single space as the id, so only the password is used.
		assert buCmd.runRestore(" ",password) : 
			"Command-line retrieve did not return expected string. " 
					+ buCmd.getExecOutput();
		
	}
	
	/**
	 * Runs a raw command line and expects runRestore to return false; any file name and
	 * destination set earlier on buCmd are left as they were.
	 */
	public final void lRetrieveFail(String commandLine) {
		buCmd.setBackground(false);	
		assert !buCmd.runRestore(commandLine) :
				"Command-line retrieve did not return expected string. "
				+ buCmd.getExecOutput();	
	}
	
	/**
	 * Runs a raw command line and expects success.
	 */
	public final void lRetrieve(String commandLine) {
		buCmd.setBackground(false);
		assert buCmd.runRestore(commandLine) :
				"Command-line retrieve did not return expected string. "
				+ buCmd.getExecOutput();
	}
	
	/**
	 * Checks only the output text, not runRestore's result.
	 */
	public final void lRetrieveWithErrors(String commandLine, String text) {
		buCmd.setBackground(false);
		buCmd.runRestore(commandLine);
		logger.debug("Exec Output: " + buCmd.getExecOutput());
		
		// Passes when text appears anywhere in the command output.
		assert buCmd.getExecOutput().indexOf(text) >= 0 : 
				"Text '" + text + "' not found. " + 
				"Retrieve may have failed with someother reason. ";
	}
	
	/**
	 * The list created here is replaced by the one returned from retrieveBackupDates.
	 */
	public final ArrayList<String> lRetrieveBackupDates() {
		buCmd.setBackground(false);
		ArrayList<String> backupDates = new ArrayList<String>();
		backupDates = buCmd.retrieveBackupDates();
		return backupDates;
	}
	
	/**
	 * This method is used to retrieve the file or folder from any of the previous backup version
	 * @param numberOfBackupsBack
	 * @param dirName
	 * @param fileName
	 * @return boolean : returns true if the file or folder retrived from previous backup else returns false
	 */
	public final boolean retrievePreviousBackup(int numberOfBackupsBack, String dirName, String fileName) {
		Map<String, String> parsedBackupDate = null;
		
		try {
			// Throws IndexOutOfBoundsException when fewer than numberOfBackupsBack + 1 dates
			// exist; that is caught below and turned into false.
			parsedBackupDate = getBackupInfo(numberOfBackupsBack);
			
			// Long.parseLong throws NumberFormatException both for a non-numeric value and for a
			// missing "tdate" entry.
			long tdate = Long.parseLong(parsedBackupDate.get("tdate"));
			// Assertion failures inside the restore propagate as errors and are not caught here;
			// true only means the call returned.
			lRetrieveAsOfDate(dirName, fileName, tdate);	
			
			return true;
		} 
		
		catch(IndexOutOfBoundsException e) {
			logger.error(e.getMessage());
			return false;
		}
		
		catch (NumberFormatException e) {
			logger.error("Tdate " + parsedBackupDate.get("tdate") + " could not be converted from " +
					"String to long");
			return false;
		}
	}
	
	/**
	 * This method just overloads retrievePreviousBackup(int, String, String)
	 * @param numberOfBackupsBack
	 */
	public final boolean retrievePreviousBackup(int numberOfBackupsBack) {
		// Passes empty directory and file names, so the restore path is just the converted
		// backupDir followed by "/".
		return retrievePreviousBackup(numberOfBackupsBack, "", "");
	}
	
	/**
	 * Asserts that the backup executable, the retrieve executable and the rules file exist,
	 * failing on the first one missing.
	 */
	public final void checkAgentInstallation(String suiteName) {
		File backupExe = new File(installDir, backupExecFile);
		File retExe = new File(installDir, retrieveExecFile);
		File userRules = new File(rulesDir, rulesFileName);
		
		if (!backupExe.exists()) {
			logger.error(suiteName + " FAIL : Could not find "
					+ backupExecFile + " in directory " + installDir);
			// Assert.fail throws, so the later checks do not run once one file is missing.
			Assert.fail(suiteName + " FAIL : Could not find "
					+ backupExecFile + " in directory " + installDir);
		}
		
		if (!retExe.exists()) {
			logger.error(suiteName + " FAIL: Could not find "
					+ retrieveExecFile + " in directory " + installDir);
			Assert.fail(suiteName + " FAIL: Could not find "
					+ retrieveExecFile + " in directory " + installDir);
		}
		
		if (!userRules.exists()) {
			logger.error(suiteName + " FAIL: Could not find "
					+ rulesFileName + " in directory " + rulesDir);
			Assert.fail(suiteName + " FAIL: Could not find "
					+ rulesFileName + " in directory " + rulesDir);
		}
	}
	
	/**
	 * Runs installDir/execFile with one switch, returns every stdout line, and only logs whether
	 * successString was found.
	 */
	public final ArrayList<String> runExecCmd(String execFile, String cmdLineSwitch, String successString) {
		ArrayList<String> cmdLineOutput = new ArrayList<String>();
		Process proc = null;
		BufferedReader br = null;
		boolean bSuccess = false; // Used for successful string evaluate
		
		try
		{
			String[] execCmdArray = {installDir + "/" + execFile, cmdLineSwitch};
			String evalLine = "";
			Object element;
			Iterator iterator;
			Runtime rt = Runtime.getRuntime();
			// The array form passes the switch as one argument, with no shell splitting of spaces.
			proc = rt.exec(execCmdArray);
			
			InputStream istr = proc.getInputStream();
			br = new BufferedReader(new InputStreamReader(istr));
			String str;

			// Reading stdout to end of stream before waitFor keeps the child from blocking on a
			// full output pipe.
			while ((str = br.readLine()) != null) {
				cmdLineOutput.add(str);
			}

			proc.waitFor();

			// A non-zero exit code is only logged; the output is still scanned and returned.
			if (proc.exitValue() != 0) {
				logger.error("exit value was non-zero");
			}

			br.close();
			
			if (cmdLineOutput != null) {
				iterator = cmdLineOutput.iterator();

				while (iterator.hasNext()) {
					element = (String) iterator.next();
					evalLine = element.toString();

					// Substring match; once one line matches, later lines are still walked but
					// nothing more is logged.
					if ((evalLine.indexOf(successString) >= 0)
							&& !bSuccess) {
						logger.debug("Evaluating '" + evalLine
								+ "' against '" + successString + "'");
						bSuccess = true;
					}
				}
			}
			
			// evalLine then holds the last line scanned, or an empty string when there was no
			// output.
			if (!bSuccess) {
				logger.error("Success string not found! Command failed."
						+ evalLine);
			}
			
		}
		catch (Exception e) {
			// Any exception is printed and the lines read so far are returned.
			e.printStackTrace();
		}
		
		return cmdLineOutput;
	}
	
	/**
	 * Builds an include-everything rule in the desktop folder from config.
	 */
	public final void addRuleIncludeAllDesktopTestDir() {
		addRuleDesktop("*.*");
	}
	
	public final void retrieveBackedUpDirFiles(String directory) {
		String fullBackupPath = FileHelper.convertPath(directory);
		String fullRestorePath = FileHelper.convertPath(restoreDir);
		
		logger.debug("Retrieving " + fullBackupPath + " to " + fullRestorePath);
		buCmd.setFileName(fullBackupPath);
		buCmd.setDestPath(fullRestorePath);
		buCmd.setBackground(false);
		assert buCmd.runRestore() : 
			"Command-line retrieve did not return expected string. " 
					+ buCmd.getExecOutput();
	}
	
	/**
	 * Same name and extension split as createRule, but the folder is the configured desktop path
	 * instead of backupDir.
	 */
	public final void addRuleDesktop(String filename) {
		UserRules uRulesList = null;
		String folder = FileHelper.convertPath(desktopPath);
		String[] saFileName = filename.split("\\.", -1);
		String plainName = "";
		String extension = "";
		int i = 0;
		
		plainName = plainName.concat(saFileName[i]);
		
		for (i = 1; i < saFileName.length - 1; i++)
			plainName = plainName.concat(".").concat(saFileName[i]);
			
		if (i == saFileName.length - 1)
			extension = saFileName[i];
			
		Rule testRule = new Rule();
		ArrayList<String> arrayOfExtensions = new ArrayList<String>();
		arrayOfExtensions.add(extension);
		testRule.setRuleName("Include automation file");
		testRule.setFolder(folder);
		testRule.setFile(plainName);
		testRule.setFileType(1);
		testRule.setRecurseDir(true);
		testRule.setSource(4);
		testRule.setLocked(false);
		testRule.setExtension(arrayOfExtensions);
		testRule.setId(0);

		uRulesList = new UserRules();
		uRulesList.appendRule(testRule);
		logger.info("Writing rule file: '" + uRulesList.getRulesFile().getName()
				+ "'");
		uRulesList.writeFile();
		Assert.assertEquals(uRulesList.getRules().size(), 1,
				"Number of rules does not match.  Problem deploying user rules.");
		logger.info("Finished replacing UserRules.xml.  Restart agent service!");
		logger.info("Restarting service: 'AgentService'");
		assert aService.restart() : "Service 'AgentService' failed to restart";
		
	}
	
	/**
	 * Writes one include rule per listed file path into a new rule file, restarts the service and
	 * checks the rule count.
	 */
	public final void addRule(ArrayList<String> fileList){
		UserRules uRulesList = new UserRules();
		int flistSize = fileList.size();
		String filePath = null;
		try {
			// Generating arraylist of rules
			for (int i = 0; i < flistSize; i++) {
				filePath = fileList.get(i);
				
				// Each entry must be an existing regular file; the failure message names the
				// offending path.
				assert new File(filePath).exists() && !new File(filePath).isDirectory() :
					"'" + filePath + "' file does not exists or it is a directory";
				
				// Paths are split on the last backslash; a path without one makes the folder
				// substring below throw, which the catch turns into a failed assert.
				String fileName = filePath.substring(filePath.lastIndexOf("\\") + 1, filePath.length());
				System.out.println("filePath: " + filePath);					
				String folder = filePath.substring(0, filePath.lastIndexOf("\\"));
				String[] fileNameExt = fileName.split("\\.", -1);
				// Only the parts before and after the first dot are used: "a.b.c" gives name "a"
				// and extension "b", and a name without a dot makes index 1 throw.
				String plainName = fileNameExt[0];
				String extension = fileNameExt[1];

				Rule testRule = new Rule();
				ArrayList<String> arrayOfExtensions = new ArrayList<String>();
				arrayOfExtensions.add(extension);
				testRule.setRuleName("Include automation file");
				testRule.setFolder(folder);
				testRule.setFile(plainName);
				testRule.setFileType(1);
				testRule.setRecurseDir(true);
				testRule.setSource(4);
				testRule.setLocked(false);
				testRule.setExtension(arrayOfExtensions);
				testRule.setId(0);					
				
				uRulesList.appendRule(testRule);
			}
			
			logger.info("Writing rule file: '" + uRulesList.getRulesFile().getName()
					+ "'");
			uRulesList.writeFile();
			logger.info("Restarting service: 'AgentService'");
			// The restart runs before the rule-count check, so the count is verified after the
			// service has restarted.
			assert aService.restart() : "Service 'AgentService' failed to restart";
			Assert.assertEquals(uRulesList.getRules().size(), fileList.size(),
					"Number of rules does not match.  Problem deploying user rules.");
			logger.info("Finished replacing UserRules.xml.  Restart agent service!");
		} 
		
		catch (Exception ex) {
			String uniqueMessage = "FAIL: Exception in addRule(ArrayList<String>) : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
		
	}
	
	/**
	 * Restores the latest backup to restorePath by passing the destination switch directly instead
	 * of setting a file name.
	 */
	public final void retrieveSelectedDir(String restorePath){
		String fullRestorePath = FileHelper.convertPath(restorePath);
		logger.info("Retrieving latest backup to " + fullRestorePath);
		buCmd.setBackground(false);
		String[] args ={"-dp", fullRestorePath};
		
		assert buCmd.runRestore(args) : 
			"FAIL: retrieveSelectedDir(String): Command-line retrieve did not return expected string. " 
					+ buCmd.getExecOutput();
	}
	
	/**
	 * Start backup operation in background and return immediately
	 */
	public void backUpInBackground(){
		// Same background run as lAsyncBackup, without returning the process state.
		buCmd.setBackground(true); // Set background to true
		buCmd.runBackup(); // Run command line backup
	}
	
	/**
	 * Method to clean up EMO folder
	 */
	public final boolean emoCleanup() {

		// Only an exact "Windows XP" selects the older path; every other os.name uses EMO_PATH.
		String osVersion = System.getProperty("os.name");
		
		// Check if OS is Win XP
		if(osVersion.equals("Windows XP")) {
			FileHelper.deleteDir(EMO_PATHXP);
		}
		
		else {
			FileHelper.deleteDir(EMO_PATH);
		}
		
		// Restart agent service
		logger.info("Restarting agent service...");
		// The restart result is ignored.
		aService.restart();
		
		// Returns true whenever it completes; neither the deletion nor the restart result is
		// checked.
		return true;
	}
	
	/**
	 * Reads the static field, so it returns the value set by the most recently constructed Agent.
	 */
	public static String getInstallDir() {
		return installDir;
	}
	
	/**
	 * This method returns the parsed backup info for the specified numberOfBackupsBack
	 * @param numberOfBackupsBack
	 */
	public final Map<String, String> getBackupInfo(int numberOfBackupsBack) {
		// Fetches the full list of backup dates on each call; numberOfBackupsBack is an index into
		// that list, with 0 meaning its first entry.
		ArrayList<String> backupDates = lRetrieveBackupDates();
		
		if (numberOfBackupsBack < backupDates.size()) { 
			// The map is expected to hold the "date", "time" and "tdate" entries that the getters
			// below read.
			return com.nordedex.connected.Backup.parseBackupDate(backupDates.get(numberOfBackupsBack));
		}
		
		else {
			// Example: asking for index 3 with three dates reports fewer than 4 backups.
			throw new IndexOutOfBoundsException("There are less than " + (numberOfBackupsBack + 1) + 
					"backups.");
		}
	}
	
	/**
	 * Get backup date
	 * @param numberOfBackupsBack
	 */
	public final String getBackupDate(int numberOfBackupsBack) {	
		// Each getter repeats the full date lookup, so calling several in turn queries the backup
		// history several times.
		Map<String, String> backupDates = getBackupInfo(numberOfBackupsBack);
		return backupDates.get("date");
	}
	
	/**
	 * Get backup time
	 * @param numberOfBackupsBack
	 */
	public final String getBackupTime(int numberOfBackupsBack) {	
		Map<String, String> backupDates = getBackupInfo(numberOfBackupsBack);
		return backupDates.get("time");
	}
	
	/**
	 * Get backup tdate for the specified number of backups back
	 * @param numberOfBackupsBack
	 */
	public final long getBackupTdate(int numberOfBackupsBack) {
		Map<String, String> backupDates = getBackupInfo(numberOfBackupsBack);
		// Unlike retrievePreviousBackup, a missing or non-numeric tdate here propagates as
		// NumberFormatException.
		return Long.parseLong(backupDates.get("tdate"));
	}
		
}
