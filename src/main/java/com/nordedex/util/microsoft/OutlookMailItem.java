package com.nordedex.util.microsoft;

import com.nordedex.util.Attachment;
import com.nordedex.util.MailItem;
import com.nordedex.util.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.JIObjectFactory;
import org.jinterop.dcom.impls.automation.IJIDispatch;

/**
 * Each field set through the setters is written to a new Outlook item when sending. Each read
 * method fetches one property of an existing item over DCOM.
 */
public class OutlookMailItem extends MailItem
{
	private String	StrTo;
	
	private String	StrSubject;
	
	public static Logger	logger					= Logger.getLogger("com.nordedex.util.microsoft.OutlookMailItem");
	
	/**
	 * Passed to Items.Add as the kind of item to create.
	 */
	public static final int	int_olMailItem	= 0;
	
	private IJIDispatch		dpNameSpace;
	
	private IJIDispatch		dpMailItem;
	
	/**
	 * Constructor to be only used in context of sending mails
	 */
	public OutlookMailItem()
	{
	}

	/**
	 * Constructor to be only used in context of reading mails
	 */
	public OutlookMailItem(IJIDispatch dpMailItem, IJIDispatch dpNameSpace)
	{
		this.dpMailItem = dpMailItem;
		this.dpNameSpace = dpNameSpace;
	}
	
	/**
	 * Holds attachment paths for sending. It is empty for items built for reading.
	 */
	public ArrayList<String> lsAttachment = new ArrayList<String>();

	@Override
	public String getTo()
	{
		return StrTo;
	}
	
	@Override
	public void setTo(String StrToArg)
	{
		StrTo = StrToArg;
	}
	
	public String getCc()
	{
		return strCC;
	}
	
	public void setCc(String StrCcArg)
	{
		strCC = StrCcArg;
	}
	
	public String getBcc()
	{
		return strBCC;
	}
	
	public void setBcc(String StrBccArg)
	{
		strBCC = StrBccArg;
	}
	
	@Override
	public String getSubject()
	{
		return StrSubject;
	}
	
	@Override
	public void setSubject(String StrSubjectArg)
	{
		StrSubject = StrSubjectArg;
	}
	
	public String getBody()
	{
		return strBodyText;
	}
	
	public void setBody(String StrBodyArg)
	{
		strBodyText = StrBodyArg;
	}

	/**
	 * This appends rather than replaces, so each call adds one more attachment path.
	 */
	public void setAttachment(String StrAttachment)
	{
		addAttachment(StrAttachment);
	}

	private void addAttachment(String l_StrAttachment)
	{
		lsAttachment.add(l_StrAttachment);
	}
	
	/**
	 * This returns the live list, so callers' changes affect what addMailitem and appendMail
	 * attach.
	 */
	public ArrayList<String> getAttachment()
	{
		return lsAttachment;
	}

