package com.nordedex.util.lotus.win32;

import com.nordedex.util.Attachment;
import com.nordedex.util.MailItem;
import com.nordedex.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.core.JIArray;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.JIObjectFactory;
import org.jinterop.dcom.impls.automation.IJIDispatch;

/**
 * public class name: NotesDocument
 * functionality: <p/>
 * <p/>
 * This class provided methods to access different properties of the Domino Document
 */
public class NotesDocument extends MailItem {
    public IJIDispatch dispDoc;
    IJIComObject unknown = null;
    public static Logger logger =
            Logger.getLogger("com.nordedex.util.lotus.NotesDocument");

    /**
     * This method will create an instance of the NotesDocument
     *
     * @param dispDoc : IJIDispatch object
     * @param unknown : IJIComObject object
     */
    public NotesDocument(IJIDispatch dispDoc, IJIComObject unknown) {
        this.dispDoc = dispDoc;
        this.unknown = unknown;
    }

    public NotesDocument() {
    }

    /**
     * This method will read the to field of the email
     *
     * @return : string
     */
    @Override
    public String readTo() {
        // Item names match those written by NotesDatabase.addMailItem, so a document written there
        // reads back through these methods.
        return getItem("SendTo");
    }

    /**
     * This method will read the cc field of the email
     *
     * @return : string
     */
    @Override
    public String readCC() {
        return getItem("CopyTo");
    }

    /**
     * This method will read the bcc field of the email
     *
     * @return : string
     */
    @Override
    public String readBCC() {
        return getItem("BlindCopyTo");
    }

    /**
     * This method will read the from field of the email
     *
     * @return : string
     */
    @Override
    public String readFrom() {
        return getItem("From");
    }


    /**
     * This method will read the alternate from field of the email
     *
     * @return : string
     */
    public String readAltFrom() {
        return getItem("AltFrom");
    }

    /**
     * This method will read the subject of the email
     *
     * @return : string
     */
    @Override
    public String readSubject() {
        return getItem("Subject");
    }

    /**
     * This method will read the attachments the email
     *
     * @return : list
     */
    @Override
    public List<Attachment> readAttachments() {
        List<Attachment> lstAttachments = new ArrayList<Attachment>();
        try {
            // Attachments come only from the embedded objects of the first "Body" item.
            JIVariant avarBodyItem[] = dispDoc.callMethodA("GetFirstItem",
                    new Object[]{
                            new JIVariant("Body")});
            IJIDispatch dispRichText =
                    (IJIDispatch) JIObjectFactory.narrowObject(avarBodyItem[0].getObjectAsComObject());
            JIVariant varEmbeddedObj = dispRichText.get("EmbeddedObjects");
            JIArray arrayEmbeddedObj = varEmbeddedObj.getObjectAsArray();

            // A body with no embedded objects gives an empty list, never null.
            if (arrayEmbeddedObj != null) {
                JIVariant avarEmbeddedObj[] =
                        (JIVariant[]) (JIVariant[]) arrayEmbeddedObj.getArrayInstance();

                for (int i = 0; i < avarEmbeddedObj.length; i++) {
                    IJIDispatch dispEmbeddedObj =
                            (IJIDispatch) JIObjectFactory.narrowObject(avarEmbeddedObj[i].getObjectAsComObject());
                    // Attachments built here carry no file name. getFileName returns "" for them.
                    lstAttachments.add(new NotesAttachment(dispEmbeddedObj,
                            unknown));
                }
            }
        } catch (JIException jie) {
            final String uniqueMessage =
                    "FAIL: Exception in readAttachments : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return lstAttachments;
    }

    public void addAttachment(String strFileName) {
        // The inherited list is created lazily. addMailItem checks it for null before embedding.
        if (lstAttachments == null)
            lstAttachments = new ArrayList<Attachment>();
        lstAttachments.add(new NotesAttachment(strFileName));
    }

    /**
     * This method will read the body text of the email
     *
     * @return : string
     */
    @Override
    public String readBodyText() {
        String strBodyText = "";
        try {
            JIVariant avarBodyItem[] = dispDoc.callMethodA("GetFirstItem",
                    new Object[]{
                            new JIVariant("Body")});
            IJIDispatch dispRichText =
                    (IJIDispatch) JIObjectFactory.narrowObject(avarBodyItem[0].getObjectAsComObject());
            // Reads the plain Text property of the rich text item.
            strBodyText = dispRichText.get("Text").getObjectAsString2();
        } catch (JIException jie) {
            final String uniqueMessage =
                    "FAIL: Exception in readBodyText : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return strBodyText;
    }

    /**
     * This method will read the item text fiven the item name
     *
     * @return : String
     */
    String getItem(String strItemName) {
        // Every reader built on this method returns "" when the lookup fails, after logging. With
        // assertions enabled, it throws AssertionError instead.
        String strValue = "";
        try {
            JIVariant avarItem[] = dispDoc.callMethodA("GetFirstItem",
                    new Object[]{new JIVariant(strItemName)});
            IJIDispatch dispItem =
                    (IJIDispatch) JIObjectFactory.narrowObject(avarItem[0].getObjectAsComObject());
            JIVariant varValue = dispItem.get("Text");
            strValue = varValue.getObjectAsString2();
        } catch (JIException jie) {
            final String uniqueMessage =
                    "FAIL: Exception in getItem : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return strValue;
    }


    /**
     * Manual sample: writes one mail with one attachment to a local database, then closes the
     * session.
     */
    public static void main(String args[]) {
        NotesDatabase db = new NotesDatabase("localhost", "localhost", "admin", "password", "");
        db.open("C:\\a\\sample2.nsf");
        NotesDocument nd = new NotesDocument();
        nd.setSubject("This is New Subject");
        nd.setTo("to@mail.example");
        nd.setCC("cc@mail.example");
        nd.setBCC("bcc@mail.example");
        nd.setFrom("sender@mail.example");
        nd.setAltFrom("alt@mail.example");
        nd.setBodyText("This is body");
        nd.addAttachment("C:\\a\\a.txt");
        db.addMailItem(nd);
        db.destroy();
    }
}
