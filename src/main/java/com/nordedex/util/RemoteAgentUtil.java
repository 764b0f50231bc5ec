package com.nordedex.util;

import com.nordedex.connected.Config;
import com.nordedex.connected.Rule;
import com.nordedex.connected.UserRules;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.testng.Assert;

/**
 * ***************
 * RemoteAgentUtil.java
 * *************
 * Service utility used with IMD Remote Agent(s).
 */
public class RemoteAgentUtil {

    private static Logger logger = Logger.getLogger(RemoteAgentUtil.class);

    /**
     * ************************
     * Remote Agent Constructor
     * ************************
     */
    public RemoteAgentUtil(String singleJarFolder) {
        // Configuration is loaded from the given folder and then dumped to the log.
        try {
            // Load the config object
            Config settings = new Config();
            settings.loadFrom(singleJarFolder);
            // Log it
            settings.dump();
        } catch (Exception e) {
            String errorMessage = Utility.getErrorMessageWithStackTrace("FAIL: Exception in RemoteAgentUtil: ", e);
            this.logger.error(errorMessage);
            // This only fires when JVM assertions are enabled (-ea). Otherwise the failure is just
            // logged and construction completes.
            assert false : errorMessage;
        }
    }

    /**
     * *******
     * addRuleSubDir()
     * *******
     * Replaces the User Rules file with a single include rule for the folder.
     * @param dirname Folder the rule applies to ("*" if null)
     */
    public final void addRuleSubDir(String dirname) {
      UserRules uRulesList = null;
      try {
        //Create a new Rule object
        String folder = "*";
        if (dirname != null) {
          folder = dirname;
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
        testRule.setMatchStrat(3);

        //Create UserRules object, add the rule and write the file
        uRulesList = new UserRules();
        uRulesList.appendRule(testRule);
        uRulesList.writeFile();

        //Check that it has 1 Rule - should have overwritten
        Assert.assertEquals(uRulesList.getRules().size(), 1, "Number of rules does not match.  Problem deploying user rules.");
        logger.debug("Finished replacing UserRules.xml.  Restart agent service!");

      } catch (Exception e) {
        String errorMessage = Utility.getErrorMessageWithStackTrace("FAIL: Exception in addRuleSubDir: ", e);
        this.logger.error(errorMessage);
        assert false : errorMessage;
      }
    }

  // Main for testing util
    public static void main(String[] args) {
      // args[0] is the rule folder and args[1] is the config folder. Fewer than two arguments
      // throws ArrayIndexOutOfBoundsException.
      RemoteAgentUtil agent1 = new RemoteAgentUtil(args[1]);
      agent1.addRuleSubDir(args[0]);
    }
}
