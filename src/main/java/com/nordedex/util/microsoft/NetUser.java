/*
 * Manages local Windows user accounts by running net.exe in the foreground through Exec and
 * reading the lines it prints. The constructor only checks that the executable exists in the
 * configured directory; it logs an error if it is missing but still creates the object. addUser
 * and deleteUser each build a command line, run it, and turn its text output into a boolean. Any
 * exception is logged, trips an assert when Java assertions are enabled, and otherwise yields
 * false.
 */
package com.nordedex.util.microsoft;

import com.nordedex.util.Exec;
import com.nordedex.util.Utility;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

public class NetUser {
    /**
     * The directory comes from the imd.agent.system32Dir system property and falls back to
     * C:\WINDOWS\system32; it is read once per instance.
     */
    private final String netExeLocation = System.getProperty("imd.agent.system32Dir", "C:\\WINDOWS\\system32");
    private final String netExecutable = "net.exe";
    private final Logger logger = Logger.getLogger("com.nordedex.util.microsoft.Net");

    public NetUser() {
        try {
            // The empty branch is the success case; only a missing file is reported.
            if (new File(netExeLocation, netExecutable).exists())
                ;
            else {
                logger.error("FAIL: Executable " + netExecutable + " not found at '" + netExeLocation + "'");
                // assert(false) fires only when the JVM runs with assertions enabled; otherwise
                // construction continues normally.
                assert (false) : "FAIL: Executable " + netExecutable + " not found at '" + netExeLocation + "'";
            }
        } catch (Exception ex) {
            String uniqueMessage = "FAIL: Exception in NetUser(): ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
    }

    public final boolean addUser(String userName, String password) {
        try {
            // Runs "net USER <name> <password> /ADD" and scans its output
            String executionLine = netExeLocation + "\\" + netExecutable + " USER " + userName + " " + password + " " + "/ADD ";
            Exec cmd = new Exec();
            cmd.execLine(executionLine);
            cmd.runForeground();
            List<String> output = cmd.lCmdResponse;
            String outputLine = null;
            int linesize = cmd.lCmdResponse.size();
            int linecount = 0;
            // If net.exe printed nothing, this get(0) throws IndexOutOfBoundsException, and the
            // catch below turns that into a false result.
            outputLine = output.get(linecount);
            for (linecount = 0; linecount < linesize; linecount++) {
                outputLine = output.get(linecount);
                // Lines are checked in order, and the first line with either phrase decides the
                // result, so an existing account also counts as success: re-adding user bob
                // returns true.
                if (outputLine.matches(".*completed successfully.*")) {
                    logger.debug("User '" + userName + "' created successfully!");
                    return true;
                } else if (outputLine.matches(".*account already exists.*")) {
                    logger.debug("User '" + userName + "' already exists!! ");
                    return true;
                }
            }
            // Reached when no line matched either phrase, for example when net.exe printed only an
            // error text.
            logger.error("FAIL: Unknown error while Creating(Adding) user '" + userName + "'");
            return false;
        } catch (Exception ex) {
            String uniqueMessage = "FAIL: Exception in addUser(String,String): ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        // Reached only after an exception when assertions are disabled.
        return false;
    }

    public final boolean deleteUser(String userName) {
        try {
            // Runs "net USER <name> /DELETE" and checks the first output line
            String executionLine = netExeLocation + "\\" + netExecutable + " USER " + userName + " " + "/DELETE ";
            Exec cmd = new Exec();
            cmd.execLine(executionLine);
            cmd.runForeground();
            List<String> output = cmd.lCmdResponse;
            String outputLine = null;
            int linecount = 0;
            // Only the first output line is examined, so a success phrase on a later line still
            // gives false; empty output throws here and ends in the catch.
            outputLine = output.get(0);
            if (outputLine.matches(".*completed successfully.*")) {
                logger.debug("User '" + userName + "' deleted successfully!");
                return true;
            } else {
                logger.error("FAIL: User '" + userName + "' not deleted!! ");
                return false;
            }
        } catch (Exception ex) {
            String uniqueMessage = "FAIL: Exception in deleteUser(String): ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        return false;
    }
}
