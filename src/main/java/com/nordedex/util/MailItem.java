package com.nordedex.util;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Handles retrieval and matching of mail items
 *
 */
public abstract class MailItem {
	public String strTo = "";
	public String strCC = "";
	public String strBCC = "";
	public String strFrom = "";
	public String strAltFrom = "";
	public String strSubject = "";
	public List<Attachment> lstAttachments = null;
	public String strBodyText = "";

	public static Logger logger = Logger.getLogger("com.nordedex.util.MailItem");;
	
	/**
	 * Subclasses read each field from their own source, and init copies the results into the
	 * public fields.
	 */
	public abstract String readTo();
	public abstract String readCC();
	public abstract String readBCC();
	public abstract String readFrom();
	public abstract String readSubject(); 
	public abstract List<Attachment> readAttachments();
	public abstract String readBodyText();
	
	/**
	 * Set the TO for the email message
	 * @param strTo the to address.
	 */
	public void setTo(String strTo) {
		this.strTo = strTo;
	}
	/**
	 * Set the CC for the address
	 * @param strCC the cc address
	 */
	public void setCC(String strCC) {
		this.strCC = strCC;
	}
	/**
	 * Set the BCC for the address
	 * @param strBCC the bcc address
	 */
	public void setBCC(String strBCC) {
		this.strBCC = strBCC;
	}
	/**
	 * Set the from address of the email message
	 * @param strFrom the from address
	 */
	public void setFrom(String strFrom) {
		this.strFrom = strFrom;
	}
	/**
	 * Set the alternate from address.
	 * @param strAltFrom the from address to use if one is needed for a different server.
	 */
	public void setAltFrom(String strAltFrom) {
		this.strAltFrom = strAltFrom;
	}
	/**
	 * Set the subject of the email message.
	 * @param strSubject the subject.
	 */
	public void setSubject(String strSubject) {
		this.strSubject = strSubject;
	}
		/**
		 * Set the body text of the email message
		 * @param strBodyText the body text
		 */
	public void setBodyText(String strBodyText) {
		this.strBodyText = strBodyText;
	}
	/**
	 * Get the to address of the email message
	 * @return the to address
	 */
	public String getTo() {
		return strTo;
	}
	/**
	 * Get the cc address
	 * @return the cc address.
	 */
	public String getCC() {
		return strCC;
	}
	/**
	 * Get the bcc address
	 * @return the bcc address
	 */
	public String getBCC() {
		return strBCC;
	}
	/**
	 * Get the from address of the email message.
	 * @return the from address
	 */
	public String getFrom() {
		return strFrom;
	}
	/**
	 * Get the Alternate from address.
	 * @return the alternate from address
	 */
	public String getAltFrom() {
		return strAltFrom;
	}
	/**
	 * The subject of the email message.
	 * @return the subject.
	 */
	public String getSubject() {
		return strSubject;
	}
	/**
	 * The body of the email message
	 * @return the body of the email message.
	 */
	public String getBodyText() {
		return strBodyText;
	}
	
	
	@Override
	public String toString() {
		return "Mail with Subject:'" + strSubject + "'";
	}
	
	/**
	 * Overwrites every field set through the setters except strAltFrom, which no read method
	 * fills.
	 */
	public void init() {
		strTo = readTo();
		strCC = readCC();
		strBCC = readBCC();
		strFrom = readFrom();		
		strSubject = readSubject(); 
		lstAttachments = readAttachments();
		strBodyText = readBodyText();
	}
	
	/**
	 * Compares two MailItems for the same message
	 * @param mailItem The mailItem to compare to
	 * @return result Returns true if they are the same, false if not
	 */
	public boolean compare(MailItem mailItem) {
		// Both items are reloaded first, so values given through setters are replaced by what the
		// read methods return. Every field is checked even after a mismatch, so all differences
		// get logged.
		init();
		mailItem.init();
		boolean result = true;
		logger.debug("Comparing '" + this + "' and '" + mailItem + "'.");

		// A null on this side matches only a null on the other side; a null on the other side
		// against a value here fails equals.
		if (strTo ==null) {
			if (mailItem.strTo != null){
				result = false;
				logger.error("To field is '"+  mailItem.strTo + "' while should be empty.");
			}
		} else if (!strTo.equals(mailItem.strTo)) {
			result = false;
			logger.error("To field is not matching. Expected '" + strTo + "' found '" + mailItem.strTo + "'.");
		}
		
		if (strCC ==null) {
			if (mailItem.strCC != null){
				result = false;
				logger.error("CC field is '"+  mailItem.strCC + "' while should be empty.");
			}
		} else if (!strCC.equals(mailItem.strCC)) {
			result = false;
			logger.error("CC field is not matching. Expected '" + strCC + "' found '" + mailItem.strCC + "'.");
		}
		
		if (strBCC ==null) {
			if (mailItem.strBCC != null){
				result = false;
				logger.error("BCC field is '"+  mailItem.strBCC + "' while should be empty.");
			}
		} else if (!strBCC.equals(mailItem.strBCC)) {
			result = false;
			logger.error("BCC field is not matching. Expected '" + strBCC + "' found '" + mailItem.strBCC + "'.");
		}
		
		if (strFrom ==null) {
			if (mailItem.strFrom != null){
				result = false;
				logger.error("From field is '"+  mailItem.strFrom + "' while should be empty.");
			}
		} else if (!strFrom.equals(mailItem.strFrom)) {
			result = false;
			logger.error("From field is not matching. Expected '" + strFrom + "' found '" + mailItem.strFrom + "'.");
		}

		// AltFrom is only checked when this item's value is null; a non-null value here is not
		// compared with the other item.
		if (strAltFrom ==null) {
			if (mailItem.strAltFrom != null){
				result = false;
				logger.error("AltFrom field is '"+  mailItem.strAltFrom + "' while should be empty.");
			}
		} 
		
		if (strSubject ==null) {
			if (mailItem.strSubject != null){
				result = false;
				logger.error("Subject field is '"+  mailItem.strSubject + "' while should be empty.");
			}
		} else if (!strSubject.equals(mailItem.strSubject)) {
			result = false;
			logger.error("Subject field is not matching. Expected '" + strSubject + "' found '" + mailItem.strSubject + "'.");
		}

		if (strBodyText ==null) {
			if (mailItem.strBodyText != null){
				result = false;
				logger.error("Mail body is '"+  mailItem.strBodyText + "' while should be empty.");
			}
		} else if (!strBodyText.equals(mailItem.strBodyText)) {
			result = false;
			logger.error("Mail body is not matching. Expected '" + strBodyText + "' found '" + mailItem.strBodyText + "'.");
		}
		
		// Attachments are paired by index over this item's list, which must not be null. The other
		// list needs at least as many entries, and its extra entries are not checked.
		for (int i = 0; i < lstAttachments.size(); i++) {
			if (!lstAttachments.get(i).compare(mailItem.lstAttachments.get(i))) {
				result = false;
				logger.error("Attachmets '" + lstAttachments.get(i) +"' is not matching with '" + mailItem.lstAttachments.get(i) + "'.");
			}
		}
		
		return result;
	}
}
