/*
 * Reads an input stream on its own thread, line by line. Each line is logged at debug level with a
 * label prefix and added to a public list, which callers read once the thread has finished. A read
 * failure is logged with its stack trace and trips an assertion when assertions are enabled.
 */
package com.nordedex.util.microsoft;

import com.nordedex.util.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class StreamHandler extends Thread
{
   InputStream inStream;
   String StrType;
   /**
    * Only run adds to this list, and the list is not synchronized, so it is complete only after
    * run returns.
    */
   public ArrayList<String> lCmdResponse = new ArrayList<String>();
   public Logger logger = Logger.getLogger(
            "com.nordedex.util.microsoft.StreamHandler");

   public StreamHandler(InputStream inStream, String StrType)
   {
      this.inStream = inStream;
      this.StrType = StrType;
   }

   public void run()
   {
      try
      {
         InputStreamReader inReader = new InputStreamReader(inStream);
         BufferedReader br = new BufferedReader(inReader);
         String line = null;
         // readLine returns null at end of stream, which ends the loop and the thread.
         while ((line = br.readLine()) != null)
         {
            logger.debug(StrType + ">" + line);
            lCmdResponse.add(line);
         }
      }
      catch (IOException ioe)
      {
         String uniqueMessage = "FAIL: Exception in run : ";
         String errorMessage = 
                  Utility.getErrorMessageWithStackTrace(uniqueMessage, ioe);
         logger.error(errorMessage);
         assert false : errorMessage;
      }
   }
}
