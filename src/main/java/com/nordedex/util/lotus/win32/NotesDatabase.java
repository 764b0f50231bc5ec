package com.nordedex.util.lotus.win32;

import com.nordedex.util.ArchiveFile;
import com.nordedex.util.Utility;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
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
import org.jinterop.dcom.impls.JIObjectFactory;

/**
 * <p/>
 * This class prvides method of accessing Domino Database either .nsf or .ntf
 */
public class NotesDatabase extends ArchiveFile {

    public static final int DBTYPE_WEB_APP = 1;
    public static final int DBTYPE_MAILFILE = 2;
    public static final int DBTYPE_MAILBOX = 3;
    public static final int DBTYPE_SUBSCRIPTIONS = 4;
    public static final int DBTYPE_NEWS_SVR_PROXY = 5;
    public static final int DBTYPE_IMAP_SVR_PROXY = 6;
    public static final int DBTYPE_PORTFOLIO = 7;
    public static final int DBTYPE_MULTIDB_SRCH = 8;
    public static final int DBTYPE_LIGHT_ADDR_BOOK = 9;
    public static final int DBTYPE_ADDR_BOOK = 10;
    public static final int DBTYPE_PERS_JOURNAL = 11;
    public static final int DBTYPE_LIBRARY = 12;
    public static final int DBTYPE_STANDARD = 13;

    public static Logger logger =
            Logger.getLogger("com.nordedex.util.lotus.NotesDatabase");

    IJIDispatch dispNotesSession = null;
    private IJIDispatch dispDB;
    private IJIDispatch dispDocCollection;
    private IJIComObject unknown;
    private JISession session = null;

