package com.nordedex.util.microsoft;

import com.nordedex.util.Exec;
import com.nordedex.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.testng.Assert;

  /**  Direct EFS encryption, decryption, and file encryption status manipulation
   */
public final class Cipher {
    /**
     * Key sizes accepted by the ECC switch of createCertificate.
     */
    public enum ECC
    {
        KEYSIZE_256(256),
        KEYSIZE_384(384),
        KEYSIZE_521(521);

        private final int size;

        private ECC(final int size)
        {
            this.size = size;
        }

        public int size()
        {
            return size;
        }

        /**
         * Returns null when no constant has that size, e.g. lookup(512). Passing that null to
         * createCertificate requests the default key.
         */
        public static ECC lookup(final int eccSize)
        {
            for(final ECC keySize : ECC.values())
                if(keySize.size() == eccSize)
                    return keySize;
            
            return null;
        }
    }
    
    private final String cipherLocation = System.getProperty("imd.agent.system32Dir", "C:\\WINDOWS\\system32");
    private final String cipherExecutable = System.getProperty("imd.agent.cipherExecutable", "cipher.exe");
    
    private final Logger logger = Logger.getLogger("com.nordedex.util.microsoft.Cipher");

    public Cipher() {
        String uniqueMessage = "FAIL: Exception in Cipher constructor: ";
        try {
            // Assert.fail throws AssertionError, not an Exception, so the catch below does not
            // stop construction from failing.
            if(!(new File(cipherLocation, cipherExecutable)).exists()) {
                logger.error("FAIL: " + cipherExecutable + " not found at " + cipherLocation);
                Assert.fail("FAIL: " + cipherExecutable + " not found at " + cipherLocation);
            }
        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            assert(false) : errorMessage;
        }
    }

    /**  Mark file(s) as encrypted.  To encrypt an individual file, specify the file name.
     * @param path Path of file (or directory) in which the file is existed
     * @param fileName Name of the file
     * @return True for success, otherwise false
     */
    public boolean encryptFile(final String path, final String fileName) {
        boolean bStatus = true;
        String uniqueMessage = "FAIL: Exception in encryptFile(String,String): ";

        try {

            // /E encrypts, and /A applies it to files as well as directories. Path and name are
            // joined with a backslash into one argument, e.g. "cipher.exe /E /A C:\data\a.txt". The
            // existence check happens in runCipherCmdForFile, before the command runs.
            String[] executionLine = {cipherLocation + "\\" + cipherExecutable, "/E", "/A", path + "\\" + fileName};
            return(bStatus = runCipherCmdForFile(executionLine, path, fileName, "Encryption"));

        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            // With assertions disabled, the exception is only logged and false is returned.
            assert(false) : errorMessage;
        }
        //Return status code
        return(bStatus = false);
    }

    /**  Mark file(s) as encrypted.  To encrypt all files in a folder,
         specify the directory name.
     * @param directoryName Name of a directory which holds a set of files to be encrypted
     * @return True for success, otherwise false
    */
    public boolean encryptFolder(final String directoryName) {
        boolean bStatus = true;
        String uniqueMessage = "FAIL: Exception in encryptFolder(String): ";

        try {

            // /S: extends the operation to the directory and everything beneath it.
            String[] executionLine = {cipherLocation + "\\" + cipherExecutable, "/E", "/A", "/S:" + directoryName};
            return(bStatus = runCipherCmdForDir(executionLine, directoryName, "Encryption"));

        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            assert(false) : errorMessage;
        }
        //Return status code
        return(bStatus = false);
    }

    /**  Mark file(s) as decrypted.  To decrypt an individual file, specify the file name.
     * @param path Path of file (or directory) in which the file is existed
     * @param fileName Name of the file
     * @return True for success, otherwise false
     */
    public boolean decryptFile(final String path, final String fileName) {
        boolean bStatus = true;
        String uniqueMessage = "FAIL: Exception in decryptFile(String,String): ";

        try {

            String[] executionLine = {cipherLocation + "\\" + cipherExecutable, "/D", "/A", path + "\\" + fileName};
            return(bStatus = runCipherCmdForFile(executionLine, path, fileName, "Decryption"));

        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            assert(false) : errorMessage;
        }
        //Return status code
        return(bStatus = false);
    }

    /**  Mark file(s) as decrypted.  To decrypt all files in a folder,
         specify the directory name.
     * @param directoryName Name of a directory which holds a set of files to be decrypted
     * @return True for success, otherwise false
    */
    public boolean decryptFolder(final String directoryName) {
        boolean bStatus = true;
        String uniqueMessage = "FAIL: Exception in decryptFolder(String): ";

        try {

            String[] executionLine = {cipherLocation + "\\" + cipherExecutable, "/D", "/A", "/S:" + directoryName};
            return(bStatus = runCipherCmdForDir(executionLine, directoryName, "Decryption"));

        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            assert(false) : errorMessage;
        }
        //Return status code
        return(bStatus = false);
    }

