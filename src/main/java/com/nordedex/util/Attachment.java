/*
 * Abstract base that checks whether two attachments match by name and size. Subclasses supply
 * readName and readSize, init caches them into strName and iSize, and compare calls init on both
 * sides before checking them.
 */
package com.nordedex.util;

import org.apache.log4j.Logger;

public abstract class Attachment{

  public String strName = "";
  public int iSize;

  static Logger logger = Logger.getLogger("com.nordedex.util.Attachment");

  public abstract String readName(); 
  public abstract int readSize();
  
  public abstract String getFileName();
  
  public String toString(){
    return "Attachment with Name:'"+strName+ "'";
  }
  
  /**
   * Until this runs, strName is "" and iSize is 0, so toString and the fields hold no real data.
   */
  public void init(){
    strName = this.readName();
    iSize = this.readSize();
  }
  
  public boolean compare(Attachment tar){
    this.init();
    tar.init();
    
    boolean result = true;
    logger.debug("Coamparing attachment '"+ this+ "' with '"+ tar+ "'.");

    // Both checks always run, so a mismatch in both size and name logs two errors before returning
    // false.
    if(iSize != tar.iSize){
      result = false;
      logger.error("Size of attachment is not matching. Expected "+iSize+" byte but found "+ tar.iSize+ " byte.");
    }
    
    if(this.strName.equals(tar.strName) == false){
        result = false;
        logger.error("Name of attachment is not matching. Expected '"+this.strName +"' but found '"+ tar.strName+ "'." );
    }
    return result;
  }
}
