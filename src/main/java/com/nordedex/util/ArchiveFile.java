package com.nordedex.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Subclasses supply the list of mail IDs and a lookup by ID. compare() walks both ID lists in
 * sorted order and logs every difference before it returns.
 */
public abstract class ArchiveFile {

  public static Logger logger = Logger.getLogger("com.nordedex.util.ArchiveFile");
  public String strFileName = "";

  public String toString(){
    return "File name:'"+ strFileName+ "'";
  }

  public abstract List<String> getAllMailId();

  public abstract MailItem getMailItemById(String MailID);
  
  //
  // compare compares two Archives this with tar
  // @return True for success, False for failure.
  //
  public boolean compare (ArchiveFile tar ){
    boolean result = true;
    
    logger.debug("Comparing file '"+ this + "' with '"+ tar+ "'.");

    List<String> srcMailIDList = this.getAllMailId();
    // This sorts the list returned by getAllMailId() in place, so that list must be modifiable.
    // Both sides need the same natural String order that compareTo() uses below.
    Collections.sort(srcMailIDList);
    List<String> tarMailIDList = tar.getAllMailId();
    Collections.sort(tarMailIDList);

    List<String> missingMailIDList = new ArrayList<String>();
    List<String> additionalMailIDList = new ArrayList<String>();
    List<String> nonMatchingMailIDList = new ArrayList<String>();
    
    MailItem srcMailItem = null;
    MailItem tarMailItem = null;
    
    //Initial check for mail count.
    if (srcMailIDList.size() != tarMailIDList.size())
    {
      // A count mismatch only marks the result false. The walk below still runs so that the
      // differing IDs get listed.
      result = false;
      logger.error("Mail count is not maching. Expected "+ srcMailIDList.size()+" mails, but found "+ tarMailIDList.size()+ ".");
    }
    
    // The walk ends as soon as either list runs out. IDs left over in the longer list are added
    // to the missing or additional lists after it.
    int iSrcCurrent = 0;
    int iTarCurrent = 0;
    // Parse through all mail IDs.
    while((iSrcCurrent < srcMailIDList.size())&&(iTarCurrent < tarMailIDList.size())){
      srcMailItem = null;
      tarMailItem = null;
      String StrSrcID = srcMailIDList.get(iSrcCurrent);
      String StrTarID = tarMailIDList.get(iTarCurrent);
      
      // The smaller ID is the one absent from the other side. Example: source a,c and target b,c
      // give a missing, then b additional, then c compared.
      int iCompare = StrSrcID.compareTo(StrTarID);

      if(iCompare == 0){  // Both archives have the same  mail ID.
        srcMailItem = getMailItemById(StrSrcID);
        tarMailItem = tar.getMailItemById(StrTarID);
        
        if(!srcMailItem.compare(tarMailItem)){
          nonMatchingMailIDList.add(StrSrcID);
          result = false;
          logger.error("Mail '"+srcMailItem +"' is not matching with '"+tarMailItem+ "'");
        }
        
        //Increment counters once the comparison is complete.
        iSrcCurrent++;
        iTarCurrent++;
        
      } else if (iCompare < 0) {
        //Missing mail: ID that is present in Source but not in Target.
        result = false;
        missingMailIDList.add(StrSrcID);
        iSrcCurrent++;

      } else if (iCompare > 0){
        // Additional mail: ID thet is present in target but not source.
        result = false;
        additionalMailIDList.add(StrTarID);
        iTarCurrent++;
      }
    }// End of while
    missingMailIDList.addAll(srcMailIDList.subList(iSrcCurrent, srcMailIDList.size()));
    additionalMailIDList.addAll(tarMailIDList.subList(iTarCurrent, tarMailIDList.size()));
    
    //
    // Log information about missing mails.
    //
    if(missingMailIDList.size() > 0){
      logger.error("Following mails are missing:");
    }
    for(int i=0;i< missingMailIDList.size();i++){          
      logger.error(this.getMailItemById(missingMailIDList.get(i)));
    }
    
    //
    // Log information about additional mails.
    //
    if(additionalMailIDList.size() > 0){
      logger.error("Following mails are additional:");
    }
    
    for(int i=0;i< additionalMailIDList.size();i++){          
      logger.error(tar.getMailItemById(additionalMailIDList.get(i)));
    }
    
    //
    // Log the information about mails, which are not matching.
    //
    if(nonMatchingMailIDList.size() > 0 ){
      logger.error("Following mails are not matching:");
    }
    
    for(int i=0;i< nonMatchingMailIDList.size();i++){          
      logger.error(this.getMailItemById(nonMatchingMailIDList.get(i)));
    }

    // Return the final comparison result true : all mails matching.
    return result;
  }

}
