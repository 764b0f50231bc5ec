package com.nordedex.util.microsoft;

import com.nordedex.util.Utility;
import com.nordedex.util.io.FileHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/*
 * This class maintains the log of the pst files vs the idList. It builds a repository of this info.
 */

public class IdLookup{

   public static Logger logger = Logger.getLogger("com.nordedex.util.microsoft.IdLookup");
   private final String StrFile = "c:\\EntryIDLookup";
   /**
    * Bound to the same CSV, and used only to take the timestamped backup in removeFromFile.
    */
   FileHelper fHelper = new FileHelper(StrFile+".csv");
   String StrCurDate;


    //This method writes the pst file name and the entry id into a file.

    public void writeToFile(String StrPstFileName, String StrEntryID) {

	    BufferedWriter bufferedWriter = null;
	    try {
	                                            //Construct the BufferedWriter object

		    bufferedWriter = new BufferedWriter(new FileWriter("c:\\EntryIDLookup" + ".csv", true));

		    //Start writing to the output stream

		    bufferedWriter.write(StrPstFileName
		            + ","+ StrEntryID);
		    bufferedWriter.newLine();
		} catch (FileNotFoundException e) {

            String uniqueMessage = "FAIL: Exception in writeToFile : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
		} catch (IOException e) {

            String uniqueMessage = "FAIL: Exception in writeToFile : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
		} finally {
		                                            //Close the writer regardless of what happens...

		    try {
		        if (bufferedWriter != null) {
		            bufferedWriter.flush();
		            bufferedWriter.close();
		        }
		        } catch (IOException e) {

            String uniqueMessage = "FAIL: Exception in writeToFile : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
    }
}

  /**
   * Returns the id from the first line whose first field equals the name exactly and
   * case-sensitively. Returns "" when nothing matches, or after a logged exception when assertions
   * are disabled.
   */
  public String parseFile(String StrPstFileName) {


	 BufferedReader InputFile = null;
	 String StrEntryID="";

     try {
       FileReader fileReader = new FileReader(StrFile+".csv");
       InputFile = new BufferedReader(fileReader);
       String currentRecord = InputFile.readLine();

       while (currentRecord != null) {
         String[] result = currentRecord.split(",");
         if(result[0].equals(StrPstFileName)){
         StrEntryID = result[1];
         // Returning here still runs the finally block, so the reader is closed.
         return result[1];
         }
         currentRecord = InputFile.readLine();
       }
     } catch (FileNotFoundException e) {

            String uniqueMessage = "FAIL: Exception in parseFile : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
     } catch (IOException e) {

            String uniqueMessage = "FAIL: Exception in parseFile : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
     }finally{

            try {
            if (InputFile != null) {
              InputFile.close();
            }
          } catch (IOException e) {

            String uniqueMessage = "FAIL: Exception in parseFile : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
      }
    return StrEntryID;
  }


  /**
   * First copies the lookup file to a backup named from StrFile plus getCurrentTime(). Returns
   * true whether or not a record matched, and false only after an IOException when assertions are
   * disabled.
   */
  public boolean removeFromFile(String StrPstName) {

      String destFile = StrFile + getCurrentTime()+".csv";

      logger.debug("the destfile name is :"+destFile);
      fHelper.copyFile(destFile);

      BufferedReader InputFile = null;


     try {
       FileReader fileReader = new FileReader(StrFile+".csv");
       InputFile = new BufferedReader(fileReader);
       List<String> records = new ArrayList<String>();
       String currentRecord = InputFile.readLine();
       while (currentRecord != null) {
         records.add(currentRecord);
         currentRecord = InputFile.readLine();
       }
       InputFile.close();
       // The file is rewritten only after it has been read: the first matching record is blanked,
       // the others are kept.
       BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(StrFile+".csv", false));
       boolean bFound = false;
       for (String record : records) {
         String[] result = record.split(",");
              logger.debug("the name of the pst file in result is : "+result[0]);

         if(!bFound && result[0].equals(StrPstName)){

             logger.debug (" inside the loop ...... ");
              record = " " + ","+ " ";
              bFound = true;
              }
         bufferedWriter.write(record);
         bufferedWriter.newLine();
       }
       bufferedWriter.close();
     } catch (FileNotFoundException e) {

            String uniqueMessage = "FAIL: Exception in removeFromFile : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
     } catch (IOException e) {

            String uniqueMessage = "FAIL: Exception in removeFromFile : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
            return false;

     }finally{

            try {
            if (InputFile != null) {
              InputFile.close();
            }
          } catch (IOException e) {

            String uniqueMessage = "FAIL: Exception in removeFromFile : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
      }
        return true;
  }

  /**
   * Returns the stamp stored by the last getCurrentTime() call, or null before any call. The
   * argument is not stored.
   */
  public String setCurrentTime(String StrCurDate){

    StrCurDate  = this.StrCurDate;
    return StrCurDate;
  }

  public String getCurrentTime(){

     Calendar cal = Calendar.getInstance();
     int iDate = cal.get(Calendar.DAY_OF_MONTH);
     int iMonth = cal.get(Calendar.MONTH);
     int iYear = cal.get(Calendar.YEAR);
     int iMin = cal.get(Calendar.MINUTE);
      int iHour = cal.get(Calendar.HOUR_OF_DAY);
      int iSec = cal.get(Calendar.SECOND);
      cal.set(iYear, iMonth, iDate, iHour, iMin,iSec);
      Date curDate = cal.getTime();
      // Dots instead of colons keep the stamp usable inside a Windows file name, since
      // removeFromFile appends it to the backup path.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd.HH.mm.ss");
	 // Stored in the field so that setCurrentTime can return it later.
	 this.StrCurDate=sdf.format(curDate);
      logger.debug("*the current date time is : "+StrCurDate);

     return StrCurDate;

   }

}
