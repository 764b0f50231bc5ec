package com.nordedex.util.lotus.win32;

import com.nordedex.util.Attachment;
import com.nordedex.util.Utility;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.impls.automation.IJIDispatch;

/**
 * <p/>
 * This class provides different method to access the attachment of the Domino Document
 * object
 */
public class NotesAttachment extends Attachment {
    IJIDispatch dispAtch = null;
    String strFileName = "";//Added to handle Mail Attachemnt while writing
    IJIComObject unknown = null;
    static Logger logger =
            Logger.getLogger("com.nordedex.util.lotus.NotesAttachment");

    /**
     * This method will crate an instance of the NotesAttachment
     *
     * @param dispNotesAttachment : IJIDispatch object
     * @param unknown             : IJIComObject object
     */
    public NotesAttachment(IJIDispatch dispNotesAttachment,
                           IJIComObject unknown) {
        this.unknown = unknown;
        dispAtch = dispNotesAttachment;
    }

    /**
     * Constructor added to handle Attachments while mail writing purpose
     *
     * @param strFileName
     */
    public NotesAttachment(String strFileName) {
        // Built this way, dispAtch stays null, so readName and readSize apply only to attachments
        // obtained from a document.
        this.strFileName = strFileName;
    }

    /**
     * This method will read the name of the attachment
     *
     * @return : string- name of attachment
     */
    @Override
    public String readName() {
        String strName = "";
        try {
            // On a COM error the name falls back to "" after logging. With assertions enabled, it
            // throws AssertionError instead.
            strName = dispAtch.get("Name").getObjectAsString2();
        } catch (JIException jie) {
            final String uniqueMessage =
                    "Error while reading name of attachment: "
                            + "FAIL: Exception in readName : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return strName;
    }

    /**
     * This method will read the size of the attachment
     *
     * @return : int
     */
    @Override
    public int readSize() {
        int iSize = 0;
        try {
            // On error the size is 0, the same value an empty file would report.
            iSize = dispAtch.get("FileSize").getObjectAsInt();
        } catch (JIException jie) {
            final String uniqueMessage =
                    "Error while reading size of attachment: "
                            + "FAIL: Exception in readSize : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            jie);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return iSize;
    }

    @Override
    public String getFileName() {
        // Only the file-name constructor sets this, so attachments read from a document return "".
        // addMailItem embeds attachments by this name.
        return strFileName;
    }
}
