package com.nordedex.util;

import com.nordedex.connected.Config;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds static helpers only; the private constructor blocks instantiation.
 */
public final class Utility
{
	private Utility() {

	}

	private static final Logger	logger	= Logger.getLogger(Utility.class);

	/**
	 * The stack trace is appended straight after message with no separator, so callers end their
	 * message with whatever text should come before it.
	 */
	public static String getErrorMessageWithStackTrace(String message,
			Exception e)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String errorMessageWithStackTrace = message + sw.toString();
		return errorMessageWithStackTrace;
	}

	public static String getErrorMessageWithStackTrace(String message, Throwable t)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		String errorMessageWithStackTrace = message + sw.toString();
		return errorMessageWithStackTrace;
	}

	/**
	 * Read from Local Config file
	 */
	public static String getAccountNumber()
	{
		String accountNumber = null;
		MappableItem mappableItem = null;
		FileInputStream stream = null;
		try
		{
			// The XML file is looked up in the directory given by the imd.cb.installDir setting.
			// The XStream aliases below map its element names onto MappableItem fields.
			Config settings = new Config(false);
			stream = new FileInputStream(settings.get("imd.cb.installDir") + File.separator
					+ "ConnectionInfo.xml");
			XStream xstream = new XStream(new DomDriver());
			xstream.allowTypes(new Class[] { MappableItem.class });
			xstream.alias("MappableItem", MappableItem.class);
			xstream.aliasField("AccountNumber", MappableItem.class, "accountNumber");
			xstream.aliasField("PrimaryServer", MappableItem.class, "primaryServer");
			xstream.aliasField("SecondaryServer", MappableItem.class, "secondaryServer");
			xstream.aliasField("Host", MappableItem.class, "host");
			xstream.aliasField("Port", MappableItem.class, "port");
			mappableItem = (MappableItem) xstream.fromXML(stream);

			stream.close();
		}
		catch (FileNotFoundException e)
		{
			String errorMessage = "FAIL: Exception in getting Account Number";
			errorMessage =
				Utility.getErrorMessageWithStackTrace(errorMessage, e);
			// These asserts only fire when assertions are enabled with -ea. Otherwise execution
			// continues past the catch.
			assert false : errorMessage;
		}
		catch (IOException e)
		{
			String errorMessage = "FAIL: IO Exception in getting Account Number";
			errorMessage =
				Utility.getErrorMessageWithStackTrace(errorMessage, e);
			assert false : errorMessage;
		}
		accountNumber = mappableItem.getAccountNumber();

		return accountNumber;
	}

	/**
	 * This method is created to prepend zero in Month and Day field of date
	 * string if required
	 * 
	 * @param dateStringStartTimeOfIndexServer
	 * @return correctedDateString
	 */
	public static String fillZeroInMonthDay(String dateStringStartTimeOfIndexServer)
	{
		// Expects month/day/year separated by "/", so "3/7/2012" becomes "03/07/2012". Input with
		// fewer than three parts throws ArrayIndexOutOfBoundsException, and any parts after the
		// third are dropped.
		logger.trace("dateStringStartTimeOfIndexServer = '" + dateStringStartTimeOfIndexServer
				+ "'");
		String[] commaSeperatedTokens = dateStringStartTimeOfIndexServer.split("/");
		String month = commaSeperatedTokens[0];
		String day = commaSeperatedTokens[1];
		String year = commaSeperatedTokens[2];

		// Only one zero is added, so only a single-character field is padded. Longer fields pass
		// through unchanged.
		if (day.length() < 2)
		{

			day = "0" + day;

		}

		if (month.length() < 2)
		{
			month = "0" + month;
		}

		String correctedDateString = month + "/" + day + "/" + year;
		logger.trace("correctedDateString = '" + correctedDateString + "'");
		return correctedDateString;
	}

	public static int killProcess(String processImageName)
	{
		try
		{
			Runtime runtime = Runtime.getRuntime();
			// /F forces termination and /IM matches by image name, so every process with that name
			// is killed. Runtime.exec splits this string on whitespace, so a name containing
			// spaces becomes separate arguments.
			String op = "taskkill  /F  /IM  " + processImageName;
			logger.debug("Attempting to kill process with '" + op + "'");
			Process proc = runtime.exec(op);

			// Returns 0 on success and taskkill's own exit code on failure. It returns -1 if the
			// command could not be started or the wait was interrupted.
			if (proc.waitFor() != 0)
			{
				System.err.println("exit value = " + proc.exitValue());

				return proc.exitValue();
			}

			return 0;
		}
		catch (InterruptedException e)
		{
			String errorMessage = "FAIL: Exception in kill process";
			errorMessage =
				Utility.getErrorMessageWithStackTrace(errorMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		catch (Exception e)
		{
			String errorMessage = "FAIL: Exception in kill process";
			errorMessage =
				Utility.getErrorMessageWithStackTrace(errorMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}

		return -1;

	}

	public static int invokeExe(String exeName)
	{
		try
		{
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(exeName);
			return 0;
		}
		catch (Exception e)
		{
			String errorMessage = "FAIL: Exception in invokeExe";
			errorMessage =
				Utility.getErrorMessageWithStackTrace(errorMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}

		return -1;

	}

	public static int killProcessOnRemoteMachine(String machine, String user,
			String password, String processImageName)

	{
		try
		{
			Runtime runtime = Runtime.getRuntime();

			StringBuilder buildTaskKillCommand = new StringBuilder("taskkill ");
			buildTaskKillCommand.append("/s ");
			buildTaskKillCommand.append(machine);
			buildTaskKillCommand.append(" /u ");
			buildTaskKillCommand.append(user);
			buildTaskKillCommand.append(" /p ");
			buildTaskKillCommand.append(password);
			buildTaskKillCommand.append("  /F  /IM ");
			buildTaskKillCommand.append(processImageName);
			// /T also ends any child processes started by the target.
			buildTaskKillCommand.append(" /T");
			String cmdTaskKill = buildTaskKillCommand.toString();

			// The password is masked in the log output
			logger.debug("Attempting to kill process with '"
					+ cmdTaskKill.replace(" /p " + password, " /p ****") + "'");
			Process proc = runtime.exec(cmdTaskKill);

			if (proc.waitFor() != 0)
			{
				logger.debug("...exit value = " + proc.exitValue());
				return proc.exitValue();
			}

			return 0;
		}
		catch (InterruptedException e)
		{
			String uniqueMessage = "FAIL: Exception in killProcessOnRemoteMachine: ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		catch (Exception e)
		{
			String uniqueMessage = "FAIL: Exception in killProcessOnRemoteMachine: ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}

		return -1;

	}

	public static boolean searchStringInFile(String fileName, String searchString)
	{
		File file = new File(fileName);
		try
		{
			if (!file.exists())
			{
				logger.error("The specified file does not exist");
				return false;
			}

			// An empty file cannot contain the search string, so this returns false without
			// opening it.
			if (file.length() <= 0)
			{
				return false;
			}

			FileInputStream fileStream = new FileInputStream(fileName);
			// The whole file is read into one buffer sized by available(). It is then decoded with
			// the platform default charset.
			byte[] b = new byte[fileStream.available()];
			fileStream.read(b);
			fileStream.close();

			String fileInStringForm = new String(b);
			if (fileInStringForm.indexOf(searchString) < 0)
			{
				return false;
			}
			else
			{
				return true;
			}

		}

		catch (FileNotFoundException e)
		{
			String uniqueMessage = "FAIL: Exception in searchStringInFile : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage,
					e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}

		catch (IOException e)
		{
			String uniqueMessage = "FAIL: Exception in searchStringInFile : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage,
					e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}

		return false;

	}

	public static File getLatestFile(File dir, String containingString)
	{
		FilenameFilter filenameFilterObject = new FilenameFilterImpl(containingString);

		final File[] listFiles = dir.listFiles(filenameFilterObject);
		File latestFile = null;
		// Because the comparison starts at 0, a file whose lastModified() is 0 is never chosen. On
		// equal times the first file in listing order wins, and null is returned when nothing
		// matches.
		long lastmodifed = 0;
		long latestmodified = 0;
		if (listFiles.length > 0)
		{

			for (final File listFile : listFiles)
			{
				lastmodifed = listFile.lastModified();
				if (lastmodifed > latestmodified)
				{
					latestmodified = lastmodifed;
					latestFile = listFile;
				}
			}
			return latestFile;
		}
		return latestFile;

	}

	public static boolean isModuleAssociatedWithImage(String imagename, String modulename,
			String dcServer, String user, String password)
	{

		StringBuilder buildTaskListCommand = new StringBuilder("tasklist ");
		buildTaskListCommand.append("/s ");
		buildTaskListCommand.append(dcServer);
		buildTaskListCommand.append(" /u ");
		buildTaskListCommand.append(user);
		buildTaskListCommand.append(" /p ");
		buildTaskListCommand.append(password);
		buildTaskListCommand.append(" /fi \"imagename eq ");
		buildTaskListCommand.append(imagename);
		buildTaskListCommand.append("\" /fi \"modules eq ");
		buildTaskListCommand.append(modulename);
		// Both /fi filters must hold, so only processes with this image name that have also loaded
		// the module are listed.
		buildTaskListCommand.append("\" /fo csv");
		String cmdTaskList = buildTaskListCommand.toString();

		// The password is masked in the log output
		logger.info("cmdTaskList=" + cmdTaskList.replace(" /p " + password, " /p ****"));
		Exec cmd = new Exec();

		cmd.execLine(cmdTaskList);
		cmd.runForeground();

		List<String> outputCmdQueryEvent = cmd.lCmdResponse;
		for (String line : outputCmdQueryEvent)
		{
			logger.debug("CmdQueryEvent output : " + line);
		}

		if (!cmd.lCmdResponse.isEmpty())
		{
			for (String line : outputCmdQueryEvent)
			{
				// Any output line that contains the image name counts as a match.
				if (line.contains(imagename))
				{
					return true;
				}
			}
		}

		return false;

	}

	public static boolean runCmdLine(final String cmdLine)
	{
		int retValue = 0;

		try
		{
			logger.debug("Running: '" + cmdLine + "'");
			final Process setupProcess = Runtime.getRuntime().exec(cmdLine);

			try
			{
				// exitValue() is read only after waitFor(), since it throws while the process is
				// still running.
				setupProcess.waitFor();
				retValue = setupProcess.exitValue();
			}
			catch (final InterruptedException e)
			{
				e.printStackTrace();
			}

		}
		catch (final IOException ioe)
		{
			logger.debug("Error running the commandline!" + cmdLine);
			// A failure to launch yields false, the same result as a nonzero exit code.
			retValue = -1;
		}

		return (retValue == 0);
	}

}
