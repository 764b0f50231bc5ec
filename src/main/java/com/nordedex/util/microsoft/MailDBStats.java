package com.nordedex.util.microsoft;

import com.nordedex.util.Utility;

import java.io.File;

import org.apache.log4j.Logger;
import org.testng.Assert;

/**
 * This is a Wrapper class for the mailDBStats.exe executable. It takes mail file path and
 * password as input to its constructor and executes this executable.
 *
 */

public class MailDBStats {

    /*
      * The location of the executable is read from the JVM property imd.mailDB.location
      * (set with -Dimd.mailDB.location=<path>); if the property is not set, a hardcoded
      * default path is used.
      */

    private final String mailDBPath = System.getProperty("imd.mailDB.location", "C:\\CanterburyAutomation\\framework\\mailDB");
    private final String mailDBStatsExe = "mailDBStats.exe";
    private final Logger logger = Logger.getLogger("com.nordedex.util.microsoft.mailDB");

    // Arguments required by the Wrapper class
    private String mailFile;
    private String mailPassword;

    /**
      * This Default constructor checks if the configured executable
      * path points to a mailDBStats executable. If set to wrong path, then will
      * assert with false value.
      */

    public MailDBStats() {
        try {
            // Assert.fail throws AssertionError, which escapes the Exception catch and fails
            // construction.
            if (!new File(mailDBPath, mailDBStatsExe).exists()) {
                logger.error("FAIL: File " + mailDBStatsExe + " not found at '" + mailDBPath + "'.");
                Assert.fail("FAIL: File " + mailDBStatsExe + " not found at '" + mailDBPath + "'.");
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
      * This constructor takes input required to get the state and stats of the mailbox file, and initializes the corresponding members
      */
    public MailDBStats(String file, String password) {
        mailFile = file;
        mailPassword = password;
    }


    /**
      * This Setter method set the Mail File argument
      */
    public final void setMailFile(String file) {
        mailFile = file;
    }

    /**
      * This Setter method set the Mail Password argument
      */
    public final void setPassword(String password) {
        mailPassword = password;
    }

    /**
      * This getter method returns the Mail File argument value
      */
    public final String getMailFile() {
        return mailFile;
    }

    /**
      * This getter method returns the mail file password argument value
      */
    public final String getPassword() {
        return mailPassword;
    }

    /*
      * This method returns the size of the mail archive file in KB, or 0 if the file does not exist
      */
    public final long getMailFileSize() {
        // mailFile must be set first. File.length() gives 0 for a missing file, and the integer
        // division truncates, so 2047 bytes gives 1 and anything under 1024 bytes gives 0.
        File f = new File(mailFile);
        return (f.length() / 1024);
    }


    /**
      * This method runs the command line to get the stats of the mail archive files using the mailDBStats executable at the configured path
      *
      * @return the result of running the command line
      */
    public final boolean getMailFileStats() {
        // Uses "/" as the separator where the other wrappers use "\\". The result is whatever
        // Utility.runCmdLine returns.
        String cmdLine = mailDBPath + "/" + mailDBStatsExe + " -DB=" + mailFile + " -Password=" + mailPassword;
        return (Utility.runCmdLine(cmdLine));
    }
}
