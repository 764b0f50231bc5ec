package com.nordedex.util.microsoft;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

// Drives Outlook through the Jacob Java-COM bridge, using the Redemption
// library (Redemption.RDOSession, Redemption.SafeMailItem) where the
// standard Outlook object model is not sufficient.

public class OutlookSession
{
   // used with the Outlook Application object's "GetDefaultFolder" method
   public final static int olFolderSentMail   = 5;
   public final static int olFolderInbox      = 6;
   
   // used as the "Type" of a recipient added via the Recipients' "Add" method
   public final static int olCC               = 2;
   public final static int olBCC              = 3;
   
   private final static Logger logger = Logger.getLogger(OutlookSession.class);
   
   // the convention for the name of password-protected PST data files is that
   // the password follows the 'PST_NAME_PW_PREFIX'
   private final static String PST_NAME_PW_PREFIX        = "withPW-";
   
   private final static int SEND_MAIL_MESSAGE_TIMEOUT_MS    = 300000;   // 5 minutes
   private final static int MAIL_MESSAGE_ARRIVAL_TIMEOUT_MS = 300000;   // 5 minutes
   
   // the Outlook Application Active-X component
   private ActiveXComponent axOutlook;
   
   // this is an Active-X component that exposes Redemption library objects
   private ActiveXComponent axRdoSession;
   
   private List<String> pstNames;
   private int recordedInboxItemCount;
   
   public OutlookSession()
   {
      axOutlook = new ActiveXComponent("Outlook.Application");

      axRdoSession = new ActiveXComponent("Redemption.RDOSession");
      
      // log on to the Redemption session
      Dispatch.call(axRdoSession, "Logon");
      
      // locate the inbox and display it
      Dispatch oInbox =
         Dispatch.call(getNameSpace(), "GetDefaultFolder",
            new Object[] {new Integer(olFolderInbox)}).toDispatch();
      
      Dispatch.call(oInbox, "Display");
      
      pstNames = new ArrayList<String>();
   }

   // opens all available, accessible PST data files from the given source
   // directory
   public boolean openPstDataFiles(String sourceDir)
   {
      // File drops any trailing separator when it normalizes the path, so one is added back here
      // before file names are appended, e.g. "C:\pst\" becomes "C:\pst\".
      File dir                = new File(sourceDir);
      sourceDir               = dir.getPath() + File.separator;
      String[] pstFilenames   = dir.list(new FilenameFilter()
                                {
                                   public boolean accept(File dir, String name)
                                   {
                                      // The extension match ignores case, so "Archive.PST" is
                                      // opened as well.
                                      return
                                         name.toLowerCase().endsWith(".pst");
                                   }
                                });
      
      // File.list returns null when the path is not a directory or cannot be read, which is
      // different from an empty directory.
      if (pstFilenames == null)
      {
         logger.error("PST data file source directory " + sourceDir +
            " not valid/accessible");
         return false;
      }
      else if (pstFilenames.length == 0)
      {
         logger.error("PST data file source directory " + sourceDir +
            " does not contain any PST data files");
         return false;
      }
      
      // An exception from any file stops the loop, but stores opened before it stay open and stay
      // in pstNames.
      for (String filename : pstFilenames)
      {
         String fullDataFilePath   = sourceDir + filename;
         // This strips the four-character ".pst" extension, e.g. "withPW-abc.pst" gives
         // "withPW-abc".
         String pstName            = filename.substring(0,
                                        filename.length() - 4);
         
         // Password-protected data files have 'PST_NAME_PW_PREFIX' followed
         // by the password in their name (e.g. "withPW-password123.pst")
         if (pstName.contains(PST_NAME_PW_PREFIX))
         {
            // The password is everything after the first occurrence of the prefix, e.g.
            // "Jan-withPW-abc" gives "abc".
            String password = pstName.substring(
               pstName.indexOf(PST_NAME_PW_PREFIX) +
               PST_NAME_PW_PREFIX.length());
            openPstDataFile(fullDataFilePath, password);
         }
         else
         {
            openPstDataFile(fullDataFilePath);
         }
      }
      
      return true;
   }

