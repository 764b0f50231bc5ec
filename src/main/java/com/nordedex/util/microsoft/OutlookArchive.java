package com.nordedex.util.microsoft;

import com.nordedex.util.ArchiveFile;
import com.nordedex.util.Utility;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.common.JISystem;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIComServer;
import org.jinterop.dcom.core.JIProgId;
import org.jinterop.dcom.core.JISession;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.automation.IJIDispatch;
import org.jinterop.dcom.impls.automation.IJITypeInfo;
import org.jinterop.dcom.impls.JIObjectFactory;

public class OutlookArchive extends ArchiveFile {

    public static final int int_olFolderDrafts = 16;
    public static final int int_olMailItem = 0;
    public static final int int_olStoreDefault = 1;
    public static final int int_olStoreUnicode = 2;
    public static final int int_olStoreANSI = 3;
    public String StrFileName;
    private JISession session = null;
    private JIComServer comServer = null;
    private IJIComObject unknown = null;
    private IJIDispatch dispatch = null;
    private final IJIDispatch DraftFolder = null;
    private IJIDispatch dpNameSpace = null;
    private IJIDispatch dpFolders;
    private IJIDispatch dpItems =null;
    public static Logger logger = Logger.getLogger("com.nordedex.util.microsoft.OutlookArchive");

