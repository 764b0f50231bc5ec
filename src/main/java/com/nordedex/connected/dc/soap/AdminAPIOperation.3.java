package com.nordedex.connected.dc.soap;

import com.connected.www.AdminAPI.v7_5.ACCOUNT_STATUS;
import com.connected.www.AdminAPI.v7_5.AdminAPIBaseAccountInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPICommunityInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPICommunityStatisticsInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPICreditCard;
import com.connected.www.AdminAPI.v7_5.AdminAPIMediaCount;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.connected.www.AdminAPI.v7_5.AdminAPIUserInfo;
import com.connected.www.AdminAPI.v7_5.CARD_TYPE;
import com.connected.www.AdminAPI.v7_5.PRODUCTCODE;
import com.nordedex.util.Utility;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;

/**
 * Wraps calls to the Admin API service: community reservation, account status,
 * media count, statistics, lookup and install operations, and their error logging.
 */
public class AdminAPIOperation {

	public static Logger logger = Logger.getLogger("com.nordedex.connected.dc.soap.AdminAPI");
	/**
	 * Must be set before any operation is called. Every method dereferences it without a null
	 * check.
	 */
	public AdminAPIServiceSoapStub AdminService;
	/**
	 * Set only by lAccountSetStatus on failure. A later successful call does not reset it.
	 */
	private int iErrcode;

	public void lCommunityReserveTicketNeg(int CommunityID, int AgentSetupID, String ProductCodeName, String CardType, String StrLoginID, String StrFirstName, String StrMiddleName, String StrLastName, String StrTelephone, String StrCompany, String StrAddress1, String StrAddress2, String StrCity, String StrState, String StrZip, String StrEmail,String StrCountry, String StrDepartment, String StrCCNumber, String StrCCExpDate,String StrTcType) throws RemoteException {
		try{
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
			else if (StrTcType.equalsIgnoreCase("CardType"))
				cardType = new CARD_TYPE(CardType) {
					private static final long serialVersionUID = -1L;};

			if(ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT"))
				productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
			else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT"))
				productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
			else if (StrTcType.equalsIgnoreCase("ProductCodeName"))
				productCode = new PRODUCTCODE(ProductCodeName){				
					private static final long serialVersionUID = -1L; };	

			AdminAPICreditCard adminAPICreditCard = null;

			// "CCNumber" and "CCExpDate" each null out just that one card field. Every other
			// StrTcType sends both values as passed.
			if (StrTcType.equalsIgnoreCase("CCNumber"))
				adminAPICreditCard = new AdminAPICreditCard(cardType, null, StrCCExpDate);
			else if(StrTcType.equalsIgnoreCase("CCExpDate"))
				adminAPICreditCard = new AdminAPICreditCard(cardType, StrCCNumber, null);
			else
				adminAPICreditCard = new AdminAPICreditCard(cardType, StrCCNumber, StrCCExpDate);

			// StrTcType picks which input is sent invalid. "UserInfo" sends no user info at all.
			// "LoginID", "common" and any other value all send the full user info built from the
			// arguments.
			if (StrTcType.equalsIgnoreCase("UserInfo"))
			{
				logger.debug("1!!!!");
				AdminService.communityReserveTicket(CommunityID, AgentSetupID, null, productCode);
			}

			else if (StrTcType.equalsIgnoreCase("LoginID"))
			{
				logger.debug("2!!!!");
				AdminAPIUserInfo adminAPIUserInfo =
						new AdminAPIUserInfo(StrLoginID, StrFirstName,
								StrMiddleName, StrLastName, StrTelephone, StrCompany,
								StrAddress1, StrAddress2, StrCity, StrState, StrZip,
								StrEmail, StrCountry, StrDepartment,
								adminAPICreditCard);

				AdminService.communityReserveTicket(CommunityID, AgentSetupID, adminAPIUserInfo, productCode);



			}
			else if (StrTcType.equalsIgnoreCase("common"))
			{

				AdminAPIUserInfo adminAPIUserInfo =
						new AdminAPIUserInfo(StrLoginID, StrFirstName,
								StrMiddleName, StrLastName, StrTelephone, StrCompany,
								StrAddress1, StrAddress2, StrCity, StrState, StrZip,
								StrEmail, StrCountry, StrDepartment,
								adminAPICreditCard);

				AdminService.communityReserveTicket(CommunityID, AgentSetupID, adminAPIUserInfo, productCode);

			}
			else
			{
				logger.debug("3!!!!");

					AdminAPIUserInfo adminAPIUserInfo =
						new AdminAPIUserInfo(StrLoginID, StrFirstName,
								StrMiddleName, StrLastName, StrTelephone, StrCompany,
								StrAddress1, StrAddress2, StrCity, StrState, StrZip,
								StrEmail, StrCountry, StrDepartment,
								adminAPICreditCard);

				AdminService.communityReserveTicket(CommunityID, AgentSetupID, adminAPIUserInfo, productCode);

			}
		}
		catch (RemoteException e) 
		{
			
	       	String uniqueMessage = "FAIL: Exception in lCommunityReserveTicketNeg : ";
	    	String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);

			// Every remote failure is rethrown with the StrTcType named in the message, so callers
			// can match the expected rejection.
			throw new RemoteException(e.getMessage()+" - Cause: Invalid "+StrTcType+"!!");
		}
		catch(Exception e)
		{
			
			String uniqueMessage = "FAIL: Exception in lCommunityReserveTicketNeg : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);

			// "Invalid 2" marks failures that were not remote, such as a NullPointerException from
			// a null CardType, ProductCodeName or StrTcType argument.
			throw new RemoteException(e.getMessage()+" - Cause: Invalid 2 "+StrTcType+"!!");
		}
	}
	

