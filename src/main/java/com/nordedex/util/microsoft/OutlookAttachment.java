/*
 * Adapts an Outlook attachment, reached through j-Interop COM automation, to the Attachment type.
 * The dispatch constructor serves readName and readSize, which fetch the FileName and Size
 * properties from COM on each call. The string constructor only stores a file name for
 * getFileName, so readName and readSize need an instance built from a dispatch. COM failures are
 * logged, trip an assert when assertions are enabled, and otherwise leave the default value.
 */
package com.nordedex.util.microsoft;

import com.nordedex.util.Attachment;
import com.nordedex.util.Utility;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.IJIComObject;
import org.jinterop.dcom.impls.automation.IJIDispatch;

public class OutlookAttachment extends Attachment {

    IJIDispatch dpAttach = null;
    IJIComObject unknown = null;

    static Logger logger = Logger.getLogger("com.nordedex.util.microsoft.OutlookAttachment");
    private String StrFileName;

    /**
     * Stores the attachment dispatch used by the read methods and the attachments collection
     * object passed with it.
     */
    public OutlookAttachment(IJIDispatch dpOutlookAttachment, IJIComObject dpAttachments) {
        unknown = dpAttachments;
        dpAttach = dpOutlookAttachment;

    }

    public OutlookAttachment(String StrFileName){
        this.StrFileName = StrFileName;
    }

    @Override
    public String readName(){
        String strName ="";
        try {

            // If the COM read fails, the empty-string default is returned once the assert is
            // skipped.
            strName  = dpAttach.get("FileName").getObjectAsString2();
            OutlookAttachment.logger.debug("The name of the attachment is "+strName);
        } catch (JIException e) {
            String uniqueMessage = "FAIL: Exception in readName : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        return strName;
    }

    @Override
    public int readSize(){
        int iSize = 0;
        try {
            // Returns 0 when the COM call fails and assertions are disabled.
            iSize = dpAttach.get("Size").getObjectAsInt();
        } catch (JIException e) {
            String uniqueMessage = "FAIL: Exception in readSize : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        return iSize;
    }

    @Override
    public String getFileName() {
        // Returns null for instances built from a COM dispatch, since only the string constructor
        // sets this field.
        return StrFileName;
    }
}