   // Open a non-password-protected PST data file
   public void openPstDataFile(String fullDataFilePath)
   {
      // A null password selects the plain AddPSTStore call below.
      openPstDataFile(fullDataFilePath, null);
   }

   // Opens a PST data file (password-protected if the optional password is
   // specified). If there is a problem (e.g. PST data file not found) then an
   // exception is thrown.
   public void openPstDataFile(String fullDataFilePath, String password)
   {
      Dispatch oRdoStores = axRdoSession.getProperty("Stores").toDispatch();
      Dispatch oRdoStore;
      
      if (password != null)
      {
         logger.info("Opening password-protected PST data file " +
            fullDataFilePath);
         // The two Variant.DEFAULT arguments leave the optional parameters between the path and
         // the password at their defaults.
         oRdoStore = Dispatch.call(oRdoStores, "AddPstStoreWithPassword",
            new Object[] { fullDataFilePath, Variant.DEFAULT, Variant.DEFAULT,
               password, Variant.VT_TRUE }).toDispatch();
      }
      else
      {
         logger.info("Opening PST data file \"" + fullDataFilePath + "\"");
         oRdoStore = Dispatch.call(oRdoStores, "AddPSTStore",
            new Object[] { fullDataFilePath }).toDispatch();
      }
      
      // The store's display name is recorded, not the file name. Later lookups through the Outlook
      // namespace Folders and RDO Stores find the store by this name.
      String pstName = Dispatch.get(oRdoStore, "Name").toString();
      logger.info("Added message store \"" + pstName + "\"");
      pstNames.add(pstName);
   }

   public void closePstDataFiles()
   {
      // Each store is looked up again by the recorded name. If a removal throws, the list is not
      // cleared and the stores after it stay open.
      for (String pstName : pstNames)
      {
         logger.info("Closing message store \"" + pstName + "\"");
         Dispatch oFolders = Dispatch.get(getNameSpace(), "Folders").toDispatch();
         Dispatch oPst = Dispatch.call(oFolders, "Item",
            new Object[] { pstName }).toDispatch();
         Dispatch.call(getNameSpace(), "RemoveStore",
            new Object[] { oPst });
      }
      
      pstNames.clear();
   }

   // looks up a store and returns the store's entry ID (will use the default
   // store if the parameter value is 'null')
   public String getStoreEntryId(String storeName)
   {
      Dispatch oRdoStores = axRdoSession.getProperty("Stores").toDispatch();
      Dispatch oRdoStore;
      
      // A null name selects the default store, which is where the default 'Sent Items' folder is.
      if (storeName == null)
      {
         oRdoStore = Dispatch.get(oRdoStores, "DefaultStore").toDispatch();
      }
      else
      {
         oRdoStore = Dispatch.call(oRdoStores, "Item",
            new Object[] { storeName }).toDispatch();
      }
      
      String storeEntryId = Dispatch.get(oRdoStore, "EntryID").toString();
      logger.info("Returning store entry ID for \"" +
         (storeName == null ? "DefaultStore" : storeName) + "\": " +
         storeEntryId);
      return storeEntryId;
   }

   public Dispatch getNameSpace()
   {
      return axOutlook.getProperty("Session").toDispatch();
   }

   public Dispatch getOutlookObject()
   {
      return axOutlook.getObject();
   }

   /**
    * The version string starts with the major version, e.g. "11.0.8217.0" is 2003 and "12.0..." is
    * not.
    */
   public boolean isOutlook2003()
   {
      // Outlook 2003 has package version 11
      return axOutlook.getProperty("Version").toString().startsWith("11.");
   }

   public ActiveXComponent getRdoSession()
   {
      return axRdoSession;
   }

