package com.nordedex.util.microsoft;

import com.nordedex.util.Exec;
import com.nordedex.util.Utility;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.testng.Assert;

/*  Class for viewing and modifying ACLs (Access Control List) of files
 */
//This class is written to provide support for cacls.exe

public class CACLS {
    //ACCESS PERMISSIONS OF THE USER
    public static final char ACCESS_PERMISSION_READ = 'R';
    public static final char ACCESS_PERMISSION_WRITE = 'W';
    public static final char ACCESS_PERMISSION_CHNAGE = 'C';
    /**
     * 0x46 is the character code of 'F', so it compares equal to the full-control value
     * readPermission returns. Being an int, it needs a cast to char before it can be passed to
     * grantPermission or replacePermission.
     */
    public static final int ACCESS_PERMISSION_FULL = 0x46;
    public static final char ACCESS_PERMISSION_NONE = 'N';

    /**
     * Both the directory and the executable name can be overridden through system properties. The
     * defaults point at the standard Windows system directory.
     */
    private final String caclsLocation = System.getProperty("imd.agent.system32Dir", "C:\\WINDOWS\\system32");
    private final String caclsExecutable = System.getProperty("imd.agent.caclsExecutable", "cacls.exe");
    private final Logger logger = Logger.getLogger("com.nordedex.util.microsoft.CACLS");

    public CACLS() {
        String uniqueMessage = "FAIL: Exception in CACLS(): ";
        try {
            if(!(new File(caclsLocation, caclsExecutable)).exists()) {
                logger.error("FAIL: Executable " + caclsExecutable + " not found at '" + caclsLocation + "'");
                // Assert.fail throws AssertionError, which is not an Exception, so it escapes the
                // catch below and construction fails.
                Assert.fail("FAIL: Executable " + caclsExecutable + " not found at '" + caclsLocation + "'");
            }
        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            // assert only fires when the JVM runs with assertions enabled; otherwise the exception
            // is just logged.
            assert(false) : errorMessage;
        }
    }

    /**  Grant single permission on a file or directory to a specified user
         in a constructive manner.
     * @param path Absolute path of the file
     * @param name Name of the file
     * @param userDomainName Domain name of a user
     * @param userName User name
     * @param permission Permission to be granted
     * @return True for success, otherwise false
    */
    public final boolean grantPermission(final String path, final String name, final String userDomainName, final String userName, final char permission) {
        boolean bStatus = false;
        String uniqueMessage = "FAIL: Exception in grantPermission(String,String,String,String,char): ";

        try {

            //Check existence of the given file
            if(!(new File(path, name)).exists()) {
                logger.error("File/folder not found: '" + path + "\\" + name + "'");
                return(bStatus = false);
            } else {
                //File object enables specifying a path by directory path and a file (or directory)name
                File testFile =  new File(path, name);
                String completePath = testFile.getAbsolutePath();

                //Execute cacls to grant the access to the given user
                String[] executionLine = {caclsLocation + "\\" + caclsExecutable, completePath, "/E", "/G", userDomainName + "\\" + userName + ":" + permission};
                Exec cmd = new Exec();
                cmd.setStrExecutionCmdArray(executionLine);
                cmd.runForeground();
                List<String> output = cmd.lCmdResponse;

                //Format the given path so that it will be accepted as a regular expression
                //(as Java treats \ as \\, it's become like \\\\ so that it can be identified as \\ as regular expression)
                final String pathForSearch = completePath.replaceAll("\\\\", "\\\\\\\\");
                String outputLine = null;
                final int linesize = output.size();
                for(int lineNumber = 0; lineNumber < linesize; lineNumber++) {
                    outputLine = output.get(lineNumber);
                    //Intended output is like:
                    //path and file name:  W procesed file: path and file name
                    //</>, <Space> and one or more <tab> is good enough as wild card for all spaces between the words
                    if(outputLine.matches(".*processed[ \\t]+.*:[ \\t]+" + pathForSearch + ".*")) {
                        logger.debug("Granted " + permission  + " permission to user " + userDomainName + "\\" + userName + " on '" + path + "\\" + name + "'.");
                        bStatus = true;
                        break;
                    }
                    else
                        bStatus = false;
                }
                if(bStatus == false)
                    logger.error("Unknown error while granting " + permission + " to " + userDomainName + "\\" + userName + " on '" + path + "\\" + name + "'");
            }

        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            // With assertions disabled, the exception is only logged and false is returned.
            assert(false) : errorMessage;
        }
        //Return status code
        return bStatus;
    }

