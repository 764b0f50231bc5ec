package com.nordedex.util.microsoft;

import com.nordedex.util.Exec;
import com.nordedex.util.Utility;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.testng.Assert;

public class XCopy
{
   /**
    * Both the directory and the executable name can be overridden with system properties.
    */
   private final String xcopyLocation =
           System.getProperty("imd.agent.system32Dir", "C:\\WINDOWS\\system32");
   private final String xcopyExecutable =
           System.getProperty("imd.agent.xcopyExecutable", "xcopy.exe");
   private final Logger logger = Logger.getLogger(
                                 "com.nordedex.util.microsoft.XCopy");

   public XCopy()
   {
      try
      {
         // ensure XCOPY executable can be found
         if (!(new File(xcopyLocation, xcopyExecutable)).exists())
         {
            logger.error("FAIL: " + xcopyExecutable + " not found at " +
                         xcopyLocation);
            Assert.fail("FAIL: " + xcopyExecutable + " not found at " +
                        xcopyLocation);
         }
      }
      catch (Exception ex)
      {
         String uniqueMessage = "FAIL: Exception in XCopy(): ";
         String errorMessage =
                  Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
         logger.error(errorMessage);
         assert false : errorMessage;
      }
   }

   // copy a single file from 'srcFile' to 'destLocation'
   public final boolean copyFile(String srcFile, String destLocation)
   {
      try
      {
         // The empty string is a neutral placeholder. For example, "D:\out" becomes "D:\out\" and
         // "D:\out\" stays as it is.
         String endChar = "";
         
         // add trailing platform file separator on destination directory, if
         // necessary
         if (destLocation.charAt(destLocation.length() - 1) != '\\')
         {
            endChar = "\\";
         }

         // default to overwrite - this will result in no interactive prompt
         // for overwriting an existing file
         String[] executionLine = {
            xcopyLocation + "\\" + xcopyExecutable,
            "/Y", srcFile,
            destLocation + endChar};

         // perform the copy operation
         Exec cmd = new Exec();
         cmd.setStrExecutionCmdArray(executionLine);
         cmd.runForeground();
         List<String> output = cmd.lCmdResponse;

         // parse output
         String outputLine = null;
         int lineNumber = 0;
         int lineSize = output.size();
         while (lineNumber < lineSize)
         {
            outputLine = output.get(lineNumber);
            // The first line reporting a copied count decides the result. If no such line appears,
            // the method falls through to the unknown-error failure.
            if (outputLine.matches(".*1 File\\(s\\) copied.*"))
            {
               logger.debug("Successfully copied file '" + srcFile + "' to '" +
                            destLocation + "'");
               return true;
            }
            else if (outputLine.matches(".*0 File\\(s\\) copied.*"))
            {
               logger.error("FAIL: Error while copying '" + srcFile +
                            "' to '" + destLocation + "'");
               return false;
            }
            lineNumber++;
         }

         logger.error("FAIL: Unknown error while copying '" + srcFile +
                      "' to '" + destLocation + "'");
         return false;
      }
      catch (Exception ex)
      {
         String uniqueMessage = "FAIL: Exception in " +
                                "copyFile(String,String): ";
         String errorMessage =
                  Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
         logger.error(errorMessage);
         assert false : errorMessage;
         // This line is reached only when assertions are disabled.
         return false;
      }
   }
}