   /**
    * This is the live list, so changes made by the caller also change which stores
    * closePstDataFiles removes.
    */
   public List<String> getPstNames()
   {
      return pstNames;
   }

   // returns the current count of items in the 'Inbox' folder, and stores this
   // count for later validation (particularly useful before sending messages)
   public int recordInboxItemCount()
   {
      // This value is the baseline that waitForMessageAndMoveToPstInbox compares against. Record
      // it before the expected message can arrive. Until it is recorded, the baseline is 0.
      recordedInboxItemCount = getCurrentInboxItemCount();
      return recordedInboxItemCount;
   }

   // returns the current count of items in the Outlook 'Inbox' folder
   public int getCurrentInboxItemCount()
   {
      Dispatch oInbox =
         Dispatch.call(getNameSpace(), "GetDefaultFolder",
            new Object[] {new Integer(olFolderInbox)}).toDispatch();
      Dispatch oInboxItems = Dispatch.get(oInbox, "Items").toDispatch();
      int count = Dispatch.get(oInboxItems, "Count").getInt();
      return count;
   }
   
   // returns the recorded count of items in the 'Inbox' folder, as set or
   // updated by recordInboxItemCount
   public int getRecordedInboxItemCount()
   {
      return recordedInboxItemCount;
   }
   
   // moves the given message to the specified folder of the named PST
   public void moveMessageToPstFolder(Dispatch oMail, String pstName,
      String pstFolder)
   {
      logger.info("Moving message to \"" + pstFolder +
         "\" in PST data file \"" + pstName + "\"");
      
      Dispatch oFolders = Dispatch.get(getNameSpace(), "Folders").toDispatch();
      // The PST is found among the top-level folders by the display name recorded when it was
      // opened.
      Dispatch oPst = Dispatch.call(oFolders, "Item",
         new Object[] { pstName }).toDispatch();
      Dispatch oPstFolders = Dispatch.call(oPst, "Folders").toDispatch();
      Dispatch oPstFolder = Dispatch.call(oPstFolders, "Item",
         new Object[] { pstFolder }).toDispatch();
      
      Dispatch.call(oMail, "Move", new Object[] { oPstFolder });
   }

   public void deleteLastMessageInPstFolder(String pstName, String pstFolder)
   {
      logger.info("Deleting last message from \"" + pstFolder +
         "\" in PST data file \"" + pstName + "\"");
      
      Dispatch oFolders = Dispatch.get(getNameSpace(), "Folders").toDispatch();
      Dispatch oPst = Dispatch.call(oFolders, "Item",
         new Object[] { pstName }).toDispatch();
      Dispatch oPstFolders = Dispatch.call(oPst, "Folders").toDispatch();
      Dispatch oPstFolder = Dispatch.call(oPstFolders, "Item",
                              new Object[] { pstFolder }).toDispatch();
      Dispatch oPstFolderItems = Dispatch.get(oPstFolder, "Items"
                                            ).toDispatch();
      
      // perform sort of the items
      Dispatch.call(oPstFolderItems, "Sort", new Object[] { "[ReceivedTime]" });
      // After the ascending sort by received time, the last item is the most recently received
      // one.
      Dispatch oMail = Dispatch.call(oPstFolderItems, "GetLast").toDispatch();

      // use the RDO Session to get the real mail object
      String mailEntryId = Dispatch.get(oMail, "EntryID").toString();
      // The RDO lookup needs both the message entry ID and the entry ID of the store that holds
      // it.
      String storeEntryId = getStoreEntryId(pstName);

      Dispatch rdoMail = Dispatch.call(axRdoSession, "GetMessageFromID",
                                       new Object[] {mailEntryId,
                                       storeEntryId}).toDispatch();
      Dispatch.call(rdoMail, "Delete");
   }

