package com.nordedex.connected.dc.soap;

import com.connected.www.AdminAPI.v7_5.ACCOUNT_STATUS;
import com.connected.www.AdminAPI.v7_5.AdminAPIAccountInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPIBaseAccountInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPICommunityNames;
import com.connected.www.AdminAPI.v7_5.AdminAPICreditCard;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.connected.www.AdminAPI.v7_5.AdminAPITechnicianID;
import com.connected.www.AdminAPI.v7_5.AdminAPIUserInfo;
import com.connected.www.AdminAPI.v7_5.CARD_TYPE;
import com.connected.www.AdminAPI.v7_5.PRODUCTCODE;
import com.connected.www.AdminAPI.v7_5.SEARCHFIELD;
import com.nordedex.util.Utility;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;

/**
 * Runs calls through the public AdminService stub and logs the results. AdminService must be set
 * before any method runs, or each call throws NullPointerException.
 */
public class AdminAPIOperation {

	public static Logger logger = Logger.getLogger("com.nordedex.connected.dc.soap.AdminAPI");

	public AdminAPIServiceSoapStub AdminService;

	/**
	 * Holds the error code of the most recent failing call that returns a string. Each such
	 * failure overwrites it, and successful calls leave it unchanged.
	 */
	private int iErrcode;

	public void lCommunityFindAccounts(int CommunityID, String SearchFieldvalue, String Fieldvalue,
			String AccountStatusvalue) {
		try {
			logger.debug("Enter into the Community Find Accounts");
			SEARCHFIELD seachFieldValue = null;
			ACCOUNT_STATUS accountStatusValue = null;

			// Matching ignores case. A value that matches nothing leaves the enum null, and that
			// null is passed to the service. A null argument throws NullPointerException, which
			// the RemoteException handler does not catch.
			if (SearchFieldvalue.equalsIgnoreCase("SEARCHFIELD_COMPANY"))
				seachFieldValue = SEARCHFIELD.SEARCHFIELD_COMPANY;
			else if (SearchFieldvalue.equalsIgnoreCase("SEARCHFIELD_LASTNAME"))
				seachFieldValue = SEARCHFIELD.SEARCHFIELD_LASTNAME;
			else if (SearchFieldvalue.equalsIgnoreCase("SEARCHFIELD_FIRSTNAME"))
				seachFieldValue = SEARCHFIELD.SEARCHFIELD_FIRSTNAME;
			else if (SearchFieldvalue.equalsIgnoreCase("SEARCHFIELD_LOGINID"))
				seachFieldValue = SEARCHFIELD.SEARCHFIELD_LOGINID;
			else if (SearchFieldvalue.equalsIgnoreCase("SEARCHFIELD_EMAIL"))
				seachFieldValue = SEARCHFIELD.SEARCHFIELD_EMAIL;

			if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_NOSTATUS"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_NOSTATUS;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_ANY"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_ANY;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_INUSE"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_INUSE;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_DELETED"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_DELETED;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_RESERVED"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_RESERVED;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_ONHOLD"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_ONHOLD;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_CANCEL"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_CANCEL;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_ACTIVE"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_ACTIVE;

			AdminAPIBaseAccountInfo[] adminAPIBaseAccountInfo = AdminService.communityFindAccounts(CommunityID,
					seachFieldValue, Fieldvalue, accountStatusValue);

			// An empty result gets an explicit zero log line, because the loop below would log
			// nothing.
			if (adminAPIBaseAccountInfo.length == 0)
				logger.debug("Community Find Accounts::::: 0");

			for (AdminAPIBaseAccountInfo element : adminAPIBaseAccountInfo) {
				logger.debug("Community Find Accounts:::::" + element.getNAccountNumber());
			}
		} catch (RemoteException e) {
			String strErrorMessage = "FAIL: Exception in lCommunityFindAccounts : ";
			strErrorMessage = Utility.getErrorMessageWithStackTrace(strErrorMessage, e);
			logger.error(strErrorMessage);
			// This check fires only when assertions are enabled. Otherwise the failure is only
			// logged and the method returns normally.
			assert false : strErrorMessage;
		}
	}