	protected boolean addMailitem(IJIDispatch dpNameSpace, String StrFolderId) throws JIException
	{
		try
		{
			// A null folder id creates nothing but still returns true.
			if (StrFolderId != null)
			{
				// callMethodA returns an array whose first element holds the method's return
				// value.
				JIVariant vaSpecificfolder[] = (JIVariant[]) dpNameSpace.callMethodA("GetFolderFromID", new Object[] { new JIVariant(StrFolderId) });
				// Each dispatch result is narrowed to an IJIDispatch before use.
				IJIDispatch dpSpecificFolder = (IJIDispatch) JIObjectFactory.narrowObject(vaSpecificfolder[0].getObjectAsComObject());
				JIVariant vaFolderitems = dpSpecificFolder.get("Items");
				IJIDispatch dpFolderitems = (IJIDispatch) JIObjectFactory.narrowObject(vaFolderitems.getObjectAsComObject());
				JIVariant vaMail[] = (JIVariant[]) dpFolderitems.callMethodA("Add", new Object[] { new JIVariant(int_olMailItem) });
				IJIDispatch dpMail = (IJIDispatch) JIObjectFactory.narrowObject(vaMail[0].getObjectAsComObject());
				dpMail.put("To", new JIVariant(getTo()));
				dpMail.put("CC", new JIVariant(getCc()));
				dpMail.put("BCC", new JIVariant(getBcc()));
				dpMail.put("Subject", new JIVariant(getSubject()));
				dpMail.put("Body", new JIVariant(getBody()));
				JIVariant vaAttachments = dpMail.callMethodA("Attachments");
				IJIDispatch dpAttachments = (IJIDispatch) JIObjectFactory.narrowObject(vaAttachments.getObjectAsComObject());
				
				Iterator<String> itrlsAttachment = getAttachment().iterator();
				while (itrlsAttachment.hasNext())
				{
					String strAttachment = itrlsAttachment.next();
					dpAttachments.callMethodA("Add", new Object[] { new JIVariant(strAttachment) });
				}
				dpMail.callMethod("Save");
				dpMail.callMethodA("move", new Object[] { new JIVariant(dpSpecificFolder) });

				// Count is read after the move and is used only for logging.
				JIVariant vaCount = dpFolderitems.get("Count");
				logger.debug("he number of emails in the folder are " + vaCount.getObjectAsInt());
				logger.debug("*********Mail created**************");
			}
			return true;
		}
		catch (Exception e)
		{
			String uniqueMessage = "FAIL: Exception in addMailitem : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			// With assertions enabled this throws AssertionError, so false is returned only when
			// assertions are off.
			assert false : errorMessage;
			return false;
		}
	}

	private boolean appendMail(IJIDispatch dpNameSpace, String strPstName) throws JIException
	{
		try
		{

			String StrPstPath;
			String StrStoreId = "";
			// The store is added before Stores is read, so the new file can be matched by its
			// FilePath below.
			dpNameSpace.callMethod("AddStore", new Object[] { new JIVariant(strPstName) });
			JIVariant vaStores = dpNameSpace.get("Stores");
			IJIDispatch dpStores = (IJIDispatch) JIObjectFactory.narrowObject(vaStores.getObjectAsComObject());
			int count = (dpStores.get("Count").getObjectAsInt());
			logger.debug("the number of stores are " + count);
			// Outlook collections are indexed from 1, so the loop runs from 1 to count inclusive.
			for (int i = 1; i <= count; i++)
			{
				JIVariant fname[] = (JIVariant[]) dpStores.callMethodA("Item", new Object[] { new JIVariant(i) });
				IJIDispatch dpfnameid = (IJIDispatch) JIObjectFactory.narrowObject(fname[0].getObjectAsComObject());
				StrPstPath = dpfnameid.get("FilePath").getObjectAsString2();
				logger.debug("the pst path inside for loop ;" + StrPstPath);
				// Only an exact, case-sensitive match counts. If several stores match, the last
				// one's StoreID is used.
				if (strPstName.equals(StrPstPath))
				{
					StrStoreId = dpfnameid.get("StoreID").getObjectAsString2();
					logger.debug("the store id inside for loop is " + StrStoreId);
				}
			}
			logger.debug("the store id outside for loop is " + StrStoreId);
			JIVariant vaSpecificfolder[] = (JIVariant[]) dpNameSpace.callMethodA("GetFolderFromID", new Object[] { new JIVariant(StrStoreId) });
			IJIDispatch dpSpecificFolder = (IJIDispatch) JIObjectFactory.narrowObject(vaSpecificfolder[0].getObjectAsComObject());
			JIVariant vaFolderitems = dpSpecificFolder.get("Items");
			IJIDispatch dpFolderitems = (IJIDispatch) JIObjectFactory.narrowObject(vaFolderitems.getObjectAsComObject());
			JIVariant vaMail[] = (JIVariant[]) dpFolderitems.callMethodA("Add", new Object[] { new JIVariant(int_olMailItem) });
			IJIDispatch dpMail = (IJIDispatch) JIObjectFactory.narrowObject(vaMail[0].getObjectAsComObject());
			dpMail.put("To", new JIVariant(getTo()));
			dpMail.put("CC", new JIVariant(getCc()));
			dpMail.put("BCC", new JIVariant(getBcc()));
			dpMail.put("Subject", new JIVariant(getSubject()));
			dpMail.put("Body", new JIVariant(getBody()));
			JIVariant vaAttachments = dpMail.callMethodA("Attachments");
			IJIDispatch dpAttachments = (IJIDispatch) JIObjectFactory.narrowObject(vaAttachments.getObjectAsComObject());
			
			Iterator<String> itrlsAttachment = getAttachment().iterator();
			while (itrlsAttachment.hasNext())
			{
				String strAttachment = itrlsAttachment.next();
				dpAttachments.callMethodA("Add", new Object[] { new JIVariant(strAttachment) });
			}
			dpMail.callMethod("Save");
			dpMail.callMethodA("move", new Object[] { new JIVariant(dpSpecificFolder) });
			
			return true;
		}
		catch (Exception e)
		{
			String uniqueMessage = "FAIL: Exception in appendMail : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
			return false;
		}
	}
	