   // Find and return the message with the given subject, or return null if not
   // found.
   public Dispatch findMessage(String pstName, String pstFolder, String subject)
   {
      Dispatch oFolders = Dispatch.get(getNameSpace(), "Folders").toDispatch();
      Dispatch oPst = Dispatch.call(oFolders, "Item",
         new Object[] { pstName }).toDispatch();
      Dispatch oPstFolders = Dispatch.call(oPst, "Folders").toDispatch();
      Dispatch oPstFolder = Dispatch.call(oPstFolders, "Item",
                              new Object[] { pstFolder }).toDispatch();
      Dispatch oPstFolderItems = Dispatch.get(oPstFolder, "Items"
                                            ).toDispatch();
      
      // a null Dispatch object will be wrapped by a Variant if not found
      Variant v = Dispatch.call(oPstFolderItems, "Find", new Object[]
                     { "[Subject]=\"" + subject + "\"" });
      
      if (v.isNull())
      {
         return null;
      }
      
      Dispatch oMail = v.toDispatch();
      return oMail;
   }

   // the following method sends a message using all possible default parameters
   // ('ccRecipients', 'bccRecipients', 'attachments' are null)
   public boolean sendOutlookMailMessage(String[] toRecipients, String subject,
      String messageBody)
   {
      // This sends a single copy, keeps it in 'Sent Items', and moves nothing to a PST.
      return sendOutlookMailMessage(toRecipients, null, null, subject,
         messageBody, null, false, false);
   }

   public boolean sendOutlookMailMessage(String[] toRecipients,
      String[] ccRecipients, String[] bccRecipients, String subject,
      String messageBody, String[] attachments, boolean sendForEachPst,
      boolean deleteFromSentItems)
   {
      // send the mail messages with the 'sendMessage' method (including
      // the wait for the message to appear in 'Sent Items')
      if (sendForEachPst)
      {
         // send the email message once for each PST, moving each sent
         // message to that PST's 'Sent Items' folder
         for (String pstName : pstNames)
         {
            Dispatch oMail = sendMessage(toRecipients, ccRecipients,
                                         bccRecipients, subject, messageBody,
                                         attachments);
            if (oMail == null)
            {
               // Copies sent for earlier PSTs have already been sent and moved when this returns
               // false.
               return false;
            }
            
            moveMessageToPstFolder(oMail, pstName, "Sent Items");
         }
      }
      else if (deleteFromSentItems)
      {
         // send the email message once, then delete it from 'Sent Items'
         Dispatch oMail = sendMessage(toRecipients, ccRecipients, bccRecipients,
                                      subject, messageBody, attachments);
         
         if (oMail == null)
         {
            return false;
         }

         String mailEntryId = Dispatch.get(oMail, "EntryID").toString();
         // The sent message stays in the default store's 'Sent Items', so the default store's
         // entry ID is used.
         String storeEntryId = getStoreEntryId(null);

         Dispatch rdoMail =
            Dispatch.call(getRdoSession(), "GetMessageFromID",
                          new Object[] {mailEntryId,
                          storeEntryId}).toDispatch();
         Dispatch.call(rdoMail, "Delete");
      }
      else
      {
         // send the email message once
         Dispatch oMail = sendMessage(toRecipients, ccRecipients,
                                      bccRecipients, subject, messageBody,
                                      attachments);
         if (oMail == null)
         {
            return false;
         }
      }

      return true;
   }

