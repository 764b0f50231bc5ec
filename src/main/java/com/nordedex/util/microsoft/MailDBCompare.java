package com.nordedex.util.microsoft;

import com.nordedex.util.Exec;
import com.nordedex.util.Utility;

import java.io.File;

import org.apache.log4j.Logger;
import org.testng.Assert;

/**
 * This is a Wrapper class for the mailDBCompare.exe executable. It takes the two mail archive
 * files and the comparison options and executes this executable. compareMailFiles() returns
 * true if the executable exits with code 0, else false.
 *
 */

public class MailDBCompare {

    /*
      * The location of the executable is read from the JVM property imd.mailDB.location, as in
      * MailDBStats, and the setMailDbPath() method below sets it too; with neither, the executable will fail.
      */

    private String mailDBPath = System.getProperty("imd.mailDB.location");
    /**
     * compareMailFiles writes this name out literally instead of reading this field.
     */
    private final String mailDBCompareExe = "mailDBCompare.exe";
    private final Logger logger = Logger.getLogger("com.nordedex.util.microsoft.mailDB");

    // Arguments required by the Wrapper class
    private String mailFile1;
    private String mailFile2;
    private int mailCompareLevel;
    private String mailPassword;
    private String mailExclusionFile;
    private String mailLog;

    /**
      * This Default constructor checks if the mailDBCompare executable exists
      * at the current executable path. If not found, then will
      * assert with false value.
      */

    public MailDBCompare() {
        try {
            // This runs before setMailDbPath can be called, so mailDBPath is the property's value
            // here. When it is unset, File(null, name) resolves the name against the working directory.
            if (!new File(mailDBPath, mailDBCompareExe).exists()) {
                logger.error("FAIL: File " + mailDBCompareExe + " not found at '" + mailDBPath + "'.");
                // Assert.fail throws AssertionError, which the Exception catch does not intercept,
                // so construction fails.
                Assert.fail("FAIL: File " + mailDBCompareExe + " not found at '" + mailDBPath + "'.");
            }

        } catch (Exception ex) {
            String uniqueMessage = "FAIL: Exception in mailDB(): ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            assert (false) : errorMessage;       // False in Assert will cause the program to stop, issuing an exception
        }

    }


    /**
      *
      * This constructor takes inputs required to compare two mail archive files, and initializes the corresponding members
      */
    public MailDBCompare(String file1, String file2, String password, int level, String exclusionFile, String log) {
        mailFile1 = file1;
        mailFile2 = file2;
        mailPassword = password;
        mailCompareLevel = level;
        mailExclusionFile = exclusionFile;
        mailLog = log;
    }


    /**
      * This Setter method set the Mail File 1 argument
      */
    public final void setMailFile1(String file1) {
        mailFile1 = file1;
    }

    /**
      * This Setter method set the Mail File 2 argument
      */
    public final void setMailFile2(String file2) {
        mailFile2 = file2;
    }

    /**
      * This Setter method set the compare level argument
      */
    public final void setCompareLevel(int level) {
        mailCompareLevel = level;
    }

    /**
      * This Setter method set the Mail Password argument
      */
    public final void setPassword(String password) {
        mailPassword = password;
    }

    /**
      * This Setter method set the exclusionFile argument
      */
    public final void setExclusionFile(String exclusionFile) {
        mailExclusionFile = exclusionFile;
    }

    /**
      * This Setter method set the Mail log file path argument
      */
    public final void setLogFile(String logFile) {
        mailLog = logFile;
    }

    /**
      * This getter method returns the Mail File 1 argument value
      */
    public final String getMailFile1() {
        return mailFile1;
    }

    /**
      * This getter method returns the Mail File 2 argument value
      */
    public final String getMailFile2() {
        return mailFile2;
    }

    /**
      * This getter method returns the compare level argument value
      */
    public final int getCompareLevel() {
        return mailCompareLevel;
    }

    /**
      * This getter method returns the mail file password argument value
      */
    public final String getPassword() {
        return mailPassword;
    }

    /**
      * This getter method returns the exclusion file path argument value
      */
    public final String getExclusionFile() {
        return mailExclusionFile;
    }

    /**
      * This getter method returns the mail log file path argument value
      */
    public final String getLogFile() {
        return mailLog;
    }

    /**
      * This method sets the path of the mailDBCompare executable to a location that is specified as input argument to the method
      */
    public void setMailDbPath(String path) {
        mailDBPath = path;
    }


    /**
      * This method runs the command line to compare two mail archive files using the mailDBCompare executable at the configured path
      *
      * @return true if the executable exits with result code 0, else false
      */
    public final boolean compareMailFiles() {

        // Each option and its value are one array element, e.g. "-Level=3" reaches the executable
        // as one argument. The executable name is a literal here, so it must stay in step with
        // mailDBCompareExe.
        String comdLine[] = {
                mailDBPath + "\\" + "mailDBCompare.exe",
                "-DB1=" + getMailFile1(),
                "-DB2=" + getMailFile2(),
                "-Level=" + Integer.toString(getCompareLevel()),
                "-Logfile=" + getLogFile(),
                "-Exclusions=" + getExclusionFile(),
                "-Password=" + getPassword(),
                "-FolderProperties"
        };
        Exec cmd = new Exec();
        cmd.setMaxTimeOut(100000);
        cmd.setStrExecutionCmdArray(comdLine);
        cmd.runForeground();

        logger.debug("Command line output: " + cmd.lCmdResponse);
        logger.debug("Result Code : " + cmd.getResultCode());

        // Only the exit code decides the result. The command output is only logged at debug level.
        if (cmd.getResultCode() != 0) {
            return false;
        } else {
            return true;
        }

    }
}