	@Override
	public String readTo()
	{
		return getItem("To");
	}
	
	@Override
	public String readCC()
	{
		return getItem("CC");
	}
	
	@Override
	public String readBCC()
	{
		return getItem("BCC");
	}
	
	@Override
	public String readFrom()
	{
		return getItem("SenderName");
	}
	
	public String readTime()
	{
		return getItem("ReceivedTime");
	}
	
	@Override
	public String readSubject()
	{
		return getItem("Subject");
	}
	
	@Override
	public String readBodyText()
	{
		return getItem("Body");
	}
	
	/**
	 * Only objects built with the two-argument constructor can be read; after the no-argument
	 * constructor dpMailItem is null and this throws NullPointerException. A JIException is logged
	 * and yields an empty string, while other exceptions propagate.
	 */
	public String getItem(String StrItemName)
	{
		String StrItemValue = "";
		logger.debug("Now reading " + StrItemName);
		try
		{
			StrItemValue = dpMailItem.get(StrItemName).getObjectAsString2();
			logger.debug("Value of" + StrItemName + " field is  " + StrItemValue);
		}
		catch (JIException jie)
		{
			String uniqueMessage = "FAIL: Exception in getItem : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, jie);
			logger.error(errorMessage);
			// With assertions enabled this throws AssertionError instead of returning the empty
			// string.
			assert false : errorMessage;
		}
		return StrItemValue;
	}

	@Override
	public List<Attachment> readAttachments()
	{
		List<Attachment> lstAttachments = new ArrayList<Attachment>();
		int iNumAttachments = 0;
		JIVariant[] varAttachmentObject;
		IJIDispatch dpAttachment;
		try
		{
			JIVariant vaAttachments = dpMailItem.get("Attachments");
			IJIDispatch dpAttachments = (IJIDispatch) JIObjectFactory.narrowObject(vaAttachments.getObjectAsComObject());
			iNumAttachments = dpAttachments.get("Count").getObjectAsInt();
			logger.debug("There are " + iNumAttachments + " attachments in this Mail ");
			// Indexing starts at 1 and includes iNumAttachments, as for the Stores loop.
			for (int i = 1; i <= iNumAttachments; i++)
			{
				varAttachmentObject = (JIVariant[]) dpAttachments.callMethodA("Item", new Object[] { new JIVariant(i) });
				dpAttachment = (IJIDispatch) JIObjectFactory.narrowObject(varAttachmentObject[0].getObjectAsComObject());
				// Each attachment keeps its own dispatch and the collection's dispatch.
				lstAttachments.add(new OutlookAttachment(dpAttachment, dpAttachments));
			}
		}
		catch (JIException jie)
		{
			String uniqueMessage = "FAIL: Exception in readAttachments : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, jie);
			logger.error(errorMessage);
			// With assertions enabled this throws AssertionError. Otherwise the attachments read
			// before the failure are still returned.
			assert false : errorMessage;
		}
		return lstAttachments;
	}
}