    /**
     * This method will create an istance of the NotesDatabase
     *
     * @param strAddress  : String type of parameter
     * @param strDomain   : String type of parameter
     * @param strUserName : String type of parameter
     * @param strPassword : String type of parameter
     * @param strNotesPass
     */
    public NotesDatabase(String strAddress, String strDomain, String strUserName, String strPassword,
                         String strNotesPass) {

        try {
            // The session has to exist before Initialize is called on it. strNotesPass goes only
            // to that call.
            dispNotesSession =
                    initDCOM(strAddress, strDomain, strUserName, strPassword);
            dispNotesSession.callMethod("Initialize",
                    new Object[]{new JIVariant(strNotesPass)});

        } catch (JIException jie) {
            final String uniqueMessage =
                    "Error while initializing Notes session :FAIL: Exception in NotesDatabase : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }

    }

    /**
     * This method will open the .nsf file
     *
     * @param strFileName : string type
     */
    public void open(String strFileName) {
        try {
            // To open the .nsf database and make document collection available

            this.strFileName = strFileName;
            // GetDatabase takes a server name, a file path and a create-if-missing flag. The empty
            // server and false mean the file is opened locally and never created here.
            JIVariant avarDB[] = dispNotesSession.callMethodA("GetDatabase",
                    new Object[]{new JIVariant(""), new JIVariant(strFileName),
                            new JIVariant(false)});
            dispDB = (IJIDispatch) JIObjectFactory.narrowObject(avarDB[0].getObjectAsComObject());
            // The AllDocuments collection is cached for getDocCount and getAllMailId, so both
            // require open(). create() leaves it unset.
            JIVariant varDocCollection = dispDB.get("AllDocuments");
            dispDocCollection =
                    (IJIDispatch) JIObjectFactory.narrowObject(varDocCollection.getObjectAsComObject());

        } catch (JIException jie) {
            logger.error("Error while opening .nsf file '" + strFileName + "'");
            final String uniqueMessage =
                    "FAIL: Exception in open : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
    }

    /**
     * This method will create the .nsf file
     */
    public void create(String strFileName, String strTemplateFile) {
        try {
            // Open the template database and create the new database from it
            JIVariant avarDBTemp[] = dispNotesSession.callMethodA("GetDatabase", new Object[]{
                    new JIVariant(""), new JIVariant(strTemplateFile), new JIVariant(false)});
            IJIDispatch dispDBTemp = (IJIDispatch) JIObjectFactory.narrowObject(avarDBTemp[0].getObjectAsComObject());

            // Same argument pattern as above: an empty server name, then the new file path, then
            // false.
            JIVariant avarDB[] = dispDBTemp.callMethodA("CreateFromTemplate", new Object[]{
                    new JIVariant(""), new JIVariant(strFileName), new JIVariant(false)});
            // After create() only dispDB is set. getMailItemById and addMailItem work, but
            // counting and listing need open().
            dispDB = (IJIDispatch) JIObjectFactory.narrowObject(avarDB[0].getObjectAsComObject());

        } catch (JIException jie) {
            logger.error("Error while initializing Notes session or Opening .nsf file");
            final String uniqueMessage = "FAIL: Exception in create : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
    }

    /**
     * This method will initialize the COM Objct of LotusNotes
     *
     * @param strAddress  : String type of parameter
     * @param strDomain   : String type of parameter
     * @param strUserName : String type of parameter
     * @param strPassword : String type of parameter
     */
    public IJIDispatch initDCOM(String strAddress, String strDomain,
                                String strUserName, String strPassword) {
        IJIDispatch dispatch = null;
        try {
            // The session is kept in a field so that destroy() can close it.
            session =
                    JISession.createSession(strDomain, strUserName, strPassword);
            JISystem.setAutoRegisteration(true);
            JIComServer comServer =
                    new JIComServer(JIProgId.valueOf("Lotus.NotesSession"),
                            strAddress, session);
            // This instance is passed to every wrapper built from this database.
            unknown = comServer.createInstance();
            // All later get and callMethod calls go through this dispatch interface.
            dispatch =
                    (IJIDispatch) JIObjectFactory.narrowObject(unknown.queryInterface(IJIDispatch.IID));
            return dispatch;
        } catch (JIException jie) {
            logger.error("Could not initiate COM objct for Lotus Notes.");
            final String uniqueMessage =
                    "FAIL: Exception in initDCOM : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        } catch (UnknownHostException uhe) {
            logger.error("Could not find machine '" + strAddress +
                    "' on network");
            final String uniqueMessage =
                    "FAIL: Exception in initDCOM : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            uhe);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        // Reached only after one of the failures above, so the method returns null.
        return dispatch;
    }

    /**
     * Return number of documents currently in the loaded database
     *
     * @return int
     */
    public int getDocCount() {
        // Stays 0 on error, and getAllMailId then returns an empty list.
        int iDocCount = 0;
        try {
            JIVariant vMailCount = dispDocCollection.get("Count");

            iDocCount = vMailCount.getObjectAsInt();

        } catch (JIException jie) {
            logger.error("Could not read number of documents.");
            final String uniqueMessage =
                    "FAIL: Exception in getDocCount : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return iDocCount;
    }

    @Override
    public List<String> getAllMailId() {
        int iDocCount = getDocCount();
        List<String> LDocIDList = new ArrayList<String>();
        try {
            // Documents are fetched by position up to the count read above. The first COM error
            // ends the loop, and the ids gathered so far are still returned.
            for (int i = 1; i <= iDocCount; i++) {
                JIVariant varDoc[] = dispDocCollection.callMethodA("GetNthDocument",
                        new Object[]{new JIVariant(i)});
                IJIDispatch dispDoc =
                        (IJIDispatch) JIObjectFactory.narrowObject(varDoc[0].getObjectAsComObject());
                JIVariant varNoteId = dispDoc.get("NoteId");
                String strNoteId = varNoteId.getObjectAsString2();
                LDocIDList.add(strNoteId);
            }
        } catch (JIException jie) {
            final String uniqueMessage =
                    "FAIL: Exception in getAllMailId : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        // Ids are sorted as strings, not numbers, so "1A" comes before "2".
        Collections.sort(LDocIDList);
        return LDocIDList;
    }

    /**
     * This method will return the mail as per given id
     *
     * @param docId : String type indicating document id
     * @return : Notesdocument object
     */
    @Override
    public NotesDocument getMailItemById(String docId) {
        IJIDispatch dispDoc = null;
        try {
            JIVariant varDoc[] = dispDB.callMethodA("GetDocumentByID",
                    new Object[]{new JIVariant(docId)});
            dispDoc = (IJIDispatch) JIObjectFactory.narrowObject(varDoc[0].getObjectAsComObject());
        } catch (JIException jie) {

            final String uniqueMessage =
                    "FAIL: Exception in getMailItemById : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        // A wrapper is returned even when the lookup fails. Its dispDoc is then null.
        return new NotesDocument(dispDoc, unknown);
    }

    public boolean addMailItem(NotesDocument mail) {
        try
        {
            logger.debug("Adding mail " + mail);

            // Nothing is stored until Save. A COM error while creating the document or body, or
            // while embedding, skips Save and returns false. Field write errors do not.
            JIVariant avNewDoc[] = dispDB.callMethodA("CreateDocument", new Object[]{});
            IJIDispatch dispNewDoc = (IJIDispatch) JIObjectFactory.narrowObject(avNewDoc[0].getObjectAsComObject());

            // These item names are the ones NotesDocument reads back, so changing one here breaks
            // the round trip.
            writeToDB(dispNewDoc, "Subject", mail.getSubject());
            writeToDB(dispNewDoc, "From", mail.getFrom());
            writeToDB(dispNewDoc, "SendTo", mail.getTo());
            writeToDB(dispNewDoc, "CopyTo", mail.getCC());
            writeToDB(dispNewDoc, "BlindCopyTo", mail.getBCC());
            writeToDB(dispNewDoc, "AltFrom", mail.getAltFrom());

            JIVariant avBody[] = dispNewDoc.callMethodA("CreateRichTextItem", new Object[]{
                    new JIVariant("Body")});
            IJIDispatch dispBody = (IJIDispatch) JIObjectFactory.narrowObject(avBody[0].getObjectAsComObject());
            dispBody.callMethod("AppendText", new Object[]{new JIVariant(mail.getBodyText())});


            if (mail.lstAttachments != null) {
                for (int i = 0; i < mail.lstAttachments.size(); i++) {

                    // Each attachment's file name is passed both as the source path and as the
                    // object name. Only attachments from the file-name constructor carry a
                    // non-empty name.
                    dispBody.callMethod("EmbedObject", new Object[]{new JIVariant(1454), new JIVariant(""),
                    new JIVariant(mail.lstAttachments.get(i).getFileName()), new JIVariant(mail.lstAttachments.get(i).getFileName())});

                }
            }
            dispNewDoc.callMethod("Save", new Object[]{new JIVariant(true), new JIVariant(true)});

        } catch (JIException jie) {
            final String uniqueMessage =
                    "FAIL: Exception in addMailItem : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
            return false;
        }
        return true;
    }

    /**
     * Errors are logged and swallowed per field, so one bad field does not stop the rest of the
     * document.
     */
    void writeToDB(IJIDispatch doc, String strFieldName, String strValue) {
        try {
            doc.callMethod("AppendItemValue", new Object[]{
                    new JIVariant(strFieldName), new JIVariant(strValue)});
        } catch (JIException jie) {
            logger.error("Error while writting field '" + strFieldName + "'");
            final String uniqueMessage =
                    "FAIL: Exception in writeToDB : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
    }

    public void mytry() {
        try {
            // Logs the name of each form at debug level. Any exception is caught and logged.
            JIVariant[] array =
                    (JIVariant[]) (JIVariant[]) dispDB.get("Forms").getObjectAsArray().getArrayInstance();
            for (int i = 0; i < array.length; i++) {
                IJIDispatch form =
                        (IJIDispatch) JIObjectFactory.narrowObject(array[i].getObjectAsComObject());
                JIVariant var = form.get("Name");
                logger.debug(var.getObjectAsString2());
            }
        } catch (Exception e) {
            final String uniqueMessage =
                    "FAIL: Exception in mytry : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            e);
            logger.error(errorMessage);
            assert false : errorMessage;
        }

    }

    public void destroy() {
        try {
            // Call this once, when finished. It closes the session opened in initDCOM.
            JISession.destroySession(session);
        } catch (JIException e) {
            final String uniqueMessage =
                    "FAIL: Exception in destroy : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            e);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
    }


}