    public OutlookArchive(String StrSystemAddress, String StrLogonDomain, String StrLogonUser, String StrLogonPassword) throws JIException {
        try {
            IJIDispatch dpApplication = init(StrSystemAddress, StrLogonUser, StrLogonPassword, StrLogonDomain);
            Object[] oaNamespaceInput = new Object[1];
            JIVariant[] vaNamespace =null;
            oaNamespaceInput[0] = new JIVariant("MAPI");
            vaNamespace = dpApplication.callMethodA("GetNamespace", oaNamespaceInput);
            dpNameSpace = (IJIDispatch) JIObjectFactory.narrowObject(vaNamespace[0].getObjectAsComObject());
            Object[] oaDraftInput = new Object[1];
            JIVariant[] vaDraftFolder = null;
            oaDraftInput[0] = new JIVariant(int_olFolderDrafts);
            vaDraftFolder = dpNameSpace.callMethodA("GetDefaultFolder", oaDraftInput);
            IJIDispatch DraftFolder = (IJIDispatch) JIObjectFactory.narrowObject(vaDraftFolder[0].getObjectAsComObject());
            JIVariant vafolders = dpNameSpace.get("Folders");
            dpFolders = (IJIDispatch) JIObjectFactory.narrowObject(vafolders.getObjectAsComObject());
        } catch (Exception e) {
            String uniqueMessage = "FAIL: Exception in OutlookArchive : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
    }

    public IJIDispatch init(String StrAddress, String StrUser, String StrPwd, String StrDomain) throws JIException, UnknownHostException {
        try {
            JISystem.setInBuiltLogHandler(false);
            JISystem.getLogger();
            session = JISession.createSession(StrDomain, StrUser, StrPwd);
            comServer = new JIComServer(JIProgId.valueOf("outlook.Application"), StrAddress, session);
            logger.debug("created session, comserver...");
            unknown = comServer.createInstance();
            dispatch = (IJIDispatch) JIObjectFactory.narrowObject(unknown.queryInterface(IJIDispatch.IID));
            IJITypeInfo typeInfo = dispatch.getTypeInfo(0);
            typeInfo.getFuncDesc(0);
        } catch (JIException e) {
            String uniqueMessage = "FAIL: Exception in init :Could not create session: ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        } catch (UnknownHostException e) {
            String uniqueMessage = "FAIL: Exception in init : Could not find host :";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        } catch (IOException e) {
            String uniqueMessage = "FAIL: Exception in init : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        return dispatch;
    }

    public int getCount(String StrObjecttype) throws JIException {
        String StrType = StrObjecttype;
        int icount = 0;
        try {
            JIVariant vafolders = dpNameSpace.get(StrType);
            dpFolders = (IJIDispatch) JIObjectFactory.narrowObject(vafolders.getObjectAsComObject());
            JIVariant vaCount = dpFolders.get("Count");
            icount = vaCount.getObjectAsInt();
        } catch (Exception e) {
            String uniqueMessage = "FAIL: Exception in getCount : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        return icount;
    }

    public ArrayList<String> getFolderIds() throws JIException {
        int foldercount = getCount("Folders");
        ArrayList<String> lsfolderId = new ArrayList<String>();
        JIVariant vafolders =null;
        try {
            vafolders = dpNameSpace.get("Folders");
            dpFolders = (IJIDispatch) JIObjectFactory.narrowObject(vafolders.getObjectAsComObject());
            JIVariant vacurFolder = dpFolders.callMethodA("GetFirst");
            for (int i = 0; i < foldercount; i++) {
                IJIDispatch curFolder = (IJIDispatch) JIObjectFactory.narrowObject(vacurFolder.getObjectAsComObject());
                JIVariant vaEntryId = curFolder.get("EntryID");
                String StrFolderid = vaEntryId.getObjectAsString2();
                lsfolderId.add(StrFolderid);
                vacurFolder = dpFolders.callMethodA("GetNext");
            }

        } catch (Exception e) {
            String uniqueMessage = "FAIL: Exception in getFolderIds : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        return lsfolderId;
    }

    public String createNewPST(String StrFileName, String StrEncoding) throws JIException {
        ArrayList<String> lsOldfolderids = null;
        ArrayList<String> lsNewfolderIds = null;
        boolean success = false;
        try {
            lsOldfolderids = (ArrayList<String>) getFolderIds();
            success = createPST(StrFileName, StrEncoding);
            lsNewfolderIds = (ArrayList<String>) getFolderIds();
            String StrFolderId = null;
            // The new store's root folder is the one that was not there before
            Iterator<String> itrNewFolders = lsNewfolderIds.iterator();
            while (itrNewFolders.hasNext()) {
                StrFolderId = itrNewFolders.next();
                if (lsOldfolderids.indexOf(StrFolderId) == -1) {
                    IdLookup objid = new IdLookup();
                    objid.writeToFile(StrFileName, StrFolderId);
                    return StrFolderId;
                }
            }
        } catch (Exception e) {
            String uniqueMessage = "FAIL: Exception in createNewPST : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        return null;
    }

    private boolean createPST(String StrFileName, String StrEncoding) throws JIException {
        try {
            if (StrEncoding.equalsIgnoreCase("DEFAULT")) {
                dpNameSpace.callMethod("AddStoreEx", new Object[]{new JIVariant(StrFileName), new JIVariant(int_olStoreDefault)});
            }
            if (StrEncoding.equalsIgnoreCase("UNICODE")) {
                dpNameSpace.callMethod("AddStoreEx", new Object[]{new JIVariant(StrFileName), new JIVariant(int_olStoreUnicode)});
            }
            if (StrEncoding.equalsIgnoreCase("ANSI")) {
                dpNameSpace.callMethod("AddStoreEx", new Object[]{new JIVariant(StrFileName), new JIVariant(int_olStoreANSI)});
            }
        } catch (Exception e) {
            String uniqueMessage = "FAIL: Exception in createPST : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
            return false;
        }
        return true;
    }

    public boolean addMail(String StrFolderId, OutlookMailItem objml) throws JIException {
        try {
            objml.addMailitem(dpNameSpace, StrFolderId);
        } catch (JIException e) {
            String uniqueMessage = "FAIL: Exception in addMail : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
            return false;
        }
        return true;
    }

    public String addFolder(String StrFolderId, String StrNewFolderName) throws JIException {
        JIVariant[] vaSpecificfolder =null;
        try {
            vaSpecificfolder = dpNameSpace.callMethodA("GetFolderFromID", new Object[]{new JIVariant(StrFolderId)});
            IJIDispatch dpSpecificFolder = (IJIDispatch) JIObjectFactory.narrowObject(vaSpecificfolder[0].getObjectAsComObject());
            IJIDispatch dpNewFolder = addFolder(dpSpecificFolder, StrNewFolderName);
            JIVariant vaEntryId = dpNewFolder.get("EntryID");
            String StrNewFolderId = vaEntryId.getObjectAsString2();
            return StrNewFolderId;
        } catch (JIException e) {
            String uniqueMessage = "FAIL: Exception in addFolder : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
            return null;
        }
    }

    private IJIDispatch addFolder(IJIDispatch folder, String StrFolderName) throws JIException {
        JIVariant vaFolders = folder.get("Folders");
        IJIDispatch folders = (IJIDispatch) JIObjectFactory.narrowObject(vaFolders.getObjectAsComObject());
        JIVariant[] vaNewFolder = folders.callMethodA("Add", new Object[]{new JIVariant(StrFolderName)});
        IJIDispatch subTest = (IJIDispatch) JIObjectFactory.narrowObject(vaNewFolder[0].getObjectAsComObject());
        return subTest;
    }

    public boolean appendMail(String StrFileName, OutlookMailItem objml) throws JIException {
        try {
            IdLookup objid = new IdLookup();
            String StrEntryId = objid.parseFile(StrFileName);
            objml.addMailitem(dpNameSpace, StrEntryId);
        } catch (JIException e) {
            String uniqueMessage = "FAIL: Exception in appendMail : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
            return false;
        }
        return true;
    }

    public boolean readPst(String StrFileName){
        try {
            strFileName = StrFileName;
            logger.debug("Inside the read pst");
            JIVariant[] vaStore = dpNameSpace.callMethodA("AddStore", new Object[]{new JIVariant(StrFileName)});
            IdLookup objid = new IdLookup();
            String StrEntryId = objid.parseFile(StrFileName);
            logger.debug("The entry ID is "+StrEntryId);
            if (StrEntryId != null && StrEntryId.length() > 0) {
                System.out.println("The EntryId is not null :" + StrEntryId);
                JIVariant[] vaSpecificfolder = dpNameSpace.callMethodA("GetFolderFromID", new Object[]{new JIVariant(StrEntryId)});
                IJIDispatch dpSpecificFolder = (IJIDispatch) JIObjectFactory.narrowObject(vaSpecificfolder[0].getObjectAsComObject());
                JIVariant vaFolderitems = dpSpecificFolder.get("Items");
                dpItems = (IJIDispatch) JIObjectFactory.narrowObject(vaFolderitems.getObjectAsComObject());
                List<String> lsMailItemIds = this.getAllMailId();
                logger.debug("The Entry Id's of all the email items are " + lsMailItemIds);
                return true;
            } else {
                logger.debug("Unable to find the File named :'" + StrFileName + "'");
                return false;
            }
        } catch (JIException e) {
            String uniqueMessage = "FAIL: Exception in readPst : Error while opening pst file name : '" + StrFileName + "' :";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
            return false;
        }
    }

    @Override
    public List<String> getAllMailId(){
        ArrayList<String> lsMailID = new ArrayList<String>();
        try {

            JIVariant vacount = dpItems.get("Count");
            int icount = vacount.getObjectAsInt();
            logger.debug("The count of mail items :"+icount);
            JIVariant vacurItem = dpItems.callMethodA("GetFirst");
            for (int i = 0; i < icount; i++) {
                IJIDispatch curItem = (IJIDispatch) JIObjectFactory.narrowObject(vacurItem.getObjectAsComObject());
                JIVariant vaEntryId = curItem.get("EntryID");
                String StrMailId = vaEntryId.getObjectAsString2();
                lsMailID.add(StrMailId);
                vacurItem = dpItems.callMethodA("GetNext");
            }
        } catch (Exception e) {
            String uniqueMessage = "FAIL: Exception in getAllMailId : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        Collections.sort(lsMailID);
        return lsMailID;
    }

    @Override
    public OutlookMailItem getMailItemById(String StrEntryID){
        JIVariant[] vaMailItem =null;
        IJIDispatch dpMailItem =null;
        try {
            System.out.println("The entri Id inside getmailitembyid is "+StrEntryID);
            vaMailItem = dpNameSpace.callMethodA("GetItemFromID", new Object[]{new JIVariant(StrEntryID)});
            dpMailItem = (IJIDispatch) JIObjectFactory.narrowObject(vaMailItem[0].getObjectAsComObject());
        } catch (JIException e) {
            String uniqueMessage = "FAIL: Exception in getMailItemById : Error while reading Mail Item with id:"+StrEntryID +" : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        return new OutlookMailItem(dpMailItem, dpNameSpace);
    }

    public void removePST(String strPstName){
        try {
            IdLookup objID = new IdLookup();
            String StrEntryId = objID.parseFile(strPstName);
            JIVariant[] vaSpecificfolder = dpNameSpace.callMethodA("GetFolderFromID", new Object[]{new JIVariant(StrEntryId)});
            IJIDispatch dpSpecificFolder = (IJIDispatch) JIObjectFactory.narrowObject(vaSpecificfolder[0].getObjectAsComObject());
            dpNameSpace.callMethod("RemoveStore", new Object[]{new JIVariant(dpSpecificFolder)});
            objID.removeFromFile(strPstName);
        } catch (Exception e) {
            String uniqueMessage = "FAIL: Exception in removePST : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
    }

    public void destroySession(){
        try {
            JISession.destroySession(session);
        } catch (Exception e) {
            String uniqueMessage = "FAIL: Exception in destroySession : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
    }
}
