/*
 * Checks at construction that the configured recovery executable exists in the configured product
 * directory, and stops the test run if it does not. Later calls build and run that executable's
 * command line for one account.
 */
package com.nordedex.connected;

import com.nordedex.util.Utility;

import java.io.File;

import org.apache.log4j.Logger;
import org.testng.Assert;

public class AccountRecovery {	

	private final Logger logger = Logger.getLogger(AccountRecovery.class);

	private final String productDir;
    private final String recoverExe;
    
	public AccountRecovery() {

		Config settings = new Config();
		this.productDir = settings.get("imd.cb.installDir", "C:/pcagent");
        this.recoverExe = settings.get("imd.cb.recoverExec");
        try {
            File fProductDir = new File(productDir, recoverExe);
            // Assert.fail throws an AssertionError, which is not an Exception, so the catch below
            // does not absorb it and the constructor fails.
            if (!fProductDir.exists()) {
                logger.error("FAIL: File '" + recoverExe + "' not found at '" + productDir + "'.");
                Assert.fail("FAIL: File '" + recoverExe + "' not found at '" + productDir + "'.");
            }            
        } //try 
        catch (Exception ex) {
            String uniqueMessage = "FAIL: Exception in mailDB(): ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            // This assert fires only when the JVM runs with assertions enabled; otherwise the
            // error is just logged and construction completes.
            assert (false) : errorMessage;
        }
	}
	
	/*
	 * Runs the account recovery utility from the product installation directory:
	 * '<recoverExe> -id <ID> -account <account> -pw <temppassword>'
	 */
	public final boolean restoreAccount(String account, String techId, String password) {
		 
		// Arguments are joined with single spaces and no quoting. The boolean from
		// Utility.runCmdLine is returned unchanged.
		String cmdLine = productDir + "/" + recoverExe + " -id " + techId + " -account " + account + " -pw " + password;
		// Logs the same command with the password replaced by asterisks, so the secret stays out
		// of the log.
		logger.debug("Running commandline : " + productDir + "/" + recoverExe + " -id " + techId + " -account " + account + " -pw ****");

		return (Utility.runCmdLine(cmdLine));
	}
	
}
