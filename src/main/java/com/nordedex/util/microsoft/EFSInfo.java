package com.nordedex.util.microsoft;

import com.nordedex.connected.Config;
import com.nordedex.util.Exec;
import com.nordedex.util.Utility;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.testng.Assert;

/*  Check EFS file information on Windows
*/

public class EFSInfo {
    private final Logger logger = Logger.getLogger(EFSInfo.class);
    
    private String efsinfoLocation; 
    private String efsinfoExecutable;

    public EFSInfo() {
        String uniqueMessage = "FAIL: Exception in EFSInfo(): ";
        
        Config settings = new Config();
        // Read from Config, falling back to these defaults.
        efsinfoLocation = settings.get("imd.agent.toolsDir", "C:\\Program Files\\Support Tools");
        efsinfoExecutable = settings.get("imd.agent.efsinfoExecutable", "efsinfo.exe");
        try {
            if(!(new File(efsinfoLocation, efsinfoExecutable)).exists()) {
                logger.error("FAIL: File " + efsinfoExecutable + " not found at '" + efsinfoLocation + "'.");
                // Assert.fail throws AssertionError, which the catch below does not intercept.
                Assert.fail("FAIL: File " + efsinfoExecutable + " not found at '" + efsinfoLocation + "'.");
            }
        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            assert(false) : errorMessage;
        }
    }

    /**  Verify that a file is encrypted by a specified user (might be logged in user)
     * @param path Absolute path of the file
     * @param name Name of the file
     * @param userDomainName Domain name of a user
     * @param userName User name
     * @return True if success, otherwise false
     */
    public final boolean isEncryptedByThisUser(final String path, final String name, final String userDomainName, final String userName) {
        // Returns false for a missing file, a not-encrypted file, a different user, no status
        // line, or any exception.
        boolean bStatus = true;
        String uniqueMessage = "FAIL: Exception in isEncryptedByThisUser(String,String,String,String): ";

        try {
            if(!(new File(path, name)).exists()) {
                logger.error("FAIL: '" + path + "\\" + name + "' does not exists.");
                return false;
            } else {

                //Execute efsinfo to check if a user has encrypted the specified file
                // Passed as an argument array: the default tools folder holds a space.
                Exec cmd = new Exec();
                cmd.setStrExecutionCmdArray(new String[] { efsinfoLocation + "\\" + efsinfoExecutable, "/U", path + "\\" + name });
                cmd.runForeground();
                List<String> output = cmd.lCmdResponse;

                String outputLine = null;
                final int lineSize = output.size();
                for (int lineNumber = 0; lineNumber < lineSize; lineNumber++) {
                    outputLine = output.get(lineNumber);
                    // The first line reporting the name's state decides; "Not Encrypted" returns
                    // false at once. The name is quoted, so brackets or parentheses in it match
                    // literally.
                    if(outputLine.matches(".*" + Pattern.quote(name) + ":[ \\t]+Not[ \\t]+Encrypted.*")) {
                        logger.error("FAIL: '" + path + "\\" + name + ": is not encrypted.");
                        return false;
                    } else if(outputLine.matches(".*" + Pattern.quote(name) + ":[ \\t]+Encrypted.*")) {
                        logger.debug("'" + path + "\\" + name + ": is encrypted. Now checking who has encrypted it.");
                        //Skip two lines from the current line
                        lineNumber += 2;
                        String userInfoLine = output.get(lineNumber);
                        logger.debug("User information is:" + userInfoLine);
                        if(userInfoLine.matches("[ \\t]+" + userDomainName + "\\\\" + userName + "[ \\t]*.*")) {
                            logger.debug(userDomainName + "\\" + userName + " has encrypted '" + path + "\\" + name + "'");
                            bStatus = true;
                            return bStatus;
                        } else {
                            logger.debug(userDomainName + "\\" + userName + " has not encrypted '" + path + "\\" + name + "'");
                            bStatus = false;
                            return bStatus;
                        }
                    } else {
                        //Continue searching
                    }
                }
                logger.error("FAIL: Unknown error while checking if '" + path + "\\" + name + "' is encrypted by '" + userDomainName + "\\" + userName + "'");
                return(bStatus = false);
            }
        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            assert(false) : errorMessage;
        }
        return(bStatus = false);
    }

    /**  Verify that a file is encrypted by logged in user
     * @param path Absolute path of the file
     * @param name Name of the file
     * @return True if success, otherwise false
     */
    public final boolean isEncryptedByLoggedInUser(final String path, final String name) {
        boolean bStatus = false;
        String uniqueMessage = "FAIL: Exception in isEncryptedByLoggedInUser(String,String): ";

        try {
            //Read the logged in user from the system environment variable
            final String userDomainName = System.getenv("USERDOMAIN");
            // If either variable is unset, getenv returns null and the text "null" is concatenated
            // into the pattern used for matching.
            final String userName = System.getenv("USERNAME");
            logger.debug("Logged in user is " + userDomainName + "\\" + userName + ".");
            return(bStatus = isEncryptedByThisUser(path, name, userDomainName, userName));
        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            assert(false) : errorMessage;
        }
        return(bStatus = false);
    }
}