	public void lAccountGetMyRoamStatus(int AccountNumber) {
		try {
			logger.debug("Enter into the Account my Roam Status");
			boolean value = AdminService.accountGetMyRoamStatus(AccountNumber);
			logger.debug("Account my Roam Status::::" + value);
		} catch (RemoteException e) {
			String strErrorMessage = "FAIL: Exception in lAccountGetMyRoamStatus : ";
			strErrorMessage = Utility.getErrorMessageWithStackTrace(strErrorMessage, e);
			logger.error(strErrorMessage);
			assert false : strErrorMessage;
		}
	}

	public void lCommunityGetName(int CommunityID) {
		try {
			logger.debug("Enter into the Community Get Name");
			AdminAPICommunityNames adminAPICommunityNames = AdminService.communityGetName(CommunityID);
			logger.debug("Community Name is::::" + adminAPICommunityNames.getStrFullName() + ":::::"
					+ adminAPICommunityNames.getStrShortName());
		} catch (RemoteException e) {
			String strErrorMessage = "FAIL: Exception in lCommunityGetName : ";
			strErrorMessage = Utility.getErrorMessageWithStackTrace(strErrorMessage, e);
			logger.error(strErrorMessage);
			assert false : strErrorMessage;
		}
	}

	public void lCommunityGetTechnicians(int CommunityID) {
		try {
			logger.debug("Enter into the Community Get technicians");
			AdminAPITechnicianID[] adminAPITechnicianID = AdminService.communityGetTechnicians(CommunityID);
			// Only the first technician is logged. An empty array throws
			// ArrayIndexOutOfBoundsException, which is not a RemoteException and so leaves this
			// method.
			logger.debug("Community Get Technician is::::" + adminAPITechnicianID[0].getStrTechName());
		} catch (RemoteException e) {
			String strErrorMessage = "FAIL: Exception in lCommunityGetTechnicians : ";
			strErrorMessage = Utility.getErrorMessageWithStackTrace(strErrorMessage, e);
			logger.error(strErrorMessage);
			assert false : strErrorMessage;
		}
	}

	public String lAccountGetInfo(int AccountNumber) {
		String expected = "success";
		String returnNumber;
		try {
			logger.debug("Enter into the Account Info:::");
			AdminAPIAccountInfo adminAPIAccountInfo = AdminService.accountGetInfo(AccountNumber);
			// A null base account info in the reply throws NullPointerException. That goes to the
			// handler below and hits the AxisFault cast.
			int accountNumber = adminAPIAccountInfo.getBaseAccountInfo().getNAccountNumber();
			logger.debug("Get Account Info is::::" + adminAPIAccountInfo.getDtStartDate() + "::"
					+ adminAPIAccountInfo.getStrAgentInstallPath() + ":::" + adminAPIAccountInfo.getStrAgentVersion());
			// The success result has the form "success#<account number>". For account 1024 this
			// gives "success#1024".
			returnNumber = expected + "#" + accountNumber;
			return returnNumber;
		} catch (Exception ex) {
			// Only an AxisFault can reach this cast without trouble; any other exception from the
			// try block becomes a ClassCastException thrown out of the handler.
			AxisFault fault = (AxisFault) ex;
			iErrcode = getErrcode(fault);
			String strErrorMessage = "FAIL: Exception in lAccountGetInfo : AxisFault Error code=" + iErrcode + " : ";
			strErrorMessage = Utility.getErrorMessageWithStackTrace(strErrorMessage, ex);
			logger.error(strErrorMessage);
			// The error result has the form "<error code>#<message>". A fault with code 5 and
			// message "denied" gives "5#denied".
			returnNumber = iErrcode + "#" + ex.getMessage();
			return returnNumber;
		}
	}