    /**  Check whether or not a file is encrypted
     * @param path Absolute path of the file
     * @param name Name of the file
     * @return True if the file is encrypted, otherwise false
     */
    public boolean isEncrypted(final String path, final String name) {
        boolean bStatus = false;
        String uniqueMessage = "FAIL: Exception in isEncrypted(String,String): ";

        try {

            //Check existence of the given file
            if(!(new File(path, name)).exists()) {
                logger.error("FAIL: File does not exists: '" + path + "\\" + name + "'");
                bStatus = false;
            } else {
                //Execute cipher to read the encryption state of the given file
                final String[] executionLine = {cipherLocation + "\\" + cipherExecutable, path + "\\" + name};
                Exec cmd = new Exec();
                cmd.setStrExecutionCmdArray(executionLine);
                cmd.runForeground();
                List<String> output = cmd.lCmdResponse;

                //Output line starts with E for encrypted or U for unencrypted, followed by the file name
                String outputLine = null;
                final int lineSize = output.size();
                for (int lineNumber = 0; lineNumber < lineSize; lineNumber++) {
                    outputLine = output.get(lineNumber);
                    // The first line showing the name after an E or U state letter decides the
                    // result. If no such line appears, false is returned and an error is logged.
                    // The name is quoted, so brackets or parentheses in it match literally.
                    if(outputLine.matches(".*E[ /t]+" + Pattern.quote(name) + ".*")) {
                        logger.debug("'" + path + "\\" + name + "' is encrypted.");
                        bStatus = true;
                        break;
                    } else if(outputLine.matches(".*U[ /t]+" + Pattern.quote(name) + ".*")) {
                        logger.debug("'" + path + "\\" + name + "' is not encrypted.");
                        return(bStatus = false);
                    } else {
                        //Continue searching and do nothing
                    }
                }
                if(bStatus == false)
                    logger.error("FAIL: Unknown error while checking encryption state of '" + path + "\\" + name + "");
            }

        } catch(Exception ex) {
            final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,ex);
            logger.error(errorMessage);
            assert(false) : errorMessage;
        }
        //Return status code
        return bStatus;
    }

    /**  Creates an EFS certificate and key, optionally with the given ECC key size.
     * @param eccSize ECC key size, or null for the default key
     * @return String cert thumbprint, or null on failure
    */
    public String createCertificate(final ECC eccSize) {
        // Switches are given without the slash, e.g. K and ECC:384 become "cipher.exe /K
        // /ECC:384".
        final ArrayList<String> switches = new ArrayList<String>();
        switches.add("K");
        if(eccSize != null)
            switches.add("ECC:" + eccSize.size());

        final List<String> cmdLineOutput = runCipherCmdWithSwitches(switches);
        //Skip leading empty lines
        final Iterator<String> outputIterator = cmdLineOutput.iterator();
        String result = "";

        // Reads the first non-blank, trimmed line. Empty output leaves result empty, which fails
        // the check below and returns null.
        while(outputIterator.hasNext() && (result.length() == 0))
            result = outputIterator.next().trim();
        if (result.contains("EFS certificate thumbprint")) {
            //Skip empty lines before the thumbprint
            String certificate = "";
            // The thumbprint is the next non-blank line after the header. If none follows, an
            // empty string is returned rather than null.
            while(outputIterator.hasNext() && (certificate.length() == 0))
                certificate = outputIterator.next().trim();
            logger.debug(result);
            logger.debug(certificate);
            return certificate;
        } else {
            logger.error("Could not create certificate and key: " + result);
            return null;
        }
    }

    /**  Creates an EFS certificate and key with the default key size.
     * @return String cert thumbprint
    */
    public String createCertificate() {
        return createCertificate(null);
    }

    //Description: Get output from Command
    //  String[] executionLine: Command and its arguments to execute
    private boolean runCipherCmdForFile(final String[] executionLine, final String path, final String fileName, final String action) {
        // Returns false if the file is missing or a line names it followed by [ERR], and true on
        // [OK]. The first such line decides.
        boolean bStatus = true;
        final String completeFileName = path + "\\" + fileName;

        //Check existence of the given file
        if(!(new File(path, fileName)).exists()) {
            logger.error("FAIL: File does not exists: '" + completeFileName + "'");
            bStatus = false;
        } else {
            Exec cmd = new Exec();
            cmd.setStrExecutionCmdArray(executionLine);
            cmd.runForeground();

            //Get the output from the command
            List<String> output = cmd.lCmdResponse;
            String outputLine = null;
            final int lineSize = output.size();
            for (int lineNumber = 0; lineNumber < lineSize; lineNumber++) {
                outputLine = output.get(lineNumber);
                // At least one character must sit between the file name and the status tag for
                // either pattern to match.
                if (outputLine.matches(".*" + Pattern.quote(fileName) + ".+\\[ERR\\].*")) {
                    logger.error("FAIL: Error while performing " + action + " on the file '" + completeFileName + "'");
                    return(bStatus = false);
                } else if (outputLine.matches(".*" + Pattern.quote(fileName) + ".+\\[OK\\].*")) {
                    logger.debug(action + " performed successfully on '" + completeFileName + "'");
                    return(bStatus = true);
                } else {
                    //Continue searching
                }
            }
            //None of the statuses was returned, assume that it has been encrypted or decrypted
            bStatus = true;
            // Output with no status line for the file is read as the object already being in the
            // requested state, so this still returns true.
            logger.debug("Could not perform " + action + " on '" + completeFileName + "'. The object is already encrypted/decrypted.");
        }
        return bStatus;
    }

    /**
     * Returns false for a missing path, a plain file, an [ERR] result, or when the directory never
     * appears in the output. Otherwise it checks the directory's own status line, then every later
     * line.
     */
    private boolean runCipherCmdForDir(final String[] executionLine, final String dirName, final String action) {
        boolean bStatus = false;

        //Check existence of the given directory
        if(!(new File(dirName)).exists()) {
            logger.error("FAIL: Directory does not exists: '" + dirName + "'");
            bStatus = false;
        } else if((new File(dirName)).isFile()) {
            logger.error("FAIL: '" + dirName + "' is a file, expected a directory.");
            bStatus = false;
        } else {
            Exec cmd = new Exec();
            cmd.setStrExecutionCmdArray(executionLine);
            cmd.runForeground();

            //Get the output from the command
            final List<String> output = cmd.lCmdResponse;

            //Format the given path so that it will be accepted as a regular expression
            //(as Java treats \ as \\, it's become like \\\\ so that it can be identified as \\ as regular expression)
            final String dirNameForSearch = dirName.replaceAll("\\\\", "\\\\\\\\");
            String outputLine = null;
            final int lineSize = output.size();

            for (int lineNumber = 0; lineNumber < lineSize; lineNumber++) {
                outputLine = output.get(lineNumber);
                // [OK] is tested before [ERR] on each line. The [OK] pattern needs at least one
                // character between the directory and the tag; the [ERR] pattern needs none.
                if (outputLine.matches(".*" + dirNameForSearch + ".+\\[OK\\].*")) {
                    logger.debug(action + " successful for: '" + dirName + "' (directory only)");
                    logger.debug("Performing " + action + " on files and directories under '" + dirName + "'");
                    // Lines before the directory's own line are never checked for a general [ERR];
                    // only lines after it count.
                    lineNumber++; //Go to next line to check status of all files in the directory
                    //Now check statuses of all files and directories recursively under that directory
                    for (; lineNumber < lineSize; lineNumber++) {
                        outputLine = output.get(lineNumber);
                        if (outputLine.matches(".*\\[ERR\\].*")) {
                            logger.error(action + " FAIL: Error while performing " + action + " on file or directory under:'" + dirName + "'");
                            return(bStatus = false);
                        }
                    }
                    //If there is no error until now then no problem in processing all the files and directories in recursive way.
                    logger.debug(action + " successful all files and directories under '" + dirName + "'");
                    bStatus = true;
                    break;
                } else if (outputLine.matches(".*" + dirNameForSearch + ".*\\[ERR\\].*")) {
                    logger.error("FAIL: Error while performing " + action + " on the directory '" + dirName + "'");
                    return(bStatus = false);
                } else {
                    //Continue searching
                }
            }

            if(bStatus == false) {
                logger.error(action + " FAIL: Error could not find " + dirName + " in the output of the command.");
            }
        }
        //Return status code
        return bStatus;
    }

    /**
     * Each switch is prefixed with " /" and appended in list order.
     */
    private List<String> runCipherCmdWithSwitches(final List<String> switches) {
        //Build the cipher command line with the given switches
        String executionLine = cipherLocation + "\\" + cipherExecutable;

        for(String aSwitch : switches)
            executionLine += " /" + aSwitch;

        Exec cmd = new Exec();
        cmd.execLine(executionLine);
        cmd.runForeground();
        return cmd.lCmdResponse;
    }
}