   private Dispatch sendMessage(String[] toRecipients, String[] ccRecipients,
      String[] bccRecipients, String subject, String messageBody,
      String[] attachments)
   {
      // the "CreateItem" parameter value 0 below is the item type
      // (0 - olMailItem, 1 - olAppointmentItem, etc.)
      Dispatch oMail =
         Dispatch.invoke(getOutlookObject(), "CreateItem", Dispatch.Get,
            new Object[] {"0"}, new int[0]).toDispatch();
      // On Outlook 2003, all recipients, fields and the Send below go through the Redemption
      // wrapper.
      oMail = toCorrectMailObject(oMail);
      
      Dispatch oRecipients = Dispatch.get(oMail, "Recipients").toDispatch();
      
      // toRecipients must not be null, because iterating over it would throw NullPointerException.
      // CC, BCC and attachments may be null.
      for (String toRecipient : toRecipients)
      {
         Dispatch.call(oRecipients, "Add", new Object[] {toRecipient});
      }
      
      if (ccRecipients != null)
      {
         for (String ccRecipient : ccRecipients)
         {
            Dispatch oCcRecipient =
               Dispatch.call(oRecipients, "Add", new Object[] {ccRecipient}).
                  toDispatch();
            // Each added recipient is a To recipient unless its Type is changed, here to olCC (2).
            Dispatch.put(oCcRecipient, "Type", olCC);
         }
      }

      if (bccRecipients != null)
      {
         for (String bccRecipient : bccRecipients)
         {
            Dispatch oBccRecipient =
               Dispatch.call(oRecipients, "Add", new Object[] {bccRecipient}).
                  toDispatch();
            Dispatch.put(oBccRecipient, "Type", olBCC);
         }
      }

      Dispatch.put(oMail, "Subject", subject);
      Dispatch.put(oMail, "Body", messageBody);
      
      // handle any optional attachments
      if (attachments != null)
      {
         // the message is saved before any attachments are added
         Dispatch.call(oMail, "Save");
         
         Dispatch oAttachments = Dispatch.get(oMail, "Attachments").toDispatch();
         
         for (String attachment : attachments)
         {
            // Each entry is a path handed as-is to the Attachments collection's Add.
            Dispatch.call(oAttachments, "Add", new Object[] { attachment });
         }
      }
      
      // get the current count of items in the 'Sent Mail' folder, so that when
      // the message is sent this value can be used to identify it
      Dispatch oSentFolder =
         Dispatch.call(getNameSpace(), "GetDefaultFolder",
            new Object[] {new Integer(olFolderSentMail)}).toDispatch();
      Dispatch oSentItems = Dispatch.get(oSentFolder, "Items").toDispatch();
      
      // initialize the originalSentCount
      int originalSentCount = Dispatch.get(oSentItems, "Count").getInt();
      logger.info("Sending mail message with subject \"" + subject + "\"");
      Dispatch.call(oMail, "Send");

      // for Outlook 2003, start the first sync object before looking for the
      // sent message
      if (isOutlook2003())
      {
         // Outlook collections are 1-based, so Item(1) is the first sync object.
         Dispatch oSyncObjects = Dispatch.get(getNameSpace(),
            "SyncObjects").toDispatch();
         Dispatch oSync = Dispatch.call(oSyncObjects, "Item",
            new Object[] { new Integer(1) }).toDispatch();
         Dispatch.call(oSync, "Start");
      }
      
      // The loop polls once per second, so the 300000 ms timeout allows 300 polls. A match on the
      // last poll is still accepted because the count is checked before the timeout.
      int elapsedTime = 0;
      
      try
      {
         while (true)
         {
            Thread.sleep(1000);
            elapsedTime = elapsedTime + 1000;
            
            oSentItems = Dispatch.get(oSentFolder, "Items").toDispatch();
            
            int count = Dispatch.get(oSentItems, "Count").getInt();
            
            // if the current count is one greater than the initial count, then
            // the message must have been sent - the designated message will be
            // the last one in the 'Sent Items' folder
            if (count == originalSentCount + 1)
            {
               Dispatch.call(oSentItems, "Sort", new Object[]
                  { "[SentOn]" });
               oMail = Dispatch.call(oSentItems, "GetLast").toDispatch();
               // The sent item is wrapped again so that callers reading EntryID or calling Move
               // get the same kind of object as before Send.
               oMail = toCorrectMailObject(oMail);
               break;
            }
            else if (count != originalSentCount)
            {
               logger.error("Unexpected count of Sent Items");
               return null;
            }
            
            if (elapsedTime >= SEND_MAIL_MESSAGE_TIMEOUT_MS)
            {
               logger.error("Timed out trying to send mail");
               return null;
            }
         }
      }
      catch (InterruptedException ie)
      {
         logger.error("Caught exception while sleeping, " +
            "waiting for message to be sent");
         return null;
      }
      
      return oMail;
   }