	public void lAccountSetUserInfo(int AccountNumber, String CardType, String StrLoginID, String StrFirstName,
			String StrMiddleName, String StrLastName, String StrTelephone, String StrCompany, String StrAddress1,
			String StrAddress2, String StrCity, String StrState, String StrZip, String StrEmail, String StrCountry,
			String StrDepartment, String StrCCNumber, String StrCCExpDate) {
		try {
			logger.debug("Enter into the Account Set UserInfo:::");
			CARD_TYPE cardType = null;
			// The same case-insensitive card-type mapping is repeated in the other user-info
			// methods. An unknown name leaves the card type null inside the credit card object.
			if (CardType.equalsIgnoreCase("CARD_AMEX"))
				cardType = CARD_TYPE.CARD_AMEX;
			else if (CardType.equalsIgnoreCase("CARD_MASTERCARD"))
				cardType = CARD_TYPE.CARD_MASTERCARD;
			else if (CardType.equalsIgnoreCase("CARD_VISA"))
				cardType = CARD_TYPE.CARD_VISA;
			else if (CardType.equalsIgnoreCase("CARD_UNKNOWN"))
				cardType = CARD_TYPE.CARD_UNKNOWN;

			AdminAPICreditCard adminAPICreditCard = new AdminAPICreditCard(cardType, StrCCNumber, StrCCExpDate);

			AdminAPIUserInfo adminAPIUserInfo = new AdminAPIUserInfo(StrLoginID, StrFirstName, StrMiddleName,
					StrLastName, StrTelephone, StrCompany, StrAddress1, StrAddress2, StrCity, StrState, StrZip,
					StrEmail, StrCountry, StrDepartment, adminAPICreditCard);

			AdminService.accountSetUserInfo(AccountNumber, adminAPIUserInfo);
		} catch (RemoteException e) {
			String strErrorMessage = "FAIL: Exception in lAccountSetUserInfo : ";
			strErrorMessage = Utility.getErrorMessageWithStackTrace(strErrorMessage, e);
			logger.error(strErrorMessage);
			assert false : strErrorMessage;
		}
	}

	public String lAccountSetUserInfoNeg(int AccountNumber, String CardType, String StrLoginID, String StrFirstName,
			String StrMiddleName, String StrLastName, String StrTelephone, String StrCompany, String StrAddress1,
			String StrAddress2, String StrCity, String StrState, String StrZip, String StrEmail, String StrCountry,
			String StrDepartment, String StrCCNumber, String StrCCExpDate, String tcType) {
		String expected = "success";
		String returnNumber;
		try {
			logger.debug("Enter into the Account Set UserInfo:::");
			CARD_TYPE cardType = null;
			if (CardType.equalsIgnoreCase("CARD_AMEX"))
				cardType = CARD_TYPE.CARD_AMEX;
			else if (CardType.equalsIgnoreCase("CARD_MASTERCARD"))
				cardType = CARD_TYPE.CARD_MASTERCARD;
			else if (CardType.equalsIgnoreCase("CARD_VISA"))
				cardType = CARD_TYPE.CARD_VISA;
			else if (CardType.equalsIgnoreCase("CARD_UNKNOWN"))
				cardType = CARD_TYPE.CARD_UNKNOWN;

			AdminAPICreditCard adminAPICreditCard = new AdminAPICreditCard(cardType, StrCCNumber, StrCCExpDate);

			AdminAPIUserInfo adminAPIUserInfo = new AdminAPIUserInfo(StrLoginID, StrFirstName, StrMiddleName,
					StrLastName, StrTelephone, StrCompany, StrAddress1, StrAddress2, StrCity, StrState, StrZip,
					StrEmail, StrCountry, StrDepartment, adminAPICreditCard);

			if (tcType.equalsIgnoreCase("CheckNull_StrLoginID")) {
				new AdminAPIUserInfo(null, StrFirstName, StrMiddleName, StrLastName,
						StrTelephone, StrCompany, StrAddress1, StrAddress2, StrCity, StrState, StrZip, StrEmail,
						StrCountry, StrDepartment, adminAPICreditCard);
				AdminService.accountSetUserInfo(AccountNumber, null);
			}

			// A tcType of "CheckNull_AccountInfo" sends null user info in place of the built
			// object. Every other tcType sends the full object.
			if (tcType.equalsIgnoreCase("CheckNull_AccountInfo"))
				AdminService.accountSetUserInfo(AccountNumber, null);
			else {
				AdminService.accountSetUserInfo(AccountNumber, adminAPIUserInfo);
			}

			// On success this method always returns "success#1", whatever the account number.
			returnNumber = expected + "#" + "1";
			return returnNumber;
		} catch (Exception ex) {
			logger.debug("ex: " + ex.getLocalizedMessage() + " --- " + ex);

			// For the two null test cases, any exception is rethrown as a RuntimeException with a
			// label. Callers get an exception here, not an "<error code>#<message>" string.
			if (tcType.equalsIgnoreCase("CheckNull_AccountInfo"))
				throw new RuntimeException(ex.getMessage() + ": AdminAPIUserInfo is null");
			if (tcType.equalsIgnoreCase("CheckNull_StrLoginID"))
				throw new RuntimeException(ex.getMessage() + ": StrLoginID is null");

			AxisFault fault = (AxisFault) ex;
			iErrcode = getErrcode(fault);
			String strErrorMessage = "FAIL: Exception in lAccountSetUserInfoNeg : AxisFault Error code=" + iErrcode
					+ " : ";
			strErrorMessage = Utility.getErrorMessageWithStackTrace(strErrorMessage, ex);
			logger.error(strErrorMessage);
			returnNumber = iErrcode + "#" + ex.getMessage();
			return returnNumber;
		}
	}

