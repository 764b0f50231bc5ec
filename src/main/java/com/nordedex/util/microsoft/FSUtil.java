package com.nordedex.util.microsoft;

import com.nordedex.util.Exec;
import com.nordedex.util.Utility;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.testng.Assert;

/**
 * This is a FSUTil class, allows users to run things such as setting sparse flag,
 * or creating hard links
 *
 */
public class FSUtil {

    /**
     * Both parts can be overridden with -D system properties. They are read when each instance is
     * created.
     */
    private final String fsutilLocation = System.getProperty("imd.agent.system32Dir", "C:\\WINDOWS\\system32");
    private final String fsutilExecutable = System.getProperty("imd.agent.fsutilExecutable", "fsutil.exe");
    private final Logger logger = Logger.getLogger("com.nordedex.util.microsoft.FSUtil");


    public FSUtil() {
        try {
            // Assert.fail throws AssertionError, which is an Error and not an Exception, so it
            // escapes the catch below and makes the constructor itself fail.
            if (!new File(fsutilLocation, fsutilExecutable).exists()) {
                logger.error("FAIL: File " + fsutilExecutable + " not found at '" + fsutilLocation + "'.");
                Assert.fail("FAIL: File " + fsutilExecutable + " not found at '" + fsutilLocation + "'.");
            }

        } catch (Exception ex) {
            String uniqueMessage = "FAIL: Exception in FSUtil(): ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            // A Java assert only throws when the JVM runs with -ea; otherwise the exception is
            // only logged and the object is still built.
            assert (false) : errorMessage;       // False in Assert will cause the program to stop, issuing an exception
        }

    }


    /**
     * Returns false when the path is missing or names a directory. True means fsutil printed no
     * "Error:" line.
     */
    public final boolean setFileAsSparse(String fileLocation, String fileName) {

        /*
          * Set a file as sparse, returns true if set successfully, else false
          *
          */
        try {
            if (!new File(fileLocation, fileName).exists()) {
                logger.error("FAIL: File does not exists: '" + fileLocation + "\\" + fileName + "'");
                return false;
            }

            if (!(new File(fileLocation, fileName).isFile())) {
                logger.error("FAIL: '" + fileLocation + "\\" + fileName + "' is not a file, expected a file.");
                return false;
            }

            // The folder and the file name are joined with a backslash and passed as one argument
            // as given.
            String[] execLine = {fsutilLocation + "\\" + fsutilExecutable, "SPARSE", "SETFLAG", fileLocation + "\\"
                    + fileName};
            Exec cmd = new Exec();
            cmd.setStrExecutionCmdArray(execLine);
            cmd.runForeground();
            List<String> output = cmd.lCmdResponse;
            String outputLine = null;

            int lineSize = output.size();
            for (int lineNumber = 0; lineNumber < lineSize; lineNumber++) {
                outputLine = output.get(lineNumber);
                // The match is case-sensitive and may sit anywhere in the line, and only the first
                // such line is logged. Output with no "Error:" line, including empty output,
                // counts as success, because the exit code is never read.
                if (outputLine.matches(".*Error:.*")) {
                    logger.error("FAIL: Following error while setting sparse flag for '" + fileLocation + "\\" + fileName
                            + "'");
                    logger.error(outputLine);
                    return false;
                }
            }
            logger.debug("Successfully set sparse flag for file '" + fileLocation + "\\" + fileName + "'");
            return true;
        } catch (Exception ex) {
            String uniqueMessage = "FAIL: Exception in setFileAsSparse(String,String): ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            assert (false) : errorMessage;       // False in Assert will cause the program to stop, issuing an exception
        }
        // Reached only after a caught exception when assertions are disabled.
        return false;
    }


    /**
     * fsutil takes the new link first and the existing file second. Only the existing file is
     * checked beforehand, and the new link's folder is left to fsutil.
     */
    public final boolean createHardlink(String newFileLocation, String newFileName, String exstFileLocation, String exstFileName) {

        /*
          * Creates a hard link from exstFileName to newFileName, returns true if created successfully, else false
          *
          */
        try {
            if (!new File(exstFileLocation, exstFileName).exists()) {
                logger.error("FAIL: File does not exists: '" + exstFileLocation + "\\" + exstFileName + "'");
                return false;
            }

            if (!(new File(exstFileLocation, exstFileName).isFile())) {
                logger.error("'" + exstFileLocation + "\\" + exstFileName + "' is not a file, expected a file.");
                return false;
            }

            // Run command to create Hard link
            String[] execLine = {fsutilLocation + "\\" + fsutilExecutable, "HARDLINK", "CREATE", newFileLocation + "\\"
                    + newFileName, exstFileLocation + "\\" + exstFileName};
            Exec cmd = new Exec();
            cmd.setStrExecutionCmdArray(execLine);
            cmd.runForeground();
            List<String> output = cmd.lCmdResponse;
            String outputLine = null;

            // Check for errors
            int lineSize = output.size();
            for (int lineNumber = 0; lineNumber < lineSize; lineNumber++) {
                outputLine = output.get(lineNumber);
                if (outputLine.matches(".*Error:.*")) {
                    logger.error("FAIL: Following error while creating a hardlink of  '" + exstFileLocation + "\\" + exstFileName
                            + "'");
                    logger.error(outputLine);
                    return false;
                }
            }
            logger.debug("Successfully created a hardlink '" + newFileLocation + "\\" + newFileName + "' of  '"
                    + exstFileLocation + "\\" + exstFileName + "'");
            return true;
        } catch (Exception ex) {
            String uniqueMessage = "FAIL: Exception in createHardlink(String,String,String,String): ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            assert (false) : errorMessage;       // False in Assert will cause the program to stop, issuing an exception
        }
        return false;
    }

}