   private Dispatch toCorrectMailObject(Dispatch oomMail)
   {
      Dispatch oCorrectMail;
      
      if (isOutlook2003())
      {
         // on Outlook 2003, wrap the item in a Redemption 'SafeMailItem'
         oCorrectMail = new Dispatch("Redemption.SafeMailItem");
         // The wrapper acts on whichever Outlook item is assigned to its Item property.
         Dispatch.put(oCorrectMail, "Item", oomMail);
      }
      else
      {
         // can use the 'MailItem' received
         oCorrectMail = oomMail;
      }
      
      return oCorrectMail;
   }

   public boolean setOutlookMailMessageBody(String pstName, String pstFolder,
      String subject, String messageBody)
   {
      Dispatch oMail = findMessage(pstName, pstFolder, subject);
      
      if (oMail == null)
      {
         logger.error("No message with subject \"" + subject + "\" found in \"" +
            pstName + "\\" + pstFolder + "\"");
         return false;
      }
      else
      {
         logger.info("Setting the message body for the first message with " +
            "subject \"" + subject + "\" in \"" + pstName + "\\" +
            pstFolder + "\"");
         Dispatch.put(oMail, "Body", messageBody);
         Dispatch.call(oMail, "Save");
      }
      
      return true;
   }

   public boolean waitForMessageAndMoveToPstInbox(String pstName)
   {
      // The folder is fetched once. Its Items collection is read again on every poll so that each
      // poll sees a fresh count.
      Dispatch oInbox =
         Dispatch.call(getNameSpace(), "GetDefaultFolder",
            new Object[] {new Integer(olFolderInbox)}).toDispatch();
      
      int elapsedTime = 0;
      
      while (true)
      {
         try
         {
            Thread.sleep(1000);
            elapsedTime = elapsedTime + 1000;
            
            Dispatch oInboxItems =
               Dispatch.get(oInbox, "Items").toDispatch();
            
            int count = Dispatch.get(oInboxItems, "Count").getInt();
            
            // if the current count is one greater than the initial count, then
            // the message must have arrived - the designated message will be
            // the last one in the 'Inbox'
            if (count == recordedInboxItemCount + 1)
            {
               Dispatch.call(oInboxItems, "Sort", new Object[]
                  { "[ReceivedTime]" });
               Dispatch oMail =
                  Dispatch.call(oInboxItems, "GetLast").toDispatch();
               
               // move the message to the PST's Inbox
               moveMessageToPstFolder(oMail, pstName, "Inbox");
               break;
            }
            else if (count != recordedInboxItemCount)
            {
               logger.error("Unexpected count of Inbox items");
               return false;
            }
            
            if (elapsedTime >= MAIL_MESSAGE_ARRIVAL_TIMEOUT_MS)
            {
               logger.error("Timed out waiting for message to arrive");
               return false;
            }
         }
         catch (InterruptedException ie)
         {
            logger.error("Caught exception while sleeping, " +
               "waiting for message to arrive");
            return false;
         }
      }
      
      return true;
   }

   public void cleanUp()
   {
      // Outlook is asked to quit before the COM references are released. After this, the session
      // cannot be used again.
      axOutlook.invoke("Quit", new Variant[0]);

      try
      {
         // allows Outlook to fully exit after it is quit
         Thread.sleep(2000);
      }
      catch (InterruptedException ie)
      {
         // An interrupt only cuts the wait short. The releases below still run.
         logger.error("Caught exception while sleeping after invoking " +
            "Outlook 'Quit' command");
      }

      axOutlook.safeRelease();
      axRdoSession.safeRelease();
      // This releases COM for the calling thread after both components have been released.
      ComThread.Release();
   } 
}