    /**  Read the access permission on a file or directory for a specified user
     * @param path Absolute path of the file
     * @param name Name of the file
     * @param userDomainName Domain name of a user
     * @param userName User name
     * @return One of the access permission values
     *            R -> Read
     *            W -> Write
     *            C -> Change
     *            F -> Full control
     *            N -> No access
     *            -1 for an error (file not exists or any other exception)
    */
    public final int readPermission(final String path, final String name, final String userDomainName, final String userName) {
        // -1 covers a missing file, a path line absent from the output, a user with no entry, and
        // any exception.
        int userPermission = -1;
        boolean bSuccessReadPermission = false;
        String uniqueMessage = "FAIL: Exception in readPermission(String,String,String,String): ";

        try {

            //Check existence of the given file
            if(!(new File(path, name)).exists()) {
                logger.error("File/folder not found: '" + path + "\\" + name + "'");
                bSuccessReadPermission = false;
            } else {
                //File object enables specifying a path by directory path and a file (or directory) name
                File testFile =  new File(path, name);
                String completePath = testFile.getAbsolutePath();

                //Execute cacls to read permissions of the given file
                String[] executionLine = {caclsLocation + "\\" + caclsExecutable, completePath};
                Exec cmd = new Exec();
                cmd.setStrExecutionCmdArray(executionLine);
                cmd.runForeground();
                List<String> output = cmd.lCmdResponse;

                //Format the given path so that it will be accepted as a regular expression
                //(as Java treats \ as \\, it's become like \\\\ so that it can be identified as \\ as regular expression)
                final String pathForSearch = completePath.replaceAll("\\\\", "\\\\\\\\");
                String outputLine = null;
                final int lineSize = output.size();
                // The user search below starts on the path line itself, so an entry printed on the
                // same line as the path is found too. It then runs to the end of the output.
                for (int lineNumber = 0; lineNumber < lineSize; lineNumber++) {
                    outputLine = output.get(lineNumber);

                    //Intended output is like:
                    //path and file name:  W
                    //</>, <Space> and one or more <tab> is good enough as wild card for all spaces between the words
                    if (outputLine.matches(".*" + pathForSearch + "[ \\t]+.*")) {
                        for (; lineNumber < output.size(); lineNumber++) {
                            outputLine = output.get(lineNumber);
                            //Domain and user name are matched case-insensitively
                            if(outputLine.matches(".*[ \\t]+(?i:" + userDomainName + "\\\\" + userName + ")" + ":.*")) {
                                String[] outputToken = outputLine.split("[ \\t]+");
                                String userString = outputToken[outputToken.length - 1];
                                logger.info("FOUND MATCH: " + userString);
                                userPermission = userString.charAt(userString.length() - 1);
                                bSuccessReadPermission = true;
                                break;
                            }
                        }
                        if(bSuccessReadPermission == false) {
                            logger.error("User " + userDomainName + "\\" + userName + " does not have specific permission on file '" + completePath + "'");
                            // The path was found but not the user, so -1 is returned here. The log
                            // below is reached only when the path line never appeared.
                            return userPermission;
                        }
                        break;
                    }
                    else
                        bSuccessReadPermission = false;
                }
                if(bSuccessReadPermission == false)
                    logger.error("Unknown error while adding permission on the file '" + completePath + "'");
            }
        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            assert(false) : errorMessage;
        }
        //Return status code
        return userPermission;
    }

    /**  Replace single permission on a file or directory to a specified user
         with the specified permission.
     * @param path Absolute path of the file
     * @param name Name of the file
     * @param userDomainName Domain name of a user
     * @param userName User name
     * @param permission One of the access permission values
     *            R -> Read
     *            W -> Write
     *            C -> Change
     *            F -> Full control
     *            N -> No access
     * @return True for success, otherwise false
    */
    public final boolean replacePermission(final String path, final String name, final String userDomainName, final String userName, final char permission) {
        boolean bStatus = false;
        String uniqueMessage = "FAIL: Exception in replacePermission(String,String,String,String,char): ";

        try {

            //Check existence of the given file
            if(!(new File(path, name)).exists()) {
                logger.error("File/folder not found: '" + path + "\\" + name + "'");
                return(bStatus = false);
            } else {
                //File object enables specifying a path by directory path and a file (or directory) name
                File testFile =  new File(path, name);
                String completePath = testFile.getAbsolutePath();

                //Execute cacls to replace the access of the given user
                String[] executionLine = {caclsLocation + "\\" + caclsExecutable, completePath, "/E", "/P", userDomainName + "\\" + userName + ":" + permission};
                Exec cmd = new Exec();
                cmd.setStrExecutionCmdArray(executionLine);
                cmd.runForeground();
                List<String> output = cmd.lCmdResponse;

                //Format the given path so that it will be accepted as a regular expression
                //(as Java treats \ as \\, it's become like \\\\ so that it can be identified as \\ as regular expression)
                final String pathForSearch = completePath.replaceAll("\\\\", "\\\\\\\\");
                String outputLine = null;
                final int lineSize = output.size();
                for(int lineNumber = 0; lineNumber < lineSize; lineNumber++) {
                    outputLine = output.get(lineNumber);
                    //Intended output is like:
                    //path and file name:  W procesed file: path and file name
                    //</>, <Space> and one or more <tab> is good enough as wild card for all spaces between the words
                    if(outputLine.matches(".*processed[ \\t]+.*:[ \\t]+" + pathForSearch + ".*")) {
                        logger.debug("Replaced " + permission + " permission to user " + userDomainName + "\\" + userName + " on '" + path + "\\" + name + "'.");
                        bStatus = true;
                        break;
                    }
                    else
                        bStatus = false;
                }
                if(bStatus == false)
                    logger.error("Unknown error while granting " + permission + " to " + userDomainName + "\\" + userName + " on '" + path + "\\" + name + "'");
            }

        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            assert(false) : errorMessage;
        }
        //Return status code
        return bStatus;
    }
}