	public void lCommunityReserveTicket(int CommunityID, int AgentSetupID, String ProductCodeName, String CardType,
			String StrLoginID, String StrFirstName, String StrMiddleName, String StrLastName, String StrTelephone,
			String StrCompany, String StrAddress1, String StrAddress2, String StrCity, String StrState, String StrZip,
			String StrEmail, String StrCountry, String StrDepartment, String StrCCNumber, String StrCCExpDate) {
		try {
			logger.debug("Enter into the Community Reserve Ticket:::");
			CARD_TYPE cardType = null;
			PRODUCTCODE productCode = null;

			if (CardType.equalsIgnoreCase("CARD_AMEX"))
				cardType = CARD_TYPE.CARD_AMEX;
			else if (CardType.equalsIgnoreCase("CARD_MASTERCARD"))
				cardType = CARD_TYPE.CARD_MASTERCARD;
			else if (CardType.equalsIgnoreCase("CARD_VISA"))
				cardType = CARD_TYPE.CARD_VISA;
			else if (CardType.equalsIgnoreCase("CARD_UNKNOWN"))
				cardType = CARD_TYPE.CARD_UNKNOWN;

			// Only the two agent product codes are recognised. Any other name sends a null product
			// code to the service.
			if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT"))
				productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
			else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT"))
				productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;

			AdminAPICreditCard adminAPICreditCard = new AdminAPICreditCard(cardType, StrCCNumber, StrCCExpDate);

			AdminAPIUserInfo adminAPIUserInfo = new AdminAPIUserInfo(StrLoginID, StrFirstName, StrMiddleName,
					StrLastName, StrTelephone, StrCompany, StrAddress1, StrAddress2, StrCity, StrState, StrZip,
					StrEmail, StrCountry, StrDepartment, adminAPICreditCard);

			AdminService.communityReserveTicket(CommunityID, AgentSetupID, adminAPIUserInfo, productCode);
		} catch (RemoteException e) {
			String strErrorMessage = "FAIL: Exception in lCommunityReserveTicket : ";
			strErrorMessage = Utility.getErrorMessageWithStackTrace(strErrorMessage, e);
			logger.error(strErrorMessage);
			assert false : strErrorMessage;
		}
	}

}