	public void lCommunityReserveTicketAndFetch(int CommunityID, int AgentSetupID, String ProductCodeName, String CardType, String StrLoginID, String StrFirstName, String StrMiddleName, String StrLastName, String StrTelephone, String StrCompany, String StrAddress1, String StrAddress2, String StrCity, String StrState, String StrZip, String StrEmail,String StrCountry, String StrDepartment, String StrCCNumber, String StrCCExpDate) {

		try{
			logger.debug("Enter into the Community Reserve Ticket and Fetch:::");

				CARD_TYPE cardType = null;
				PRODUCTCODE productCode = null;
				// Unrecognised card or product names are left null and sent that way. There is no
				// fallback here.
				if (CardType.equalsIgnoreCase("CARD_AMEX"))
					cardType = CARD_TYPE.CARD_AMEX;
				else if (CardType.equalsIgnoreCase("CARD_MASTERCARD"))
					cardType = CARD_TYPE.CARD_MASTERCARD;
				else if (CardType.equalsIgnoreCase("CARD_VISA"))
					cardType = CARD_TYPE.CARD_VISA;
				else if (CardType.equalsIgnoreCase("CARD_UNKNOWN"))
					cardType = CARD_TYPE.CARD_UNKNOWN;

				if(ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT"))
					productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
				else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT"))
					productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;

				AdminAPICreditCard adminAPICreditCard =
						new AdminAPICreditCard(cardType, StrCCNumber, StrCCExpDate);

				AdminAPIUserInfo adminAPIUserInfo =
						new AdminAPIUserInfo(StrLoginID, StrFirstName,
								StrMiddleName, StrLastName, StrTelephone, StrCompany,
								StrAddress1, StrAddress2, StrCity, StrState, StrZip,
								StrEmail, StrCountry, StrDepartment,
								adminAPICreditCard);

				AdminAPIBaseAccountInfo adminAPIBaseAccountInfo = AdminService.communityReserveTicketAndFetch(CommunityID, AgentSetupID, adminAPIUserInfo, productCode);
				// A null result from the service throws a NullPointerException here. Only
				// RemoteException is caught, so that exception reaches the caller.
				logger.debug("Community reserve ticket and fetch::::"+adminAPIBaseAccountInfo.getNAccountNumber()+adminAPIBaseAccountInfo.getNCommunityID());
		}
		catch (RemoteException e) 
		{
			
			String uniqueMessage = "FAIL: Exception in lCommunityReserveTicketAndFetch : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);   
			logger.error(errorMessage);
			
			// This fails only when assertions are enabled (-ea). Otherwise the error is just
			// logged and the method returns normally.
			assert false : errorMessage;

		}
	}

	public void lCommunityReserveTicketAndFetchNeg(int CommunityID, int AgentSetupID, String ProductCodeName, String CardType, String StrLoginID, String StrFirstName, String StrMiddleName, String StrLastName, String StrTelephone, String StrCompany, String StrAddress1, String StrAddress2, String StrCity, String StrState, String StrZip, String StrEmail,String StrCountry, String StrDepartment, String StrCCNumber, String StrCCExpDate,String StrTcType) throws RemoteException {
		try{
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
				else if (StrTcType.equalsIgnoreCase("CardType"))
					cardType = new CARD_TYPE(CardType) {
					private static final long serialVersionUID = -1L;};

				if(ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT"))
					productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
				else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT"))
					productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
				else if (StrTcType.equalsIgnoreCase("ProductCodeName"))
					productCode = new PRODUCTCODE(ProductCodeName){				
					private static final long serialVersionUID = -1L; };	

				// "CCNumber" or "CCExpDate" nulls just that one card field before the call.
				AdminAPICreditCard adminAPICreditCard = null;if (StrTcType.equalsIgnoreCase("CCNumber"))
					adminAPICreditCard = new AdminAPICreditCard(cardType, null, StrCCExpDate);
				else if(StrTcType.equalsIgnoreCase("CCExpDate"))
					adminAPICreditCard = new AdminAPICreditCard(cardType, StrCCNumber, null);
				else
					adminAPICreditCard = new AdminAPICreditCard(cardType, StrCCNumber, StrCCExpDate);

				// Branch selection is the same as in lCommunityReserveTicketNeg, but calls
				// communityReserveTicketAndFetch. Its result is ignored because only the failure
				// matters here.
				if (StrTcType.equalsIgnoreCase("UserInfo"))
				{
					logger.debug("1!!!!");
					AdminService.communityReserveTicketAndFetch(CommunityID, AgentSetupID, null, productCode);
				}

				else if (StrTcType.equalsIgnoreCase("LoginID"))
				{
					logger.debug("2!!!!");
					AdminAPIUserInfo adminAPIUserInfo =
							new AdminAPIUserInfo(StrLoginID, StrFirstName,
									StrMiddleName, StrLastName, StrTelephone, StrCompany,
									StrAddress1, StrAddress2, StrCity, StrState, StrZip,
									StrEmail, StrCountry, StrDepartment,
									adminAPICreditCard);

					AdminService.communityReserveTicketAndFetch(CommunityID, AgentSetupID, adminAPIUserInfo, productCode);



				}
				else if (StrTcType.equalsIgnoreCase("common"))
				{

					AdminAPIUserInfo adminAPIUserInfo =
							new AdminAPIUserInfo(StrLoginID, StrFirstName,
									StrMiddleName, StrLastName, StrTelephone, StrCompany,
									StrAddress1, StrAddress2, StrCity, StrState, StrZip,
									StrEmail, StrCountry, StrDepartment,
									adminAPICreditCard);

					AdminService.communityReserveTicketAndFetch(CommunityID, AgentSetupID, adminAPIUserInfo, productCode);

				}
				else
				{
					logger.debug("3!!!!");

						AdminAPIUserInfo adminAPIUserInfo =
							new AdminAPIUserInfo(StrLoginID, StrFirstName,
									StrMiddleName, StrLastName, StrTelephone, StrCompany,
									StrAddress1, StrAddress2, StrCity, StrState, StrZip,
									StrEmail, StrCountry, StrDepartment,
									adminAPICreditCard);

					AdminService.communityReserveTicketAndFetch(CommunityID, AgentSetupID, adminAPIUserInfo, productCode);

				}
		}
		catch (RemoteException e) 
		{
			
			String uniqueMessage = "FAIL: Exception in lCommunityReserveTicketAndFetchNeg : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			

			throw new RemoteException(e.getMessage()+" - Cause: Invalid "+StrTcType+"!!");

		}
		catch(Exception e)
		{
			
			String uniqueMessage = "FAIL: Exception in lCommunityReserveTicketAndFetchNeg : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);   
			logger.error(errorMessage);
			
			throw new RemoteException(e.getMessage()+" - Cause: Invalid 2 "+StrTcType+"!!");
		}
	}

	/**
	 * Returns "success#1" on success, or "<error code>#<message>" when the service call fails.
	 */
	public String lAccountSetStatus(int AccountNumber, String AccountStatusvalue, String Justification, int StatusCode) {

		try{

			logger.debug("Enter into the Account Set Status:::");
			ACCOUNT_STATUS accountStatusValue = null;

			if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_NOSTATUS"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_NOSTATUS;
			else if(AccountStatusvalue.equalsIgnoreCase("ACCOUNT_ANY"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_ANY;
			else if(AccountStatusvalue.equalsIgnoreCase("ACCOUNT_INUSE"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_INUSE;
			else if(AccountStatusvalue.equalsIgnoreCase("ACCOUNT_DELETED"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_DELETED;
			else if(AccountStatusvalue.equalsIgnoreCase("ACCOUNT_RESERVED"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_RESERVED;
			else if(AccountStatusvalue.equalsIgnoreCase("ACCOUNT_ONHOLD"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_ONHOLD;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_CANCEL"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_CANCEL;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_ACTIVE"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_ACTIVE;
			else
				accountStatusValue = ACCOUNT_STATUS.fromString("Invalid");

			AdminService.accountSetStatus(AccountNumber, accountStatusValue, Justification, StatusCode);
			logger.debug("Account Set status API::::::");
			return "success#1";
		}
		catch (IllegalArgumentException iae) 
		{
			throw new IllegalArgumentException(iae.getMessage()+" : Invalid Account Status ");
		}
		catch (Exception ex) 
		{
            logger.debug("ex: " + ex.getLocalizedMessage() + " --- " + ex);
            AxisFault axisFault = (AxisFault) ex;
            // Records the code in iErrcode, so it stays readable after the call returns.
            iErrcode = getErrcode(axisFault);
			String uniqueMessage = "FAIL: Exception in lAccountSetStatus : AxisFault Error code="+iErrcode+" : ";
	    	String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            
			return iErrcode+"#"+ex.getMessage();
		}
	}


	public void lAccountGetMediaCount(int AccountNumber) {
		try{
			logger.debug("Enter into the Account Get Media Account:::");
			
			// The first element must exist. An empty array throws ArrayIndexOutOfBoundsException,
			// which is not caught here.
			AdminAPIMediaCount[] AdminAPIMediaCount1 = AdminService.accountGetMediaCount(AccountNumber);
			
			logger.debug("Account Get Media Count:::::"+AdminAPIMediaCount1[0].getNCount());
		}
		catch (RemoteException e) 
		{
			
			String uniqueMessage = "FAIL: Exception in lAccountGetMediaCount : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;

		}
	}

	public void lCommunityGetStatisticsInfo(int CommunityId) {
		try {
			logger.debug("Enter into the Community Get Statistic Info:::");
			
			AdminAPICommunityStatisticsInfo adminAPICommunityStatisticsInfo = 
						AdminService.communityGetStatisticsInfo(CommunityId);
			
			// A null statistics result throws a NullPointerException that escapes the
			// RemoteException handler.
			logger.debug("Community Get Statistic Info:::::"
						+adminAPICommunityStatisticsInfo.getStrCommunityName()+"::::"
						+adminAPICommunityStatisticsInfo.getNPCAccountCount());
		}
		catch (RemoteException e) 
		{
			
			String uniqueMessage = "FAIL: Exception in lCommunityGetStatisticsInfo : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			
			assert false : errorMessage;

		}
	}

	public void lCommunityFind(int ParentCommunityID, String CommunityName) {

		try{
			logger.debug("Enter into the Community Find:::");
			
			AdminAPICommunityInfo[] adminAPICommunityInfo = 
						AdminService.communityFind(ParentCommunityID, CommunityName);
			
			// An empty result logs nothing. A null result throws a NullPointerException that is
			// not caught.
			for(AdminAPICommunityInfo element:adminAPICommunityInfo)
				logger.debug("Community Find:::::"
						+element.getNCommunityID()+"::::"
						+element.getNParentId()+"::::"
						+element.getStrParentCommunityName());
		}
		catch (RemoteException e) 
		{
			
			String uniqueMessage = "FAIL: Exception in lCommunityFind : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);   
			logger.error(errorMessage);
			
			assert false : errorMessage;

		}
	}

	public void lCommunityGetInstall(int ParentCommunityID, int ConfigurationID) {
		
		try{
			logger.debug("Enter into the Get Community Install:::");
			Runtime.getRuntime().freeMemory();
			// Heap totals are logged before and after the install download, so the memory taken by
			// the returned bytes shows in the log.
			long heapSize = Runtime.getRuntime().totalMemory();
			logger.debug("Heap Size----------------------------------= " + heapSize);
			logger.debug("Max Size----------------------------------= " + Runtime.getRuntime().maxMemory());

			// Only the call and its allocation matter. The stream is never read.
			new ByteArrayInputStream(AdminService.communityGetInstall(ParentCommunityID, ConfigurationID));
			logger.debug("Heap Size***********************= " + Runtime.getRuntime().totalMemory());

		}
		catch (RemoteException e) 
		{
			String uniqueMessage = "FAIL: Exception in lCommunityGetInstall : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			// As elsewhere, this fails only with assertions enabled. Otherwise the failure is only
			// logged.
			assert false : errorMessage;
		}

	}

}
