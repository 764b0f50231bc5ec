package com.nordedex.connected.dc.soap;

import com.connected.www.AdminAPI.v7_5.ACCOUNT_STATUS;
import com.connected.www.AdminAPI.v7_5.AdminAPIAccountBackupDateInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPIAccountInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPIAccountInfoEx;
import com.connected.www.AdminAPI.v7_5.AdminAPIBaseAccountInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPICommunityInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPICommunityNames;
import com.connected.www.AdminAPI.v7_5.AdminAPICommunityStatisticsInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPICreditCard;
import com.connected.www.AdminAPI.v7_5.AdminAPICreditCardInfoEncrypted;
import com.connected.www.AdminAPI.v7_5.AdminAPIExtendedAccountInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPIMediaCount;
import com.connected.www.AdminAPI.v7_5.AdminAPIReportID;
import com.connected.www.AdminAPI.v7_5.AdminAPIReportTemplateID;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.connected.www.AdminAPI.v7_5.AdminAPITechnicianID;
import com.connected.www.AdminAPI.v7_5.AdminAPIUserInfo;
import com.connected.www.AdminAPI.v7_5.CARD_TYPE;
import com.connected.www.AdminAPI.v7_5.FEATURENAME;
import com.connected.www.AdminAPI.v7_5.MEDIATYPE;
import com.connected.www.AdminAPI.v7_5.MODIFICATIONSBITMASK;
import com.connected.www.AdminAPI.v7_5.PRODUCTCODE;
import com.connected.www.AdminAPI.v7_5.PROFILEFIELD;
import com.connected.www.AdminAPI.v7_5.SEARCHFIELD;
import com.connected.www.AdminAPI.v7_5.SHIPPINGPRIORITY;
import com.connected.www.AdminAPI.v7_5.holders.CommunityGetChangedAccountsEx_AccountChangeList_ArrayHolder;
import com.connected.www.AdminAPI.v7_5.holders.CommunityGetChangedAccounts_AccountChangeList_ArrayHolder;
import com.nordedex.util.Utility;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.holders.CalendarHolder;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.AxisFault;
import org.apache.axis.holders.DateHolder;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Wraps the SOAP admin stub. The void methods log a RemoteException and then assert false, so the
 * failure stops the run only when assertions are enabled (-ea); otherwise the method returns
 * normally. The methods returning String report "success#<value>" or "<iErrcode>#<message>" so
 * callers can split on the delimiter instead of catching.
 * <p>
 * Runs calls through the public AdminService stub and logs the results. AdminService must be set
 * before any method runs, or each call throws NullPointerException.
 * <p>
 * Wraps calls to the Admin API service: community reservation, account status,
 * media count, statistics, lookup and install operations, and their error logging.
 * <p>
 * Test-side wrapper around the AdminAPI SOAP stub. AdminService must be set before any method is
 * called. Failures are logged and, when assertions are enabled, turned into AssertionErrors.
 * <p>
 * Thin wrappers over the AdminAPI SOAP stub. AdminService must be assigned before any method is
 * called, or each call throws NullPointerException.
 * <p>
 * Drives AdminAPI calls with deliberately bad or null arguments. Each method returns
 * "<code>#<text>": "success#..." when the call returns, or the fault code and message when it
 * fails, so callers split on the first "#".
 * <p>
 * Wraps calls on the AdminAPI SOAP stub. Each method returns "success#<value>" when the call
 * succeeds, or "<errorCode>#<message>" when it fails, so callers split on '#' to read the outcome.
 */
public class AdminAPIOperation {
	/**
	 * To get the logging for this application.
	 * Output goes under the "com.nordedex.connected.dc.soap.AdminAPI" category, not under this class's
	 * own name.
	 */
	public static Logger logger = Logger.getLogger("com.nordedex.connected.dc.soap.AdminAPI");
	/**
	 * To get the access for AdminService Class.
	 * Must be set before any operation is called. Every method dereferences it without a null
	 * check.
	 * Must be set before any method runs; every method calls through this stub without a null
	 * check.
	 * Must be assigned before any method is called; every method calls through this field.
	 */
	public AdminAPIServiceSoapStub AdminService;
	/**
	 * Holds the int last returned by communityCreate. lSubCommunityCreate and lCommunityChangeName
	 * read it, so they act on whatever community the most recent create produced and must run
	 * after one.
	 */
	public int CountCommunityCreate;
	public int CommunityID;
	public int SubCommunityID;
	/**
	 * To get the Technician ID.
	 * Shared between calls: the create methods store the new technician here, and
	 * lTechnicianDeleteNegData deletes whatever it holds. A create must run first on the same
	 * instance, or the delete uses an earlier or unset ID.
	 */
	public AdminAPITechnicianID testTechID;
	public int CommunityLicenseID;
	public PRODUCTCODE CommunityLicenseProductCodeName;
	public FEATURENAME CommunityLicenseFreatureName;
	/**
	 * Shared between the enable and disable registration methods so both act on the same
	 * community.
	 * Read only by lCommunityDisableRegistrationNegInvalidData, which sends this value instead of
	 * its own argument, so it must hold the target community first.
	 */
	public int CommunityRegistrationCommunityID;
	public int AccountIromAccountNumber;
	/**
	 * Overwritten by every String-returning method that fails, so it reflects only the latest
	 * failure.
	 * Holds the error code of the most recent failing call that returns a string. Each such
	 * failure overwrites it, and successful calls leave it unchanged.
	 * Set only by lAccountSetStatus on failure. A later successful call does not reset it.
	 * Holds the code from the most recent AxisFault seen by a Neg or InvalidData method. Each such
	 * failure overwrites it.
	 * Holds the code of the most recent failure. It is shared by every method on this instance, so
	 * each failing call overwrites it.
	 * Holds the code from the most recent failure. It is never reset on success, so a stale value
	 * survives across calls on the same instance.
	 * To get the integer Error Code.
	 */
	private int iErrcode;

	/**
	 * This is a delimiter for Error Messges based on expected values
	 */
	private final String delimiter = "#";

	/**
	 * @param AdminService
	 */
	public AdminAPIOperation(AdminAPIServiceSoapStub AdminService) {
		this.AdminService = AdminService;
	}

	/**
	 * Leaves AdminService unset; assign it before calling any method.
	 */
	public AdminAPIOperation() {
	}

	/**
	 * @param StrTechName
	 * @param StrTechPassword
	 */

	public final void lLogin(final String StrTechName, final String StrTechPassword) {

		try {
			logger.debug("AdminService is::::" + this.AdminService);

			logger.debug("#################################");

			logger.debug("#######" + StrTechName + "#####");

			logger.debug("#################################");

			// The returned int is only logged here; lLogin with a communityId compares it.
			final int lLogin = this.AdminService.sessionLoginTechnician(StrTechName, StrTechPassword);

			logger.debug("Login" + lLogin);
		} catch (final RemoteException ex) {

			String uniqueMessage ="FAIL: Exception in lLogin(final String StrTechName, final String StrTechPassword) : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);

			logger.error(errorMessage);
			// Without -ea this line does nothing and the caller sees a normal return.
			assert false : errorMessage;
		}
	}

	public String lLoginTC(final String StrTechName, final String StrTechPassword) {

		try {
			logger.debug("AdminService is::::" + this.AdminService);

			logger.debug("#################################");

			logger.debug("#######" + StrTechName + "#####");

			logger.debug("#################################");

			final int lLogin = this.AdminService.sessionLoginTechnician(StrTechName, StrTechPassword);

			logger.debug("Login" + lLogin);
			// For a returned value of 42 this gives "success#42".
			return "success" + this.delimiter + lLogin;
		} catch (final Exception ex) {
			final AxisFault axisFault = (AxisFault) ex;
			this.iErrcode = getErrcode(axisFault);


			String uniqueMessage ="FAIL: Exception in lLoginTC : AxisFault Error code="+this.iErrcode+" : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);

			logger.error(errorMessage);
			// With iErrcode 7 and message "x" this gives "7#x", the same two-field shape as the
			// success result.
			return this.iErrcode + this.delimiter + ex.getMessage();
		}
	}


	/**
	 * Same result format as lLoginTC, but logs in through sessionLoginTechnicianEx, which also
	 * takes the community name.
	 */
	public final String lSessionLoginExTC(final String techName,final String techPassword,final String comminutyName) {
		try {
			logger.debug("#################################___________________________________________________");
			logger.debug("AdminService is::::" + this.AdminService);
			logger.debug("#################################");
			logger.debug("#######" + techName + "#####");
			logger.debug("#################################");
			final int lLogin = this.AdminService.sessionLoginTechnicianEx(techName,techPassword,comminutyName);
			logger.debug("#################################___________________________________________________");
			logger.debug("Login" + lLogin);
			return "success" + this.delimiter + lLogin;
		} catch (Exception ex) {
			final AxisFault axisFault = (AxisFault) ex;
			this.iErrcode = getErrcode(axisFault);

			String uniqueMessage ="FAIL: Exception in lSessionLoginExTC : AxisFault Error code="+this.iErrcode+" : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);

			logger.error(errorMessage);
			return this.iErrcode + this.delimiter + ex.getMessage();
		}
	}

	/**
	 * @param StrTechName
	 * @param StrTechPassword
	 * @param communityId
	 */
	public void lLogin(final String StrTechName, final String StrTechPassword, final int communityId) {
		try {
			logger.debug("AdminService is::::" + this.AdminService);
			logger.debug("#################################");
			logger.debug("#######" + StrTechName + "#####");
			logger.debug("#################################");
			final int lLogin = this.AdminService.sessionLoginTechnician(StrTechName, StrTechPassword);
			// The login result must equal the expected community ID; any other value fails the
			// assertion.
			if (communityId!= lLogin) {
				assert false : "failed";
			} else {
				logger.debug("Login" + lLogin);
			}
		} catch (final RemoteException ex) {
			String uniqueMessage ="FAIL: Exception in lLogin(final String StrTechName, final String StrTechPassword, final int communityId) { : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	public void lCheckTechExpirtDate() {
		try {
			final Date DtExpiryDate = this.AdminService.technicianGetPasswordExpiryDate();

			logger.error("Expiry date:" + DtExpiryDate);
		} catch (final RemoteException ex) {

			String uniqueMessage ="FAIL: Exception in lCheckTechExpirtDate : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param ParentCommunityID
	 * @param strCommunityName
	 */
	public String lCommunityCreate(final int ParentCommunityID, final String strCommunityName) {
		try {
			logger.debug("Enter into the Community create");
			this.CountCommunityCreate = this.AdminService.communityCreate(ParentCommunityID, strCommunityName);

			logger.debug("Community Create::::" + this.CountCommunityCreate);
			// Always reports 1 on success; the created ID itself is kept in CountCommunityCreate.
			return "success" + this.delimiter + 1;
		} catch (final Exception ex) {
			final AxisFault axisFault = (AxisFault) ex;
			this.iErrcode = getErrcode(axisFault);

			String uniqueMessage ="FAIL: Exception in lCommunityCreate : AxisFault Error code="+this.iErrcode+" : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);

			logger.error(errorMessage);
			return this.iErrcode + this.delimiter + ex.getMessage();
		}
	}

	/**
	 * @param strCommunityName
	 */
	public void lSubCommunityCreate(final String strCommunityName) {
		try {
			logger.debug("Enter into the Sub Community create");
			// Each call nests one level deeper. If the last create returned 10, the new community
			// goes under 10, and if it returns 11 the next call creates under 11.
			this.SubCommunityID = this.CountCommunityCreate;

			logger.debug("Sub Community Create::::" + this.SubCommunityID);
			this.CountCommunityCreate = this.AdminService.communityCreate(this.SubCommunityID, strCommunityName);
		} catch (final RemoteException e) {
			String uniqueMessage ="FAIL: Exception in lSubCommunityCreate : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param strCommunityName
	 */
	public void lCommunityChangeName(final String strCommunityName) {
		try {
			logger.debug("Enter into the Community Change name:::");
			// Renames the community produced by the most recent create, not one chosen by the
			// caller.
			this.CommunityID = this.CountCommunityCreate;

			logger.debug("Communtiy Create value::::" + this.CommunityID);
			this.AdminService.communityChangeName(this.CommunityID, strCommunityName);
		} catch (final RemoteException e) {

			String uniqueMessage ="FAIL: Exception in lCommunityChangeName : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param Communityid
	 * @param Strpassward
	 * @param Strtechname
	 */
	public void lTechnicianCreate(final int Communityid, final String Strpassward, final String Strtechname,final int RootCommunityId, final String RootTechnicianName) {
		try {
			logger.debug("Enter into the TechnicianCreate:::" + Communityid);
			// Kept in a field so lTechnicianDelete removes this same technician; delete must
			// therefore follow a create.
			this.testTechID = new AdminAPITechnicianID(Communityid, Strtechname);
			final AdminAPITechnicianID rootTechID = new AdminAPITechnicianID(RootCommunityId, RootTechnicianName);
			System.out.println("testTechID:" + this.testTechID);

			this.AdminService.technicianCreate(this.testTechID, Strpassward, rootTechID);
		} catch (final RemoteException e) {
			String uniqueMessage ="FAIL: Exception in lTechnicianCreate : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * This method is to delete the technician.
	 */
	public void lTechnicianDelete() {
		try {
			logger.debug("Enter into the TechnicianDelete:::");
			System.out.println("testTechID:" + this.testTechID);
			// Acts on the technician stored by the last lTechnicianCreate; a false result fails
			// the assertion.
			final boolean techDelete = this.AdminService.technicianDelete(this.testTechID);
			assert techDelete :  "Could not delete technician!";
		} catch (final RemoteException e) {
			String uniqueMessage ="FAIL: Exception in lTechnicianDelete : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param ParentCommunityID
	 */
	public void lCommunityGetSubCommunityIDs(final int ParentCommunityID) {
		try {
			logger.debug("Enter into the Sub Community ID:::");
			final int[] subCommunityID = this.AdminService.communityGetSubCommunityIDs(ParentCommunityID);

			// Only the first ID is logged, so the parent must have at least one sub-community for
			// this line to succeed.
			logger.debug("Value of the Sub Community:::" + subCommunityID[0]);
		} catch (final RemoteException e) {

			String uniqueMessage ="FAIL: Exception in lCommunityGetSubCommunityIDs : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param AccountNumber
	 * @param CommunityID
	 */
	public void lAccountMoveToCommunity(final int AccountNumber, final int CommunityID) {
		try {
			logger.debug("Enter into the Account Move to Community:::");
			this.AdminService.accountMoveToCommunity(AccountNumber, CommunityID);
		} catch (final RemoteException e) {
			String uniqueMessage ="FAIL: Exception in lAccountMoveToCommunity : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param AccountNumber
	 */
	public void lAccountEnableiRoam(final int AccountNumber) {
		try {
			logger.debug("Enter into the Account Enable iRom:::");
			this.AdminService.accountEnableiRoam(AccountNumber);
		} catch (final RemoteException e) {
			String uniqueMessage ="FAIL: Exception in lAccountEnableiRoam : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param AccountNumber
	 */
	public void lAccountDisableiRoam(final int AccountNumber) {
		try {
			logger.debug("Enter into the Account Disable iRom:::");
			this.AdminService.accountDisableiRoam(AccountNumber);
		} catch (final RemoteException e) {
			String uniqueMessage ="FAIL: Exception in lAccountDisableiRoam : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param AccountNumber
	 * @param Message
	 */
	public void lAccountSendMessage(final int AccountNumber, final String Message) {
		try {
			logger.debug("Enter into the Account Send Message:::");
			this.AdminService.accountSendMessage(AccountNumber, Message);
		} catch (final RemoteException e) {

			String uniqueMessage ="FAIL: Exception in lAccountSendMessage : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param AccountNumber
	 */
	public void lAccountGetLastBackupDate(final int AccountNumber) {
		try {
			logger.debug("Enter into the Account backup date:::");
			final Calendar backupDate = this.AdminService.accountGetLastBackupDate(AccountNumber);
			logger.debug("Account Backup date is::::" + backupDate);
		} catch (final RemoteException e) {

			String uniqueMessage ="FAIL: Exception in lAccountGetLastBackupDate : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	public void lTechnicianGetPasswordExpiryDateTime() {
		try {
			logger.debug("Enter into the Technician Get Password expiry Date Time:::");
			final Calendar passwordExpiryDateTime = this.AdminService.technicianGetPasswordExpiryDateTime();
			logger.debug("Technician Get Password expiry Date Time:::::::" + passwordExpiryDateTime);
		} catch (final RemoteException e) {

			String uniqueMessage ="FAIL: Exception in lTechnicianGetPasswordExpiryDateTime : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param CommunityID
	 */
	public void lCommunityGetParent(final int CommunityID) {
		try {
			logger.debug("Enter into the Community Get Parent::::");
			final int parentCommunity = this.AdminService.communityGetParent(CommunityID);
			logger.debug("Parent Commuity is::::" + parentCommunity);
		} catch (final RemoteException e) {

			String uniqueMessage ="FAIL: Exception in lCommunityGetParent : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param AccountNumber
	 * @param Password
	 * @param Justification
	 */
	public void lAccountSetPassword(final int AccountNumber, final String Password, final String Justification) {
		try {
			logger.debug("Enter into the Account Set Password:::");
			this.AdminService.accountSetPassword(AccountNumber, Password, Justification);
		} catch (final RemoteException e) {

			String uniqueMessage ="FAIL: Exception in lAccountSetPassword : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	public String lAccountSetPasswordNeg(final int AccountNumber, final String Password, final String Justification,final String StrType) {
		try {
			logger.debug("Enter into the Account Set Password:::");

			// "CheckString" sends the given password and justification, and "CheckNull" sends null
			// for both. Any other value makes no call yet still returns "success#1".
			if (StrType.equals("CheckString")) {
				this.AdminService.accountSetPassword(AccountNumber, Password, Justification);
			} else if (StrType.equals("CheckNull")) {
				this.AdminService.accountSetPassword(AccountNumber, null, null);
			}

			return "success" + this.delimiter + 1;
		} catch (final Exception ex) {
			final AxisFault axisFault = (AxisFault) ex;
			@SuppressWarnings("unused")
			final RemoteException remoteException = (RemoteException) ex;
			this.iErrcode = getErrcode(axisFault);

			String uniqueMessage ="FAIL: Exception in lAccountSetPasswordNeg : AxisFault Error code="+this.iErrcode+" : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);

			logger.error(errorMessage);
			return this.iErrcode + this.delimiter + ex.getMessage();
		}
	}

	/**
	 * @param AccountNumber
	 * @param Password
	 */
	public String lAccountVerifyUserCredentialsNeg(final int AccountNumber, final String Password) {
		try {
			logger.debug("Enter into the Account Verify User Credintials:::");
			final boolean userCrenditail = this.AdminService.accountVerifyUserCredentials(AccountNumber, Password);
			// A rejected credential still counts as success here: false maps to "success#0" and
			// true maps to "success#1". Only an exception produces the error form.
			if (userCrenditail == false) {
				return "success" + this.delimiter + 0;
			} else {
				return "success" + this.delimiter + 1;
			}

		} catch (final Exception ex) {
			final AxisFault axisFault = (AxisFault) ex;
			@SuppressWarnings("unused")
			final RemoteException remoteException = (RemoteException) ex;
			this.iErrcode = getErrcode(axisFault);

			String uniqueMessage ="FAIL: Exception in lAccountVerifyUserCredentialsNeg : AxisFault Error code="+this.iErrcode+" : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);

			logger.error(errorMessage);
			return this.iErrcode + this.delimiter + ex.getMessage();
		}
	}

	/**
	 * @param AccountNumber
	 * @param AgentSetupID
	 */
	public void lAccountSetAgentSetupID(final int AccountNumber, final int AgentSetupID) {
		try {
			logger.debug("Enter into the Account Set Agent Setup Id:::");
			this.AdminService.accountSetAgentSetupID(AccountNumber, AgentSetupID);
		} catch (final RemoteException e) {

			String uniqueMessage ="FAIL: Exception in lAccountSetAgentSetupID : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param AccountNumber
	 * @param Password
	 */
	public void lAccountVerifyUserCredentials(final int AccountNumber, final String Password) {
		try {
			logger.debug("Enter into the Account Verify User Credintials:::");
			final boolean userCrenditail = this.AdminService.accountVerifyUserCredentials(AccountNumber, Password);
			assert userCrenditail : "Could not Verify Account User Credintials!";
		} catch (final RemoteException e) {

			String uniqueMessage ="FAIL: Exception in lAccountVerifyUserCredentials : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/**
	 * @param CommunityID
	 */
	public void lCommunityDisableRegistration(final int CommunityID) {
		try {
			logger.debug("Enter into the Community disable Registration");
			this.CommunityRegistrationCommunityID = CommunityID;
			// If disabling fails, the method enables registration and then retries the disable
			// once. That enable call works on the ID stored just above.
			boolean disableCommunityRegistr = this.AdminService.communityDisableRegistration(this.CommunityRegistrationCommunityID);
			if (disableCommunityRegistr == false) {
				this.lCommunityEnableRegistration();
				disableCommunityRegistr = this.AdminService.communityDisableRegistration(this.CommunityRegistrationCommunityID);
			}
			logger.debug("CommunityIDIII:::::" + CommunityID + disableCommunityRegistr);
			assert disableCommunityRegistr : "Could not disable the community Registration!";
		} catch (final RemoteException e) {


			// The disable is attempted once more with the same ID before this failure is logged; a
			// second remote error is left to this one's log.
			try {
				this.AdminService.communityDisableRegistration(CommunityID);
			} catch (final RemoteException again) {
				logger.debug("The second disable failed too: " + again.getMessage());
			}
			String uniqueMessage ="FAIL: Exception in lCommunityDisableRegistration : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	public void lCommunityEnableRegistration() {
		try {
			logger.debug("Enter into the Community Enable Registration");
			logger.debug("CommunityID:::::" + this.CommunityRegistrationCommunityID);
			// A stored ID of 0 means no community was recorded yet, so it falls back to community
			// 3.
			if (this.CommunityRegistrationCommunityID == 0) {
				this.CommunityRegistrationCommunityID = 3;
			}
			boolean enableCommunityRegistr = this.AdminService
					.communityEnableRegistration(this.CommunityRegistrationCommunityID);
			logger.debug("CommunityIDIII:::::" + this.CommunityID + enableCommunityRegistr);
			if (enableCommunityRegistr == false) {
				// If enabling fails, the method disables and then retries the enable once. The
				// service is called directly, so a failed disable does not call this method in turn.
				this.AdminService.communityDisableRegistration(this.CommunityRegistrationCommunityID);
				enableCommunityRegistr = this.AdminService
						.communityEnableRegistration(this.CommunityRegistrationCommunityID);
			}
			assert enableCommunityRegistr : "Could not enable the community Registration!";
		} catch (final RemoteException e) {
			String uniqueMessage ="FAIL: Exception in lCommunityEnableRegistration : ";
			String errorMessage  =   Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}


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
				adminAPIUserInfo = new AdminAPIUserInfo(null, StrFirstName, StrMiddleName, StrLastName,
						StrTelephone, StrCompany, StrAddress1, StrAddress2, StrCity, StrState, StrZip, StrEmail,
						StrCountry, StrDepartment, adminAPICreditCard);
				AdminService.accountSetUserInfo(AccountNumber, adminAPIUserInfo);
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


    public void lAccountGetBackupDates(int AccountNumber) {
        try {
            logger.debug("Enter into the Account Get BackupDates:::");
            AdminAPIAccountBackupDateInfo[] adminAPIAccountBackupDateInfo = AdminService.accountGetBackupDates(AccountNumber);
            // A null array from the service throws NullPointerException here, and the
            // RemoteException handler does not catch it.
            for (AdminAPIAccountBackupDateInfo element : adminAPIAccountBackupDateInfo) {
                logger.debug("Account Get backup Dates:::::" + element.getDtBackupDate() + "::::" + element.getNStatus() + "::::" + element.getBHealable() + "::::" + element.getBCompacted() + "::::" + element.getLMediaSizeInBytes());
            }
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountGetBackupDates : ", e);
            logger.error(message);
            // "assert false" only fires when the JVM runs with assertions enabled. Otherwise the
            // error is only logged and the method returns normally.
            assert false : message;
        }
    }

    public void lAccountGetExtendedInfo(int AccountNumber, String FieldName, String FieldValue) {
        try {
            logger.debug("Enter into the Account Get Extended Info:::");
            PROFILEFIELD fieldName = null;
            // An unmatched name leaves fieldName null, and null is sent to the service.
            if (FieldName.equalsIgnoreCase("PROFILEFIELD_SECTION_NAME")) {
                fieldName = PROFILEFIELD.PROFILEFIELD_SECTION_NAME;
            } else if (FieldName.equalsIgnoreCase("PROFILEFIELD_ATTRIBUTE_NAME")) {
                fieldName = PROFILEFIELD.PROFILEFIELD_ATTRIBUTE_NAME;
            }
            AdminAPIExtendedAccountInfo adminAPIExtendedAccountInfo = AdminService.accountGetExtendedInfo(AccountNumber, fieldName, FieldValue);
            logger.debug("Account Get Extended Info:::::" + adminAPIExtendedAccountInfo.getDtCancelDate() + "::::" + adminAPIExtendedAccountInfo.getDtDeleteDate() + "::::" + adminAPIExtendedAccountInfo.getNMsgCode() + "::::" + adminAPIExtendedAccountInfo.getNBillingMethod());
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountGetExtendedInfo : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    /**
     * Returns "success#1", or "<errcode>#<fault message>"; for example, code 12 gives "12#"
     * followed by the message. The "CheckNull_FieldName" case instead rethrows as RuntimeException
     * carrying only the message.
     */
    public String lAccountGetExtendedInfoInvalidData(int AccountNumber, String FieldName, String FieldValue, String tcType) {
        String returnString = null;
        try {
            logger.debug("Enter into the Account Get Extended Info:::");
            PROFILEFIELD fieldName = null;
            if (FieldName.equalsIgnoreCase("PROFILEFIELD_SECTION_NAME")) {
                fieldName = PROFILEFIELD.PROFILEFIELD_SECTION_NAME;
            } else if (FieldName.equalsIgnoreCase("PROFILEFIELD_ATTRIBUTE_NAME")) {
                fieldName = PROFILEFIELD.PROFILEFIELD_ATTRIBUTE_NAME;
            }

            AdminAPIExtendedAccountInfo adminAPIExtendedAccountInfo = null;

            // tcType picks which argument is replaced by null. Any other value sends both
            // arguments as given.
            if (tcType.equalsIgnoreCase("CheckNull_FieldName")) {
                adminAPIExtendedAccountInfo = AdminService.accountGetExtendedInfo(AccountNumber, null, FieldValue);
            } else if (tcType.equalsIgnoreCase("CheckNull_FieldValue")) {
                adminAPIExtendedAccountInfo = AdminService.accountGetExtendedInfo(AccountNumber, fieldName, null);
            } else {
                adminAPIExtendedAccountInfo = AdminService.accountGetExtendedInfo(AccountNumber, fieldName, FieldValue);
            }
            logger.debug("Account Get Extended Info:::::" + adminAPIExtendedAccountInfo.getDtCancelDate() + "::::" + adminAPIExtendedAccountInfo.getDtDeleteDate() + "::::" + adminAPIExtendedAccountInfo.getNMsgCode() + "::::" + adminAPIExtendedAccountInfo.getNBillingMethod());
            
            returnString = "success#1";
            return returnString;
        } catch (Exception ex) {
            logger.debug("ex: " + ex.getLocalizedMessage() + " --- " + ex);
            // The catch takes every Exception, including a NullPointerException from logging a
            // null result, so this branch decides what escapes.
            if (tcType.equalsIgnoreCase("CheckNull_FieldName")) {
                throw new RuntimeException(ex.getMessage());
            } 
            else {
                // Every failure outside the CheckNull_FieldName case is cast to AxisFault. Any
                // other exception type leaves through the cast as a ClassCastException.
                AxisFault ax = (AxisFault) ex;
                iErrcode = getErrcode(ax);
                String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountGetExtendedInfoInvalidData : AxisFault Error code=" + iErrcode + " : ", ex);
                logger.error(message);

                // The code and message are joined with "#", matching the "success#1" form so
                // callers can split both the same way.
                returnString = iErrcode + "#" + ex.getMessage();
                return returnString;
            }
        }
        
    }

    /**
     * An unmatched ProductCodeName sends a null product code.
     */
    public int lCommunityGetLicenseCount(int CommunityID, String ProductCodeName) {
        try {
            logger.debug("Enter into the Community Get LicenseCount :::");
            PRODUCTCODE productCode = null;
            if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
            } else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
            }
            int licenseCount = AdminService.communityGetLicenseCount(CommunityID, productCode);
            logger.debug("License Count by PC Agent:::::" + licenseCount);
            return licenseCount;
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunityGetLicenseCount : ", e);
            logger.error(message);
            assert false : message;
            // Reached only when assertions are disabled. The caller then cannot tell 0 licenses
            // from a failed call.
            return 0;
        }
    }

    public void lCommunitySetLicenseCount(int CommunityID, String ProductCodeName, int LicenseCount) {
        try {
            logger.debug("Enter into the Community Set LicenseCount:::");
            PRODUCTCODE productCode = null;
            if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
            } else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
            }
            AdminService.communitySetLicenseCount(CommunityID, productCode, LicenseCount);
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunitySetLicenseCount : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    /**
     * Unlike lCommunitySetLicenseCount, an unmatched name is sent to the service as a product code
     * rather than as null. Failures for such names are rethrown, and the rest are reported as
     * "<errcode>#<message>".
     */
    public String lCommunitySetLicenseCountNeg(int CommunityID, String ProductCodeName, int LicenseCount) throws Exception {
        String returnString = null;
        boolean isInvalidRequest = false;
        try {
            logger.debug("Enter into the Community Set LicenseCount:::");
            PRODUCTCODE productCode = null;
            if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
            } else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
            } else {
                // The anonymous subclass lets an arbitrary name be wrapped as a PRODUCTCODE.
                productCode = new PRODUCTCODE(ProductCodeName) {
		// Fixes the serial version of the anonymous subclass instead of leaving it to be computed.
		private static final long serialVersionUID = -1L;
                };
                isInvalidRequest = true;
            }
            AdminService.communitySetLicenseCount(CommunityID, productCode, LicenseCount);
            
            returnString = "success#1";
            return returnString;
        } catch (Exception ex) {
            // The flag is set before the service call, so any failure with an unrecognised code,
            // even one raised by the stub itself, is rethrown without its cause.
            if (isInvalidRequest) {
                throw new RuntimeException(ex.getMessage());
            } else {
                AxisFault ax = (AxisFault) ex;
                iErrcode = getErrcode(ax);

                String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunitySetLicenseCountNeg : AxisFault Error code=" + iErrcode + " : ", ex);
                logger.error(message);

                returnString = iErrcode + "#" + ex.getMessage();
                return returnString;
            }
        }
    }

    public void lCommunityDisableLicense(int CommunityID, String ProductCodeName, String FreatureName) {
        try {
            logger.debug("Enter into the Community Disable License :::");
            PRODUCTCODE productCode = null;
            FEATURENAME featureName = null;

            if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
            } else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT")) {
                productCode = PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
            }

            if (FreatureName.equalsIgnoreCase("FEATURENAME_EMAIL_OPTIMIZER")) {
                featureName = FEATURENAME.FEATURENAME_EMAIL_OPTIMIZER;
            } else if (FreatureName.equalsIgnoreCase("FEATURENAME_MYROAM")) {
                featureName = FEATURENAME.FEATURENAME_MYROAM;
            }
            // The resolved values are stored in the public fields so lCommunityEnableLicense can
            // later re-enable the same license.
            CommunityLicenseID = CommunityID;
            CommunityLicenseProductCodeName = productCode;
            CommunityLicenseFreatureName = featureName;
            AdminService.communityDisableLicense(CommunityLicenseID, CommunityLicenseProductCodeName, CommunityLicenseFreatureName);
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunityDisableLicense : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    /**
     * Takes no arguments and reuses the fields last set by lCommunityDisableLicense. Called first,
     * it sends 0 and two nulls.
     */
    public void lCommunityEnableLicense() {
        try {
            PRODUCTCODE productCode = null;
            FEATURENAME featureName = null;
            logger.debug("Enter into the Community enable License :::");
            AdminService.communityEnableLicense(CommunityLicenseID, CommunityLicenseProductCodeName, CommunityLicenseFreatureName);
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunityEnableLicense : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    public void lAccountOrderMedia(int AccountNumber, String MediaType, String ShippingPriority, String ShippingLabel) {
        try {
            logger.debug("Enter into the Account Order Media:::");
            MEDIATYPE mediatype = null;
            SHIPPINGPRIORITY shippingPriority = null;

            if (MediaType.equalsIgnoreCase("MEDIATYPE_NAS")) {
                mediatype = MEDIATYPE.MEDIATYPE_NAS;
            } else if (MediaType.equalsIgnoreCase("MEDIATYPE_DVD")) {
                mediatype = MEDIATYPE.MEDIATYPE_DVD;
            } else if (MediaType.equalsIgnoreCase("MEDIATYPE_CD")) {
                mediatype = MEDIATYPE.MEDIATYPE_CD;
            }

            if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_HIGH")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_HIGH;
            } else if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_MEDIUM")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_MEDIUM;
            } else if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_LOW")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_LOW;
            }

            // The service takes the shipping label before the priority, which is the reverse of
            // this method's parameter order.
            AdminService.accountOrderMedia(AccountNumber, mediatype, ShippingLabel, shippingPriority);

        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountOrderMedia : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    /**
     * Returns "success#1" or "<errcode>#<message>". The three CheckNull_* cases instead rethrow as
     * RuntimeException, with tcType appended to the message.
     */
    public String lAccountOrderMediaNeg(int AccountNumber, String MediaType, String ShippingPriority, String ShippingLabel, String tcType) throws Exception {
        String returnString = null;
        try {
            logger.debug("Enter into the Account Order Media:::");
            MEDIATYPE mediatype = null;
            SHIPPINGPRIORITY shippingPriority = null;

            if (MediaType.equalsIgnoreCase("MEDIATYPE_NAS")) {
                mediatype = MEDIATYPE.MEDIATYPE_NAS;
            } else if (MediaType.equalsIgnoreCase("MEDIATYPE_DVD")) {
                mediatype = MEDIATYPE.MEDIATYPE_DVD;
            } else if (MediaType.equalsIgnoreCase("MEDIATYPE_CD")) {
                mediatype = MEDIATYPE.MEDIATYPE_CD;
            }

            if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_HIGH")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_HIGH;
            } else if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_MEDIUM")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_MEDIUM;
            } else if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_LOW")) {
                shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_LOW;
            }
            // Each CheckNull_* case replaces exactly one argument with null. Any other tcType
            // sends everything as resolved.
            if (tcType.equalsIgnoreCase("CheckNull_ShippingPriority")) {
                AdminService.accountOrderMedia(AccountNumber, mediatype, ShippingLabel, null);
            } else if (tcType.equalsIgnoreCase("CheckNull_ShippingLabel")) {
                AdminService.accountOrderMedia(AccountNumber, mediatype, null, shippingPriority);
            } else if (tcType.equalsIgnoreCase("CheckNull_MediaType")) {
                AdminService.accountOrderMedia(AccountNumber, null, ShippingLabel, shippingPriority);
            } else {
                AdminService.accountOrderMedia(AccountNumber, mediatype, ShippingLabel, shippingPriority);
            }
            returnString = "success#1";
            return returnString;
        } catch (Exception ex) {
            // This list must match the CheckNull_* cases above. A new case missing here would fall
            // through to the AxisFault cast.
            if (tcType.equalsIgnoreCase("CheckNull_ShippingPriority") || tcType.equalsIgnoreCase("CheckNull_ShippingLabel") || tcType.equalsIgnoreCase("CheckNull_MediaType")) {
                throw new RuntimeException(ex.getMessage() + "null value: " + tcType);
            } else {
                AxisFault ax = (AxisFault) ex;
                iErrcode = getErrcode(ax);

                String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountOrderMediaNeg : AxisFault Error code=" + iErrcode + " : ", ex);
                logger.error(message);

                returnString = iErrcode + "#" + ex.getMessage();
                return returnString;
            }
        }
    }

    /**
     * An unmatched ChangeMask sends a null mask.
     */
    public void lCommunityGetChangedAccounts(int CommunityID, Date date, String ChangeMask) {
        try {
            logger.debug("Enter into the Community Get Changed Accounts::::");
            MODIFICATIONSBITMASK modificationsBitMask = null;
            if (ChangeMask.equalsIgnoreCase("MODIFICATIONSBITMASK_ALL")) {
                modificationsBitMask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_ALL;
            } else if (ChangeMask.equalsIgnoreCase("MODIFICATIONSBITMASK_OTHER")) {
                modificationsBitMask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_OTHER;
            } else if (ChangeMask.equalsIgnoreCase("MODIFICATIONSBITMASK_USER_INFO")) {
                modificationsBitMask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_USER_INFO;
            }

            // The holders are out-parameters the stub fills with the change list and end date.
            // Both are dropped when the method returns.
            CommunityGetChangedAccounts_AccountChangeList_ArrayHolder arrayHolder = new CommunityGetChangedAccounts_AccountChangeList_ArrayHolder();
            DateHolder endDate = new DateHolder();
            AdminService.communityGetChangedAccounts(CommunityID, date, modificationsBitMask, arrayHolder, endDate);
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunityGetChangedAccounts : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    public void lCommunityCreateInServerGroup(int ParentCommunityId, String CommunityName, int ServerGroup) {
        try {
            logger.debug("Enter into the Community Create In Server Group::::");
            int communityServerGroupValue = AdminService.communityCreateInServerGroup(ParentCommunityId, CommunityName, ServerGroup);
            logger.debug("Community Create In Server Group:::::" + communityServerGroupValue);
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lCommunityCreateInServerGroup : ", e);
            logger.error(message);
            assert false : message;
        }
    }

    /**
     * A null result from the service throws NullPointerException while logging, and the
     * RemoteException handler does not catch it.
     */
    public void lAccountGetInfoEx(int AccountNumber) {
        try {
            logger.debug("Enter into the Account Get Info Ex::::");
            AdminAPIAccountInfoEx adminAPIAccountInfoEx = AdminService.accountGetInfoEx(AccountNumber);
            logger.debug("Account Get Info Ex:::::" + adminAPIAccountInfoEx.getBaseAccountInfo() + "::::" + adminAPIAccountInfoEx.getDtStartDateTime() + "::::::" + adminAPIAccountInfoEx.getStrAgentInstallPath() + "::::::" + adminAPIAccountInfoEx.getStrAgentVersion() + "::::" + adminAPIAccountInfoEx.getStrComputerName());
        } catch (RemoteException e) {
            String message = Utility.getErrorMessageWithStackTrace("FAIL: Exception in lAccountGetInfoEx : ", e);
            logger.error(message);
            assert false : message;
        }
    }


	public void lAccountOrderMediaEx(int AccountNumber, String MediaType,
			String ShippingLabel, String ShippingPriority, String backupDate) {
		try {
			logger.debug("Enter into the Account Order Media Ex::::");

			// Object Declaration
			MEDIATYPE mediatype = null;
			SHIPPINGPRIORITY shippingPriority = null;

			// Assign the value of ENUM MEDIATYPE
			if (MediaType.equalsIgnoreCase("MEDIATYPE_NAS")) {
				mediatype = MEDIATYPE.MEDIATYPE_NAS;
			} else if (MediaType.equalsIgnoreCase("MEDIATYPE_DVD")) {
				mediatype = MEDIATYPE.MEDIATYPE_DVD;
			} else if (MediaType.equalsIgnoreCase("MEDIATYPE_CD")) {
				mediatype = MEDIATYPE.MEDIATYPE_CD;
			}

			// Assign the value of ENUM SHIPPINGPRIORITY
			if (ShippingPriority.equalsIgnoreCase("SHIPPINGPRIORITY_HIGH")) {
				shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_HIGH;
			} else if (ShippingPriority
					.equalsIgnoreCase("SHIPPINGPRIORITY_MEDIUM")) {
				shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_MEDIUM;
			} else if (ShippingPriority
					.equalsIgnoreCase("SHIPPINGPRIORITY_LOW")) {
				shippingPriority = SHIPPINGPRIORITY.SHIPPINGPRIORITY_LOW;
			}

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat dateformatter = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss a");
			// Parsing runs before the order call, so an unparseable backupDate means no order is
			// sent. The pattern is a 12-hour clock with an AM/PM marker, so "02:30:00 PM" becomes
			// 14:30 local time, and parsing is lenient, so an out-of-range minute such as 75 rolls
			// over instead of failing.
			Date date = dateformatter.parse(backupDate);
			cal.setTime(date);
			logger.debug("cal:!!:" + cal.getTime());
			AdminService.accountOrderMediaEx(AccountNumber, mediatype,
					ShippingLabel, shippingPriority, cal);

		} catch (RemoteException e) {
			String uniqueMessage = "FAIL: Exception in lAccountOrderMediaEx : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lAccountOrderMediaEx : ", e);
			logger.error(errorMessage);
			// assert false only fails when assertions are enabled with -ea; otherwise the fault is
			// only logged and the method returns normally.
			assert false : errorMessage;
		} catch (ParseException e) {
			String uniqueMessage = "FAIL: Exception in lAccountOrderMediaEx : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lAccountOrderMediaEx : ", e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	public void lReportGet(int CommunityID, String StrReportName) {
		try {
			logger.debug("Enter into the Get the Report ::::");
			AdminAPIReportID adminAPIReportID = new AdminAPIReportID(
					CommunityID, StrReportName);
			// The report content is only logged at debug level and is not returned.
			String getReportValue = AdminService.reportGet(adminAPIReportID);
			logger.debug("Get Report Value is::::" + getReportValue);
		} catch (RemoteException e) {
			String uniqueMessage = "FAIL: Exception in lReportGet : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lReportGet : ", e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	public void lReportDelete(int CommunityID, String StrReportName) {
		try {
			logger.debug("Enter into the Report delete ::::");
			AdminAPIReportID adminAPIReportID = new AdminAPIReportID(
					CommunityID, StrReportName);
			AdminService.reportDelete(adminAPIReportID);
		} catch (RemoteException e) {
			String uniqueMessage = "FAIL: Exception in lReportDelete : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lReportDelete : ", e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	public void lCommunityDelete(int CommunityID, String StrReportName) {
		try {
			logger.debug("Enter into the Report delete ::::");
			AdminAPIReportID adminAPIReportID = new AdminAPIReportID(
					CommunityID, StrReportName);
			AdminService.reportDelete(adminAPIReportID);
		} catch (RemoteException e) {
			String uniqueMessage = "FAIL: Exception in lCommunityDelete : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lCommunityDelete : ", e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	public void lReportCustomRun(int CommunityID,
			String StrReportTemplateName, String ParamValue,
			int ReportCommunityID, String StrStringHolder) {
		try {
			logger.debug("Enter into the Report Custom Run ::::");
			// Parameters are separated by "#": "a#b#c" gives three values. String.split drops
			// trailing empty strings, so "a##" gives one value and "" gives a single empty value.
			String[] paramValues = ParamValue.split("#");
			StringHolder reportName = new StringHolder(StrStringHolder);
			logger.debug("Value of the paramValues is:::" + paramValues);
			AdminAPIReportTemplateID adminAPIReportTemplateID = new AdminAPIReportTemplateID(
					CommunityID, StrReportTemplateName);
			AdminService
					.reportCustomRun(adminAPIReportTemplateID, paramValues,
							ReportCommunityID, reportName);
		} catch (RemoteException e) {
			String uniqueMessage = "FAIL: Exception in lReportCustomRun : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lReportCustomRun : ", e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	public void lReportTemplateRun(int CommunityID,
			String StrReportTemplateName, int ReportTemplateCommunityID,
			String StrStringHolder, String StrStartDate, String StrEndDate) {
		try {
			logger.debug("Enter into the Report Template Run ::::");

			// Subcommunities are always included in the run.
			boolean includeSubCommunities = true;
			StringHolder reportName = new StringHolder(StrStringHolder);
			// The template is looked up by ReportTemplateCommunityID, while CommunityID is the
			// community the run is made for.
			AdminAPIReportTemplateID adminAPIReportTemplateID = new AdminAPIReportTemplateID(
					ReportTemplateCommunityID, StrReportTemplateName);

			// Get the Start Date
			Date dat = new Date();
			Calendar calStartDate = Calendar.getInstance();
			// Both dates must match "MM/dd/yyyy hh:mm:ss a"; if either fails to parse, the run is
			// not requested.
			SimpleDateFormat dateFormatter = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss a");
			dat = dateFormatter.parse(StrStartDate);
			calStartDate.setTime(dat);
			// Get the End Date
			Date dat1 = new Date();
			Calendar calEndDate = Calendar.getInstance();
			SimpleDateFormat dateFormatter1 = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss a");
			dat1 = dateFormatter1.parse(StrEndDate);
			calEndDate.setTime(dat1);

			AdminService.reportTemplateRun(adminAPIReportTemplateID,
					includeSubCommunities, calStartDate, calEndDate,
					CommunityID, reportName);
		} catch (RemoteException e) {
			String uniqueMessage = "FAIL: Exception in lReportTemplateRun : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lReportTemplateRun : ", e);
			logger.error(errorMessage);
			assert false : errorMessage;
		} catch (ParseException e) {
			String uniqueMessage = "FAIL: Exception in lReportTemplateRun : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lReportTemplateRun : ", e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}
	
	public String lCommunityGetChangedAccountsEx(int CommunityID, String ChangeMask, String date, String type) {
		try {
			logger.debug("Enter into Community Get Change Account Ex ::::");
			// A ChangeMask matching none of the three names leaves the mask null, so the default
			// branch then sends the same null as CheckNull_MODIFICATIONSBITMASK.
			MODIFICATIONSBITMASK modificationsbitmask = null;
			if (ChangeMask.equalsIgnoreCase("MODIFICATIONSBITMASK_ALL")) {
				modificationsbitmask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_ALL;
			}else if (ChangeMask.equalsIgnoreCase("MODIFICATIONSBITMASK_OTHER")) {
				modificationsbitmask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_OTHER;
			}else if (ChangeMask.equalsIgnoreCase("MODIFICATIONSBITMASK_USER_INFO")) {
				modificationsbitmask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_USER_INFO;
			}
			Date dat = new Date();
			Calendar calDate = Calendar.getInstance();
			SimpleDateFormat dateformatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
			Date date1 = dateformatter.parse(date);
			calDate.setTime(date1);
			CommunityGetChangedAccountsEx_AccountChangeList_ArrayHolder arrayHolder = new CommunityGetChangedAccountsEx_AccountChangeList_ArrayHolder();
			CalendarHolder calendarHolder = new CalendarHolder();
			// Each CheckNull_* type replaces exactly one argument with null to probe how the
			// server handles it; any other type makes the normal call.
			if (type.equalsIgnoreCase("CheckNull_CalendarHolder")) {
				AdminService.communityGetChangedAccountsEx(CommunityID, calDate, modificationsbitmask, arrayHolder, null);
			}else if  (type.equalsIgnoreCase("CheckNull_ArrayHolder")){
				AdminService.communityGetChangedAccountsEx(CommunityID, calDate, modificationsbitmask, null, calendarHolder);
			}else if  (type.equalsIgnoreCase("CheckNull_Calendar")){
				AdminService.communityGetChangedAccountsEx(CommunityID, null, modificationsbitmask, arrayHolder, calendarHolder);
			}else if  (type.equalsIgnoreCase("CheckNull_MODIFICATIONSBITMASK")){
				AdminService.communityGetChangedAccountsEx(CommunityID, calDate, null, arrayHolder, calendarHolder);
			}	else if	(type.equalsIgnoreCase("Check_MODIFICATIONSBITMASK")) {
				// Builds a mask whose value is "Invalid", outside the named constants, so the
				// server's handling of an unknown mask can be checked.
				@SuppressWarnings("serial")
				MODIFICATIONSBITMASK modificationsbitmask1 = new MODIFICATIONSBITMASK(
						"Invalid") {
					private static final long serialVersionUID = -1L;
				};
				AdminService.communityGetChangedAccountsEx(CommunityID, calDate, modificationsbitmask1, arrayHolder, calendarHolder);
			}	else {
				AdminService.communityGetChangedAccountsEx(CommunityID, calDate, modificationsbitmask, arrayHolder, calendarHolder);
			}
			// The result is "status#detail": "success#1" when the call returns, "<errcode>#<fault
			// message>" on a remote fault, and "success#0" when the date string does not parse, in
			// which case no service call is made.
			return "success#1";
		} catch (NullPointerException e) {  
			String uniqueMessage = "FAIL: Exception in lCommunityGetChangedAccountsEx : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lCommunityGetChangedAccountsEx : ", e);
			logger.error(errorMessage);
			throw e;
		} catch (RemoteException e) {
			// iErrcode is a field and is overwritten by every call that faults.
			iErrcode = getErrcode((AxisFault) e);
			String uniqueMessage = "FAIL: Exception in lCommunityGetChangedAccountsEx : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					uniqueMessage, e);
			logger.error(errorMessage);
			return  iErrcode +  "#" + e.getMessage();
		} catch (ParseException e) {
			String uniqueMessage = "FAIL: Exception in lCommunityGetChangedAccountsEx : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lCommunityGetChangedAccountsEx : ", e);
			logger.error(errorMessage);
			return "success#0";
		}
	}
	// method call to the CommunityGetChangedAccounts

	public String lCommunityGetChangedAccounts(int CommunityID,
			String ChangeMask, String date, String type) {
		try {
			logger.debug("Enter into Community Get Change Account Ex ::::");

			// Object Initialize
			MODIFICATIONSBITMASK modificationsbitmask = null;

			// Assign the value of ENUM MODIFICATIONSBITMASK
			if (ChangeMask.equalsIgnoreCase("MODIFICATIONSBITMASK_ALL")) {
				modificationsbitmask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_ALL;
			} else if (ChangeMask
					.equalsIgnoreCase("MODIFICATIONSBITMASK_OTHER")) {
				modificationsbitmask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_OTHER;
			} else if (ChangeMask
					.equalsIgnoreCase("MODIFICATIONSBITMASK_USER_INFO")) {
				modificationsbitmask = MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_USER_INFO;
			}

			Date dat = new Date();
			SimpleDateFormat dateformatter = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm:ss a");
			Date date1 = dateformatter.parse(date);
			CommunityGetChangedAccounts_AccountChangeList_ArrayHolder arrayHolder = new CommunityGetChangedAccounts_AccountChangeList_ArrayHolder();
			DateHolder dateHolder = new DateHolder();
			// For Negative Handling
			if (type.equalsIgnoreCase("CheckNull_dateHolder")) {
				AdminService.communityGetChangedAccounts(CommunityID, date1,
						modificationsbitmask, arrayHolder, null);
			} else if (type.equalsIgnoreCase("CheckNull_ArrayHolder")) {
				AdminService.communityGetChangedAccounts(CommunityID, date1,
						modificationsbitmask, null, dateHolder);
			} else if (type.equalsIgnoreCase("CheckNull_Calendar")) {
				AdminService.communityGetChangedAccounts(CommunityID, null,
						modificationsbitmask, arrayHolder, dateHolder);
			} else if (type.equalsIgnoreCase("CheckNull_MODIFICATIONSBITMASK")) {
				AdminService.communityGetChangedAccounts(CommunityID, date1,
						null, arrayHolder, dateHolder);
			} else if (type.equalsIgnoreCase("Check_MODIFICATIONSBITMASK")) {
				@SuppressWarnings("serial")
				MODIFICATIONSBITMASK modificationsbitmask1 = new MODIFICATIONSBITMASK(
						"Invalid") {

					private static final long serialVersionUID = -1L;
				};
				AdminService.communityGetChangedAccounts(CommunityID, date1,
						modificationsbitmask1, arrayHolder, dateHolder);
			}
			// For Positive Handling
			else {
				AdminService.communityGetChangedAccounts(CommunityID, date1,
						modificationsbitmask, arrayHolder, dateHolder);
			}
			return "success#1";
		} catch (NullPointerException e) {
			String uniqueMessage = "FAIL: Exception in lCommunityGetChangedAccounts : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lCommunityGetChangedAccounts : ", e);
			logger.error(errorMessage);
			throw e;
		} catch (RemoteException e) {
			iErrcode = getErrcode((AxisFault) e);
			String uniqueMessage = "FAIL: Exception in lCommunityGetChangedAccounts : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					uniqueMessage, e);
			logger.error(errorMessage);
			return  iErrcode +  "#" + e.getMessage();
		} catch (ParseException e) {
			String uniqueMessage = "FAIL: Exception in lCommunityGetChangedAccounts : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lCommunityGetChangedAccounts : ", e);
			logger.error(errorMessage);
			return "success#0";
		}
	}


	public void lLogout() {
		try {

			AdminService.sessionLogoutTechnician();
			logger.debug("Enter into the lLogout method:::");

		} catch (RemoteException ex) {
			String uniqueMessage = "FAIL: Exception in lLogout : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lLogout : ", ex);
			logger.error(errorMessage);
			assert false : errorMessage;
		}

	}

	// method call to the lLogoutTC
	public String lLogoutTC() {
		// Returns "success" or "<errcode>#<message>", the same format as the change-list methods.
		try {
			logger.debug("Enter into the lLogout method:::2");
			AdminService.sessionLogoutTechnician();
			return "success";
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;
			RemoteException remoteException = (RemoteException) ex;
			iErrcode = getErrcode(axisFault);			
			String uniqueMessage = "FAIL: Exception in lLogoutTC : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					uniqueMessage, ex);
			logger.error(errorMessage);
			return   iErrcode +  "#" + ex.getMessage();
		}

	}
	
	public void lcommunityGetChangedCommunitie(int parentCommunityID,
			String date, String endDate) {

		
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		SimpleDateFormat dateformatter = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm:ss a");
		try {
			Date date1 = dateformatter.parse(date);
			Date date2 = dateformatter.parse(endDate);
			cal1.setTime(date1);
			cal2.setTime(date2);
			AdminService.communityGetChangedCommunities(parentCommunityID,
					cal1, cal2);
		} catch (Exception e) {
			String uniqueMessage = "FAIL: Exception in lcommunityGetChangedCommunitie : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lcommunityGetChangedCommunitie : ", e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}
	
	public void lcommunityGetChangedCommunitiesNeg(int parentCommunityID,
			String date, String endDate,String type) throws Exception {

		
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		SimpleDateFormat dateformatter = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm:ss a");
		try {
			Date date1 = dateformatter.parse(date);
			Date date2 = dateformatter.parse(endDate);
			cal1.setTime(date1);
			cal2.setTime(date2);
			// Type matching here is case-sensitive, unlike the equalsIgnoreCase checks elsewhere.
			// The dates are parsed first, so even CheckNull needs two valid date strings.
			if (type.equals("CheckNull")){
				logger.debug("before!!");
				AdminService.communityGetChangedCommunities(parentCommunityID,
						null, null);
				logger.debug("after!!");
			}
			else if (type.equals("CheckNumber")){
				logger.debug("before!!");
				AdminService.communityGetChangedCommunities(parentCommunityID,
						cal1, cal2);
				logger.debug("after!!");
			}
			else {
				AdminService.communityGetChangedCommunities(parentCommunityID,
						cal1, cal2);
			}
		} catch (Exception e) {
			String uniqueMessage = "FAIL: Exception in lcommunityGetChangedCommunitiesNeg : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					"FAIL: Exception in lcommunityGetChangedCommunitiesNeg : ", e);
			logger.error(errorMessage);
			// For CheckNumber the && stops before the AxisFault cast is evaluated, so that type
			// always ends in the bare Exception below; other types are rethrown as AxisFault only
			// for error code 1015, with the code appended to the message.
			if ((!type.equals("CheckNumber")) && (getErrcode((AxisFault)e)==1015)) {
			throw new AxisFault(
					e.getMessage() + " ErrorCode:" + getErrcode((AxisFault) e));
			}
			else {
				// The new Exception carries no message or cause; the details survive only in the
				// log line above.
				throw new Exception();
			}

		}
	}


    /**
     * Sends a changed-communities query for the given date range and reports only whether the
     * service accepted it; the returned data is ignored. result_type is not read.
     */
    public String lcommunityGetChangedCommunitiesInvalidData(int parentCommunityID,
            String date, String endDate, String result_type)
            throws Exception {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        // Hours are on a 12-hour clock and the trailing AM/PM marker sets morning or afternoon.
        // The marker text follows the default locale, and the calendars use the default time zone.
        SimpleDateFormat dateformatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        try {
            // Both dates are parsed before the service call, so a malformed start or end date
            // fails without contacting the service.
            Date date1 = dateformatter.parse(date);
            Date date2 = dateformatter.parse(endDate);
            cal1.setTime(date1);
            cal2.setTime(date2);
            AdminService.communityGetChangedCommunities(parentCommunityID, cal1, cal2);
            return "success#1";

        } catch (Exception ex) {

            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lcommunityGetChangedCommunitiesInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            // The failure is logged with its stack trace and also returned, so callers can compare
            // the code without reading the log.
            return iErrcode + "#" + ex.getMessage();
        }
    }

    /**
     * StrType "CheckString" sends CommunityName as given; "CheckNull" sends null in its place to
     * test the service's handling of a missing name.
     */
    public String lCommunityFindNegInvalidData(int ParentCommunityID, String CommunityName, String StrType) {
        try {
            AdminAPICommunityInfo[] adminAPICommunityInfo = null;
            logger.debug("Enter into the Community Find:::");
            if (StrType.equals("CheckString"))
                adminAPICommunityInfo = AdminService.communityFind(ParentCommunityID, CommunityName);
            else if (StrType.equals("CheckNull"))
                adminAPICommunityInfo = AdminService.communityFind(ParentCommunityID, null);

            // Each match is only logged; the result list itself is not returned.
            for (AdminAPICommunityInfo element : adminAPICommunityInfo) {
                logger.debug("Community Find:::::" + element.getNCommunityID() + "::::" + element.getNParentId() + "::::" + element.getStrParentCommunityName());
            }
            // Success here is reported as "success#0", unlike the "success#1" used by the other
            // methods.
            return "success#0";

        } catch (Exception ex) {
            AxisFault axisFault = (AxisFault) ex;
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lCommunityFindNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();
        }
    }

    /**
     * StrType picks between the given report name and null; the report body is only logged.
     */
    public String lReportGetNegInvalidData(int CommunityID, String StrReportName, String StrType) {
        try {
            AdminAPIReportID adminAPIReportID = null;
            logger.debug("Enter into the Get the Report ::::");
            if (StrType.equals("CheckString"))
                adminAPIReportID = new AdminAPIReportID(CommunityID, StrReportName);
            else if (StrType.equals("CheckNull"))
                adminAPIReportID = new AdminAPIReportID(CommunityID, null);

            String getReportValue = AdminService.reportGet(adminAPIReportID);
            logger.debug("Get Report Value is::::" + getReportValue);
            return "success#1";
        } catch (Exception ex) {

            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lReportGetNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();
        }
    }

    /**
     * Same as lReportGetNegInvalidData, except a "CheckNull" failure is rethrown as an IOException
     * carrying the fault message and is not logged.
     */
    public String lReportGetNegInvalidDataCommunityNull(int CommunityID, String StrReportName, String StrType) throws IOException {
        try {
            AdminAPIReportID adminAPIReportID = null;
            logger.debug("Enter into the Get the Report ::::");
            if (StrType.equals("CheckString"))
                adminAPIReportID = new AdminAPIReportID(CommunityID, StrReportName);
            else if (StrType.equals("CheckNull"))
                adminAPIReportID = new AdminAPIReportID(CommunityID, null);

            String getReportValue = AdminService.reportGet(adminAPIReportID);
            logger.debug("Get Report Value is::::" + getReportValue);
            return "success#1";
        } catch (Exception ex) {
            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            // This check runs before the error code is read, so on the null path iErrcode keeps
            // its previous value.
            if (StrType.equals("CheckNull"))
                throw new IOException(ex.getMessage());
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lReportGetNegInvalidDataCommunityNull : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();

        }
    }

    /**
     * StrType picks between the given report name and null; nothing comes back from a delete, so
     * success is always "success#1".
     */
    public String lReportDeleteNegInvalidData(int CommunityID, String StrReportName, String StrType) {
        try {
            AdminAPIReportID adminAPIReportID = null;
            logger.debug("Enter into the Report delete ::::");
            if (StrType.equals("CheckString"))
                adminAPIReportID = new AdminAPIReportID(CommunityID, StrReportName);
            else if (StrType.equals("CheckNull"))
                adminAPIReportID = new AdminAPIReportID(CommunityID, null);

            AdminService.reportDelete(adminAPIReportID);
            return "success#1";
        } catch (Exception ex) {
            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lReportDeleteNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();
        }
    }

    /**
     * Same as lReportDeleteNegInvalidData, except a "CheckNull" failure surfaces as an IOException
     * rather than a returned string.
     */
    public String lReportDeleteNegInvalidDataReportNameNull(int CommunityID, String StrReportName, String StrType) throws IOException {
        try {
            AdminAPIReportID adminAPIReportID = null;
            logger.debug("Enter into the Report delete ::::");
            if (StrType.equals("CheckString"))
                adminAPIReportID = new AdminAPIReportID(CommunityID, StrReportName);
            else if (StrType.equals("CheckNull"))
                adminAPIReportID = new AdminAPIReportID(CommunityID, null);

            AdminService.reportDelete(adminAPIReportID);
            return "success#1";
        } catch (Exception ex) {
            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            if (StrType.equals("CheckNull"))
                throw new IOException(ex.getMessage());
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lReportDeleteNegInvalidDataReportNameNull : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();


        }
    }

    /**
     * StrStringHolder seeds the in/out report name holder. "CheckNull" nulls both the template
     * name and the holder together, so it cannot tell which one the service rejected.
     */
    public String lReportTemplateRunNegInvalidData(int CommunityID, String StrReportTemplateName, int ReportTemplateCommunityID, String StrStringHolder, String StrType, String StrStartDate, String StrEndDate) {
        try {
            logger.debug("Enter into the Report Template Run ::::");
            // Every run includes sub-communities; no caller can turn this off.
            boolean includeSubCommunities = true;
            StringHolder reportName = new StringHolder(StrStringHolder);
            Date dat = new Date();
            Calendar calStartDate = Calendar.getInstance();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            // Both dates are parsed before StrType is checked, so a bad date fails before any run
            // starts.
            dat = dateFormatter.parse(StrStartDate);
            calStartDate.setTime(dat);

            Date dat1 = new Date();
            Calendar calEndDate = Calendar.getInstance();
            SimpleDateFormat dateFormatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            dat1 = dateFormatter1.parse(StrEndDate);
            calEndDate.setTime(dat1);

            if (StrType.equals("CheckString")) {
                AdminAPIReportTemplateID adminAPIReportTemplateID = new AdminAPIReportTemplateID(ReportTemplateCommunityID, StrReportTemplateName);
                AdminService.reportTemplateRun(adminAPIReportTemplateID, includeSubCommunities, calStartDate, calEndDate, CommunityID, reportName);
            } else if (StrType.equals("CheckNull")) {
                AdminAPIReportTemplateID adminAPIReportTemplateID = new AdminAPIReportTemplateID(ReportTemplateCommunityID, null);
                AdminService.reportTemplateRun(adminAPIReportTemplateID, includeSubCommunities, calStartDate, calEndDate, CommunityID, null);
            }
            return "success#1";
        } catch (Exception ex) {
            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lReportTemplateRunNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();
        }
    }

    /**
     * Separates the null cases: "CheckNull" nulls only the template name, and
     * "CheckNullStringHolder" nulls only the holder. Only AxisFault and ParseException are caught
     * here; any other exception reaches the caller.
     */
    public String lReportTemplateRunNegInvalidDataNullReportTemplate(int CommunityID, String StrReportTemplateName, int ReportTemplateCommunityID, String StrStringHolder, String StrType, String StrStartDate, String StrEndDate) throws Exception, ParseException {
        try {
            logger.debug("Enter into the Report Template Run ::::");
            boolean includeSubCommunities = true;
            StringHolder reportName = new StringHolder(StrStringHolder);
            Date dat = new Date();
            Calendar calStartDate = Calendar.getInstance();
            SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            dat = dateFormatter.parse(StrStartDate);
            calStartDate.setTime(dat);

            Date dat1 = new Date();
            Calendar calEndDate = Calendar.getInstance();
            SimpleDateFormat dateFormatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            dat1 = dateFormatter1.parse(StrEndDate);
            calEndDate.setTime(dat1);

            if (StrType.equals("CheckString")) {
                AdminAPIReportTemplateID adminAPIReportTemplateID = new AdminAPIReportTemplateID(ReportTemplateCommunityID, StrReportTemplateName);
                AdminService.reportTemplateRun(adminAPIReportTemplateID, includeSubCommunities, calStartDate, calEndDate, CommunityID, reportName);
            } else if (StrType.equals("CheckNull")) {
                AdminAPIReportTemplateID adminAPIReportTemplateID = new AdminAPIReportTemplateID(ReportTemplateCommunityID, null);
                AdminService.reportTemplateRun(adminAPIReportTemplateID, includeSubCommunities, calStartDate, calEndDate, CommunityID, reportName);
            } else if (StrType.equals("CheckNullStringHolder")) {
                AdminAPIReportTemplateID adminAPIReportTemplateID = new AdminAPIReportTemplateID(ReportTemplateCommunityID, StrReportTemplateName);
                AdminService.reportTemplateRun(adminAPIReportTemplateID, includeSubCommunities, calStartDate, calEndDate, CommunityID, null);
            }
            return "success#1";
        } catch (AxisFault ax) {
            AxisFault axisFault = ax;

            // A fault on either null path becomes a different exception type (IOException or
            // NullPointerException) so the caller can tell the two cases apart; neither is logged.
            if (StrType.equals("CheckNull"))
                throw new IOException(ax.getMessage());
            if (StrType.equals("CheckNullStringHolder"))
                throw new NullPointerException(ax.getMessage());

            // Only reached for "CheckString" or an unrecognised StrType.
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lReportTemplateRunNegInvalidDataNullReportTemplate : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ax);
            logger.error(errorMessage);
            return iErrcode + "#" + ax.getMessage();

        } catch (ParseException e) {
            String uniqueMessage = "FAIL: Exception in lReportTemplateRunNegInvalidDataNullReportTemplate : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            return "success#0";
        }
    }

    /**
     * On success the value returned by the service is passed back after "success#". If StrType
     * matches neither option, no call is made and "success#0" is returned.
     */
    public String lCommunityCreateInServerGroupNegInvalidData(int ParentCommunityId, String CommunityName, int ServerGroup, String StrType) {
        try {
            int communityServerGroupValue = 0;
            logger.debug("Enter into the Community Create In Server Group::::");
            if (StrType.equals("CheckString"))
                communityServerGroupValue = AdminService.communityCreateInServerGroup(ParentCommunityId, CommunityName, ServerGroup);
            else if (StrType.equals("CheckNull"))
                communityServerGroupValue = AdminService.communityCreateInServerGroup(ParentCommunityId, null, ServerGroup);

            logger.debug("Community Create In Server Group:::::" + communityServerGroupValue);

            return "success#" + communityServerGroupValue;
        } catch (Exception ex) {
            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lCommunityCreateInServerGroupNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();
        }
    }

    /**
     * StrType picks between the given new name and null.
     */
    public String lCommunityChangeNameNegInvalidData(int CommunityID, String strCommunityName, String StrType) {

        try {
            logger.debug("Enter into the Community Change name:::");
            // This logs the target community ID before the rename.
            logger.debug("Communtiy Create value::::" + CommunityID);
            if (StrType.equals("CheckString"))
                AdminService.communityChangeName(CommunityID, strCommunityName);
            else if (StrType.equals("CheckNull"))
                AdminService.communityChangeName(CommunityID, null);
            return "success#1";

        } catch (Exception ex) {
            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lCommunityChangeNameNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();
        }
    }

    /**
     * StrType picks between the given message text and null.
     */
    public String lAccountSendMessageNegInvalidData(int AccountNumber, String Message, String StrType) {
        try {
            logger.debug("Enter into the Account Send Message:::");
            if (StrType.equals("CheckString"))
                AdminService.accountSendMessage(AccountNumber, Message);
            else if (StrType.equals("CheckNull"))
                AdminService.accountSendMessage(AccountNumber, null);
            return "success#1";
        } catch (Exception ex) {

            AxisFault axisFault = (AxisFault) ex;

            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lAccountSendMessageNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();
        }
    }

    /**
     * Both arguments go to the service unchanged; there is no null variant because both are ints.
     */
    public String lAccountSetAgentSetupIDNegInvalidData(int AccountNumber, int AgentSetupID) {
        try {
            logger.debug("Enter into the Account Set Agent Setup Id:::");
            AdminService.accountSetAgentSetupID(AccountNumber, AgentSetupID);
            return "success#1";
        } catch (Exception ex) {

            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lAccountSetAgentSetupIDNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();
        }
    }

    /**
     * Both IDs go to the service unchanged, so the test controls which account and target
     * community are used.
     */
    public String lAccountMoveToCommunityNegInvalidData(int AccountNumber, int CommunityID) {
        try {
            logger.debug("Enter into the Account Move to Community:::");
            AdminService.accountMoveToCommunity(AccountNumber, CommunityID);
            return "success#1";
        } catch (Exception ex) {
            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lAccountMoveToCommunityNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();
        }
    }

    /**
     * The CommunityID argument is not used here; the community comes from
     * CommunityRegistrationCommunityID.
     */
    public String lCommunityDisableRegistrationNegInvalidData(int CommunityID) {
        try {
            logger.debug("Enter into the Community disable Registration");
            AdminService.communityDisableRegistration(CommunityRegistrationCommunityID);
            return "success#1";
        } catch (Exception ex) {
            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lCommunityDisableRegistrationNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();
        }
    }

    /**
     * Unlike the disable call, this one sends its own CommunityID argument.
     */
    public String lCommunityEnableRegistrationNegInvalidData(int CommunityID) {
        try {
            logger.debug("Enter into the Community Enable Registration");

            AdminService.communityEnableRegistration(CommunityID);
            return "success#1";

        } catch (Exception ex) {
            AxisFault axisFault = (AxisFault) ex;
            RemoteException remoteException = (RemoteException) ex;
            iErrcode = getErrcode(axisFault);
            String uniqueMessage = "FAIL: Exception in lCommunityEnableRegistrationNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
            return iErrcode + "#" + ex.getMessage();
        }
    }


	public String lCommunityGetTechniciansNegInvalidData(int CommunityID ) {

		try {
			logger.debug( "Enter into the Community Get technicians" );
			AdminAPITechnicianID adminAPITechnicianID[] =   AdminService.communityGetTechnicians(CommunityID);
			logger.debug("Community Get Technician is::::"+adminAPITechnicianID[0].getStrTechName() );
			// Reports the community ID of the first technician returned, not the number of
			// technicians.
			return "success#"+adminAPITechnicianID[0].getNCommunityID();
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lCommunityGetTechniciansNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			// The full stack trace goes to the log only; the returned string keeps just the
			// message.
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			// Error code first, then the fault message, matching the "success#" prefix layout so
			// callers can split both forms the same way.
			return iErrcode+"#"+e.getMessage();
		}
	}


	public String lCommunityGetSubCommunityIDsNegInvalidData(int ParentCommunityID ) {

		try {
			logger.debug( "Enter into the Sub Community ID:::" );
			  int[]  value =   AdminService.communityGetSubCommunityIDs(ParentCommunityID);
			  logger.debug("Value of the Sub Community:::"+value[0] );
			// Reports only the first sub-community ID; any further IDs are ignored.
			return "success#"+value[0];
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lCommunityGetSubCommunityIDsNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lCommunityGetStatisticsInfoNegInvalidData(int CommunityId ) {

		try {
			logger.debug( "Enter into the Community Get Statistic Info:::" );
			AdminAPICommunityStatisticsInfo  adminInfo =   AdminService.communityGetStatisticsInfo(CommunityId);
			logger.debug("Community Get Statistic Info:::::"+adminInfo.getStrCommunityName()+"::::"+adminInfo.getNPCAccountCount());
			// Logs the PC account count but returns the SV account count.
			return "success#"+adminInfo.getNSVAccountCount();
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lCommunityGetStatisticsInfoNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lCommunityGetParentNegInvalidData(int CommunityID ) {

		try {
			logger.debug( "Enter into the Community Get Parent::::" );
			int parent =   AdminService.communityGetParent(CommunityID);
			logger.debug("Parent Commuity is::::"+parent );
			return "success#"+parent;
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lCommunityGetParentNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lCommunityGetNameNegInvalidData(int CommunityID ) {

		try {
			logger.debug( "Enter into the Community Get Name" );
			AdminAPICommunityNames adminAPINames =   AdminService.communityGetName(CommunityID);
			logger.debug("Community Name is::::"+adminAPINames .getStrFullName()+":::::"+adminAPINames.getStrShortName() );
			// The name is only logged; the result is a fixed "success#1" whatever name comes back.
			return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lCommunityGetNameNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}



	public String lAccountGetMyRoamStatusNegInvalidData(int AccountNumber ) {

		try {
			logger.debug( "Enter into the Account my Roam Status" );
			boolean myStatus =   AdminService.accountGetMyRoamStatus(AccountNumber);
			logger.debug("Account my Roam Status::::"+myStatus );
			// The roam status is only logged; true and false both give "success#1".
			return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lAccountGetMyRoamStatusNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}
	public String lAccountGetInfoNegInvalidData(int AccountNumber ) {

		try {
			logger.debug( "Enter into the Account Info:::" );
			AdminAPIAccountInfo accountInfo =   AdminService.accountGetInfo(AccountNumber);
			logger.debug("Get Account Info is::::"+accountInfo .getDtStartDate()+"::"+accountInfo.getStrAgentInstallPath()+":::"+accountInfo.getStrAgentVersion() );
			// The fields read here only go to the debug log; success is a fixed "success#1".
			return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lAccountGetInfoNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}


	public String lAccountGetBackupDatesNegInvalidData(int AccountNumber ) {

		try {
			logger.debug( "Enter into the Account Get BackupDates:::" );
			AdminAPIAccountBackupDateInfo backupInfo[] =  AdminService.accountGetBackupDates(AccountNumber);
			// Logs each backup entry at debug level; the loop only reads values and changes
			// nothing.
			for(AdminAPIAccountBackupDateInfo backupInformation : backupInfo	)
			{
				logger.debug("Account Get backup Dates:::::"+backupInformation .getDtBackupDate()+"::::"+backupInformation .getNStatus()+"::::"+backupInformation.getBHealable()+"::::"+backupInformation.getBCompacted()+"::::"+backupInformation.getLMediaSizeInBytes() );
			}
			// Returns the number of backup entries. An empty array skips the logging loop and
			// gives "success#0".
			return "success#"+backupInfo.length;
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lAccountGetBackupDatesNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lAccountEnableiRoamNegInvalidData(int AccountNumber ) {

		try {
			logger.debug( "Enter into the Account Enable iRom:::" );
			 // Success is inferred from the call returning without an exception, since it returns
			 // no value.
			 AdminService.accountEnableiRoam(AccountNumber);
				return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lAccountEnableiRoamNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lAccountGetInfoExNegInvalidData(int AccountNumber ) {

		try {
			logger.debug( "Enter into the Account Get Info Ex::::" );
			AdminAPIAccountInfoEx accountInfoEx =   AdminService.accountGetInfoEx(AccountNumber);
			logger.debug("Account Get Info Ex:::::"+accountInfoEx.getBaseAccountInfo()+"::::"+accountInfoEx.getDtStartDateTime()+"::::::"+accountInfoEx.getStrAgentInstallPath()+"::::::"+accountInfoEx.getStrAgentVersion()+"::::"+accountInfoEx.getStrComputerName() );
			return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lAccountGetInfoExNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lAccountGetLastBackupDateNegInvalidData(int AccountNumber ) {

		try {
			logger.debug( "Enter into the Account backup date:::" );
			Calendar timdisp =  AdminService.accountGetLastBackupDate(AccountNumber);
			logger.debug("Account Backup date is::::"+timdisp );
			// Concatenating a Calendar uses its toString, so the value after '#' is the full
			// object dump, not a formatted date.
			return "success#"+timdisp;
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lAccountGetLastBackupDateNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lAccountGetMediaCountNegInvalidData(int AccountNumber ) {

		try {
			logger.debug( "Enter into the Account Get Media Account:::" );
			AdminAPIMediaCount value[] =  AdminService.accountGetMediaCount(AccountNumber);
			logger.debug("Account Get Media Count:::::"+value[0].getNCount() );
			// Returns how many media entries came back, not the count inside any entry. For
			// example, three entries give "success#3".
			return "success#"+value.length;
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lAccountGetMediaCountNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	/**
	 * Unlike the other methods, this one can throw: with StrType "CheckNull" a failure is rethrown
	 * as an IOException carrying only the message, so the caller sees no error code string.
	 * StrType must not be null, since it is compared with equals.
	 */
	public String lTechnicianCreateNegValidData(int Communityid,String Strpassward,String Strtechname,int RootCommunityId,String RootTechnicianName,String StrType )  throws Exception  {

		try {
			logger.debug( "Enter into the TechnicianCreate:::"+Communityid );
			// Only "CheckNull" and "CheckString" set testTechID; any other StrType leaves the ID
			// from an earlier call in place.
			if(StrType.equals("CheckNull"))
			{
				testTechID= new AdminAPITechnicianID(Communityid, null);
			}
			else if (StrType.equals("CheckString"))
			{
				testTechID= new AdminAPITechnicianID(Communityid, Strtechname);
			}

			AdminAPITechnicianID RootTechnicianID = new AdminAPITechnicianID(RootCommunityId, RootTechnicianName);
			// Console output, separate from the log4j logger used elsewhere in this class.
			System.out.println("testTechID:"+testTechID.getNCommunityID());
			 AdminService.technicianCreate(testTechID, Strpassward,RootTechnicianID);
				return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e;
			// This check runs before getErrcode, so on the CheckNull path iErrcode keeps the code
			// of whatever call failed earlier.
			if (StrType.equals("CheckNull")) {
				throw new IOException(e.getMessage());
			}
			iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lTechnicianCreateNegValidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}


	public String lAccountDisableiRoamNegInvalidData(int AccountNumber ) {

		try {
			logger.debug( "Enter into the Account Disable iRom:::" );
			 // As with enable, reaching the next line without an exception is treated as success.
			 AdminService.accountDisableiRoam(AccountNumber);
				return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lAccountDisableiRoamNegInvalidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lTechnicianDeleteNegDataLoggedTechID(int Communityid,String Strtechname) {

		try {
			logger.debug( "Enter into the TechnicianDelete:::" );
			System.out.println("testTechID:"+testTechID);
			// Builds the ID from the arguments, not from testTechID, so this delete does not
			// depend on an earlier create. The field is only printed.
			AdminAPITechnicianID testTechID1 = new AdminAPITechnicianID(Communityid, Strtechname);
			boolean value = AdminService.technicianDelete(testTechID1);
			// Java assertions run only with -ea. Without it, a false result from technicianDelete
			// still returns "success#1".
			assert(value) : "Could not delete technician!";
				return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lTechnicianDeleteNegDataLoggedTechID : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lTechnicianCreatePosValidData(int Communityid,String Strpassward,String Strtechname,int RootCommunityId,String RootTechnicianName  )
	{
		try {
			logger.debug( "Enter into the TechnicianCreate:::"+Communityid );
			// Overwrites the shared testTechID, replacing any ID stored by an earlier create.
			testTechID= new AdminAPITechnicianID(Communityid, Strtechname);

			AdminAPITechnicianID RootTechnicianID = new AdminAPITechnicianID(RootCommunityId, RootTechnicianName);
			System.out.println("testTechID:"+testTechID.getNCommunityID());
			 AdminService.technicianCreate(testTechID, Strpassward,RootTechnicianID);
				return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lTechnicianCreatePosValidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lTechnicianDeleteNegData() {

		try {
			logger.debug( "Enter into the TechnicianDelete:::" );
			System.out.println("testTechID:"+testTechID);
			// Deletes the ID left by the most recent create call on this instance.
			boolean value = AdminService.technicianDelete(testTechID);
			// As above, a false delete result is only caught when assertions are enabled.
			assert(value) : "Could not delete technician!";
				return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lTechnicianDeleteNegData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lTechnicianCreateNegValidDataStrTechID(int Communityid,String Strpassward,String Strtechname,int RootCommunityId,String RootTechnicianName  )
	{
		try {
			logger.debug( "Enter into the TechnicianCreate:::"+Communityid );
			testTechID= new AdminAPITechnicianID(Communityid, Strtechname);

			AdminAPITechnicianID RootTechnicianID = new AdminAPITechnicianID(RootCommunityId, RootTechnicianName);

			System.out.println("testTechID:"+testTechID.getNCommunityID());
			// the new technician is passed as its own creator
			 AdminService.technicianCreate(testTechID, Strpassward,testTechID);
				return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lTechnicianCreateNegValidDataStrTechID : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}

	public String lTechnicianCreateNegInValidData(int Communityid,String Strpassward,String Strtechname,int RootCommunityId,String RootTechnicianName,String StrType  )
	{
		try {
			logger.debug( "Enter into the TechnicianCreate:::"+Communityid );
			// Same StrType handling as lTechnicianCreateNegValidData, except failures are always
			// returned as a string, never thrown.
			if(StrType.equals("CheckNull"))
			{
				testTechID= new AdminAPITechnicianID(Communityid, null);
			}
			else if (StrType.equals("CheckString"))
			{
				testTechID= new AdminAPITechnicianID(Communityid, Strtechname);
			}

			AdminAPITechnicianID RootTechnicianID = new AdminAPITechnicianID(RootCommunityId, RootTechnicianName);
			System.out.println("testTechID:"+testTechID.getNCommunityID());
			 AdminService.technicianCreate(testTechID, Strpassward,RootTechnicianID);
				return "success#1";
		}
		catch(Exception e) {
			AxisFault aF = (AxisFault) e; RemoteException re = (RemoteException) e; iErrcode = getErrcode(aF);
			String uniqueMessage = "FAIL: Exception in lTechnicianCreateNegInValidData : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			return iErrcode+"#"+e.getMessage();
		}
	}


	/**
	 * Technician Create method with invalid data
	 *
	 * @param Communityid
	 *            input parameter to pass as an argument in
	 *            AdminAPITechnicianID
	 * @param Strpassward
	 *            input parameter to pass as an argument
	 * @param Strtechname
	 *            input parameter to pass as an argument in
	 *            AdminAPITechnicianID
	 * @param RootCommunityId
	 *            input parameter to pass as an argument in
	 *            AdminAPITechnicianID
	 * @param RootTechnicianName
	 *            input parameter to pass as an argument in
	 *            AdminAPITechnicianID
	 * @return String
	 */
	public String lTechnicianCreateNeg(int Communityid, String Strpassward,
			String Strtechname, int RootCommunityId, String RootTechnicianName) {

		// Every method here reports through a single string, "success#1" or "<errcode>#<fault
		// message>". Callers can split on the first '#' to get the outcome and the text. The fault
		// message itself may contain further '#' characters.
		try {
			// testTechID is set before the remote call, so it keeps the last attempted ID even
			// when creation fails.
			logger.debug("Enter into the TechnicianCreate:::" + Communityid);
			// Create a new adminAPITechID now for test
	        testTechID = new AdminAPITechnicianID(Communityid, Strtechname);
			AdminAPITechnicianID rootTechID = new AdminAPITechnicianID(
					RootCommunityId, RootTechnicianName);
			System.out.println("testTechID:" + testTechID.getNCommunityID());

	        // Create a new technician in the community
			AdminService.technicianCreate(testTechID, Strpassward, rootTechID);

			return "success#1";
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;
			RemoteException remoteException = (RemoteException) ex;

			// iErrcode is one field shared by every method on this instance. Each failed call that
			// reaches getErrcode overwrites it.
			iErrcode = getErrcode(axisFault);

			// Get error message with stack trace of an exception
			String uniqueMessage = "FAIL: Exception in lTechnicianCreateNeg"
					+ " : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					uniqueMessage, ex);
			logger.error(errorMessage);

			return iErrcode + "#" + ex.getMessage();
		}

	}

	/**
	 * Report Custom Run Negative test Cases with invalided data
	 *
	 * @param CommunityID
	 *            input parameter to pass as an argument in
	 *            AdminAPIReportTemplateID
	 * @param StrReportTemplateName
	 *            input parameter to pass as an argument in
	 *            AdminAPIReportTemplateID
	 * @param ParamValue
	 *            input parameter to pass as an argument
	 * @param ReportCommunityID
	 *            input parameter to pass as an argument
	 * @param StrStringHolder
	 *            input parameter to pass as an argument to new StringHolder Function
	 * @param StrType
	 *            input parameter
	 * @return String
	 * @throws Exception
	 *             Throw the Exception to caller
	 */
	public String lReportCustomRunNegInvalidData(int CommunityID,
			String StrReportTemplateName, String ParamValue,
			int ReportCommunityID, String StrStringHolder, String StrType)
			throws Exception {
		try {
			AdminAPIReportTemplateID adminAPIReportTemplateID = null;
			logger.debug("Enter into the Report Custom Run ::::");

			// A value of "a#b#c" gives three parameters. An empty string gives one empty
			// parameter, not an empty array.
			String[] paramValues = ParamValue.split("#");
			logger.debug("Length of the Array is:::" + paramValues.length);

	        // Custom paramValues can be passed to the report
			StringHolder reportName = new StringHolder(StrStringHolder);
			logger.debug("Value of the paramValues is:::" + paramValues);

			// Each StrType sends exactly one argument as null, except "CheckString", which sends
			// all of them. Any other StrType makes no remote call at all and still returns
			// "success#1".
			if (StrType.equals("CheckString")) {
				adminAPIReportTemplateID = new AdminAPIReportTemplateID(
						CommunityID, StrReportTemplateName);
				AdminService.reportCustomRun(adminAPIReportTemplateID,
						paramValues, ReportCommunityID, reportName);
			} else if (StrType.equals("CheckNull")) {
				adminAPIReportTemplateID = new AdminAPIReportTemplateID(
						CommunityID, null);
				AdminService.reportCustomRun(adminAPIReportTemplateID,
						paramValues, ReportCommunityID, reportName);
			} else if (StrType.equals("CheckParamValues")) {
				adminAPIReportTemplateID = new AdminAPIReportTemplateID(
						CommunityID, StrReportTemplateName);
				AdminService.reportCustomRun(adminAPIReportTemplateID, null,
						ReportCommunityID, reportName);
			} else if (StrType.equals("CheckStringHolder")) {
				adminAPIReportTemplateID = new AdminAPIReportTemplateID(
						CommunityID, StrReportTemplateName);
				AdminService.reportCustomRun(adminAPIReportTemplateID,
						paramValues, ReportCommunityID, null);
			}
			return "success#1";
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;

			// For "CheckNull", the fault is rethrown as an IOException whose message ends in
			// "!!!!", and the errcode is never read. Every other type logs the fault and returns
			// "<errcode>#<message>".
			if (StrType.equals("CheckNull"))
				throw new IOException(ex.getMessage() + "!!!!");
			else {
				iErrcode = getErrcode(axisFault);

				// Get error message with stack trace of an exception
				String uniqueMessage = "FAIL: Exception in lReportCustomRunNegInvalidData"
						+ " : AxisFault Error code=" + iErrcode + " : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(
						uniqueMessage, ex);
				logger.error(errorMessage);

				return iErrcode + "#" + ex.getMessage();
			}
		}
	}

	/**
	 * Community Disable License Negative test Cases with invalided data
	 *
	 * @param CommunityID
	 *            input parameter to pass as an argument
	 * @param ProductCodeName
	 *            input parameter to pass as an argument to New PRODUCTCODE
	 *            Function
	 * @param FreatureName
	 *            input parameter to pass as an argument to New FEATURENAME
	 *            Function
	 * @param StrType
	 *            input parameter
	 * @return String
	 */
	public String lCommunityDisableLicenseNegInvalidData(int CommunityID,
			String ProductCodeName, String FreatureName, String StrType) {

		try {
			logger.debug("Enter into the Community Disable License :::");

			PRODUCTCODE productCode = null;
			FEATURENAME featureName = null;
			// Names are matched case-insensitively. Any unknown name becomes an anonymous subclass
			// carrying a value outside the declared constants, so the request goes out with a
			// product code the service does not define.
			if(ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT"))
				productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
			else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT"))
				productCode= PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
			else
				productCode = new PRODUCTCODE("Invalid Request:::") {
					private static final long serialVersionUID = -1L;};

			if(FreatureName.equalsIgnoreCase("FEATURENAME_EMAIL_OPTIMIZER"))
				featureName = FEATURENAME.FEATURENAME_EMAIL_OPTIMIZER;
			else if(FreatureName.equalsIgnoreCase("FEATURENAME_MYROAM"))
				featureName = FEATURENAME.FEATURENAME_MYROAM;
			else
				featureName = new FEATURENAME("Invalid Request!!!") {private static final long serialVersionUID = -1L;};

			// Any StrType other than the two null cases sends both values, exactly as
			// "CheckString" does. Only the catch block treats them differently.
			if (StrType.equals("CheckString")) {
				AdminService.communityDisableLicense(CommunityID,
						productCode,
						featureName);
			} else if (StrType.equals("CheckNullProductName")) {
				AdminService.communityDisableLicense(CommunityID,
						null,
						featureName);
			} else if (StrType.equals("CheckNullFeatureName")) {
				AdminService.communityDisableLicense(CommunityID,
						productCode,
						null);
			} else {
				AdminService.communityDisableLicense(CommunityID,
						productCode,
						featureName);
			}
			return "success#1";
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;
			RemoteException remoteException = (RemoteException) ex;

			// Throw desired exception

			if (StrType.equals("CheckNullProductName"))
				throw new RuntimeException(ex.getMessage());
			else if (StrType.equals("CheckString"))
				throw new RuntimeException(ex.getMessage());
			else if (StrType.equals("CheckNullFeatureName"))
				throw new RuntimeException(ex.getMessage());
			else {

				iErrcode = getErrcode(axisFault);

				// Get error message with stack trace of an exception
				String uniqueMessage = "FAIL: Exception in lCommunityDisableLicenseNegInvalidData"
						+ " : AxisFault Error code=" + iErrcode + " : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
				logger.error(errorMessage);

				return iErrcode + "#" + ex.getMessage();
			}
		}
	}

	/**
	 * Community EnableLicense Negative test Cases with invalided data
	 *
	 * @param CommunityID
	 *            input parameter to pass as an argument
	 * @param ProductCodeName
	 *            input parameter to pass as an argument to New PRODUCTCODE
	 *            Function
	 * @param FreatureName
	 *            input parameter to pass as an argument to New FEATURENAME
	 *            Function
	 * @param StrType
	 *            input parameter
	 * @return String
	 */
	public String lCommunityEnableLicenseNegInvalidData(int CommunityID,String ProductCodeName,String FreatureName, String StrType) {

		try {
			logger.debug("Enter into the Community Disable License :::");

			PRODUCTCODE productCode = null;
			FEATURENAME featureName = null;
			// This uses the same mapping as the disable method. Unknown names produce a code
			// outside the declared constants rather than failing here.
			if(ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT"))
				productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
			else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT"))
				productCode= PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
			else
				productCode = new PRODUCTCODE("Invalid Request:::") {
					private static final long serialVersionUID = -1L;};

			if(FreatureName.equalsIgnoreCase("FEATURENAME_EMAIL_OPTIMIZER"))
				featureName = FEATURENAME.FEATURENAME_EMAIL_OPTIMIZER;
			else if(FreatureName.equalsIgnoreCase("FEATURENAME_MYROAM"))
				featureName = FEATURENAME.FEATURENAME_MYROAM;
			else
				featureName = new FEATURENAME("Invalid Request!!!") {private static final long serialVersionUID = -1L;};

			if (StrType.equals("CheckString")) {
				AdminService.communityEnableLicense(CommunityID,productCode,featureName);
			} 
			else if (StrType.equals("CheckNullProductName"))
				AdminService.communityEnableLicense(CommunityID,null,featureName);
			else if (StrType.equals("CheckNullFeatureName"))
				AdminService.communityEnableLicense(CommunityID,productCode,null);
			else
				AdminService.communityEnableLicense(CommunityID,productCode,featureName);
			return "success#1";
			
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;
			RemoteException remoteException = (RemoteException) ex;

			// Throw desired exception

			if (StrType.equals("CheckNullProductName"))
				throw new RuntimeException(ex.getMessage());
			else if (StrType.equals("CheckString"))
				throw new RuntimeException(ex.getMessage());
			else if (StrType.equals("CheckNullFeatureName"))
				throw new RuntimeException(ex.getMessage());
			else {

				iErrcode = getErrcode(axisFault);

				// Get error message with stack trace of an exception
				String uniqueMessage = "FAIL: Exception in lCommunityEnableLicenseNegInvalidData"
						+ " : AxisFault Error code=" + iErrcode + " : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
				logger.error(errorMessage);

				return iErrcode + "#" + ex.getMessage();
			}
		}
	}

	/**
	 * Community Find Accounts Negative test Cases with invalided data
	 *
	 * @param CommunityID
	 *            input parameter to pass as an argument
	 * @param SearchFieldvalue
	 *            input parameter to pass as an argument to New SEARCHFIELD
	 *            Function
	 * @param Fieldvalue
	 *            input parameter to pass as an argument
	 * @param AccountStatusvalue
	 *            input parameter to pass as an argument of
	 *            ACCOUNT_STATUS
	 * @param StrType
	 *            input parameter
	 * @return String
	 */
	public String lCommunityFindAccountsNegInvalidData(int CommunityID,String SearchFieldvalue, String Fieldvalue,String AccountStatusvalue, String StrType) {

		try {
			logger.debug("Enter into the Community Find Accounts");

			SEARCHFIELD seachFieldValue = null;
			ACCOUNT_STATUS accountStatusValue = null;
			AdminAPIBaseAccountInfo[] adminAPIBaseAccountInfo = null;

			// Unknown search-field and account-status names each become an anonymous subclass with
			// a value outside the declared constants. The request is still sent with that value.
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
			else
				seachFieldValue = new SEARCHFIELD("Invalid Request:::") {private static final long serialVersionUID = -1L;};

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
			else
				accountStatusValue = new ACCOUNT_STATUS("Invalid Request!!!") {private static final long serialVersionUID = -1L;};

			// "CheckNull" sends a null Fieldvalue. Unlike the other null variants, it is not
			// rethrown in the catch block, so its fault comes back as "<errcode>#<message>".
			if (StrType.equals("CheckString"))
				adminAPIBaseAccountInfo = AdminService.communityFindAccounts(CommunityID, seachFieldValue, Fieldvalue, accountStatusValue);
			else if (StrType.equals("CheckNullSearchFieldValue"))
				adminAPIBaseAccountInfo = AdminService.communityFindAccounts(CommunityID, null, Fieldvalue, accountStatusValue);
			else if(StrType.equals("CheckNull"))
				adminAPIBaseAccountInfo = AdminService.communityFindAccounts(CommunityID, seachFieldValue, null, accountStatusValue);
			else if(StrType.equals("CheckNullAccountStatusValue"))
				adminAPIBaseAccountInfo = AdminService.communityFindAccounts(CommunityID, seachFieldValue, Fieldvalue, null);
			else
				adminAPIBaseAccountInfo = AdminService.communityFindAccounts(CommunityID, seachFieldValue,Fieldvalue, accountStatusValue);
			// An empty result still counts as success. The log records 0, and the loop below then
			// writes nothing.
			if (adminAPIBaseAccountInfo.length == 0) {
				logger.debug("Community Find Accounts::::: 0");
			}

			for (AdminAPIBaseAccountInfo str : adminAPIBaseAccountInfo) {
				logger.debug("Community Find Accounts:::::"+ str.getNAccountNumber());
			}
			return "success#1";
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;

			// Throw desired exception if exception found
			if (StrType.equals("CheckString")) {	throw new RuntimeException(ex.getMessage());
			} else if (StrType.equals("CheckNullSearchFieldValue")) {	throw new RuntimeException(ex.getMessage());
			} else if(StrType.equals("CheckNullAccountStatusValue")) {throw new RuntimeException(ex.getMessage());}
			else {

				iErrcode = getErrcode(axisFault);

				// Get error message with stack trace of an exception
				String uniqueMessage = "FAIL: Exception in lCommunityFindAccountsNegInvalidData"
						+ " : AxisFault Error code=" + iErrcode + " : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
				logger.error(errorMessage);

				return iErrcode + "#" + ex.getMessage();
			}
		}
	}

	/**
	 * Community GetLicenseCount Negative test Cases with invalided data
	 *
	 * @param CommunityID
	 *            input parameter to pass as an argument
	 * @param ProductCodeName
	 *            input parameter to pass as an argument to New PRODUCTCODE
	 *            Function
	 * @param StrType
	 *            input parameter
	 * @return String
	 */
	public String lCommunityGetLicenseCountNegInvalidData(int CommunityID,String ProductCodeName, String StrType) {

		try {
			logger.debug("Enter into the Community Get LicenseCount :::");

			PRODUCTCODE productCode = null;
			int licenseCount = 0;
			if(ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT"))
				productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
			else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT"))
				productCode= PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
			else
				productCode = new PRODUCTCODE("Invalid Request!!") {private static final long serialVersionUID = -1L;};

			// Any StrType other than "CheckNullProductCodeName" sends the resolved product code.
			if (StrType.equals("CheckString"))
				licenseCount = AdminService.communityGetLicenseCount(CommunityID,productCode);
			else if (StrType.equals("CheckNullProductCodeName"))
				licenseCount = AdminService.communityGetLicenseCount(CommunityID,null);
			else 
				licenseCount = AdminService.communityGetLicenseCount(CommunityID,productCode);

			logger.debug("License Count by PC Agent:::::" + licenseCount);
			// The second field carries the count here, not a fixed 1. A count of 5 gives
			// "success#5".
			return "success#" + licenseCount;
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;
			RemoteException remoteException = (RemoteException) ex;

			// Throw desired exception if exception found

			if (StrType.equals("CheckNullProductCodeName"))
				throw new RuntimeException(ex.getMessage());
			else if (StrType.equals("CheckString"))
				throw new RuntimeException(ex.getMessage());
			else {

				iErrcode = getErrcode(axisFault);

				// Get error message with stack trace of an exception
				String uniqueMessage = "FAIL: Exception in lCommunityGetLicenseCountNegInvalidData"
						+ " : AxisFault Error code=" + iErrcode + " : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
				logger.error(errorMessage);

				return iErrcode + "#" + ex.getMessage();
			}

		}
	}

	/**
	 * Calls AdminAPI's accountGetInfo() method and returns the credit card
	 * info of the account's user.
	 *
	 * @param accountNumber
	 *            integer
	 * @return AdminAPICreditCard
	 * @throws RemoteException
	 */
	public AdminAPICreditCard getCreditCardInfo(int accountNumber)
			throws RemoteException {
		// Only the account number is logged, never card data.
		logger.info("Getting credit card info for account " + accountNumber);
		// A null account or null user info along this chain surfaces as a NullPointerException,
		// not as a null return.
		return AdminService.accountGetInfo(accountNumber).getUserInfo().getCreditCardInfo();

	}

	/**
	 * getCreditCardInfoEncrypted() method on calling AdminAPI's
	 * accountGetCreditCardInfoEncrypted() method
	 *
	 * @param accountNumber
	 *            integer
	 * @return AdminAPICreditCardInfoEncrypted
	 * @throws RemoteException
	 */
	public AdminAPICreditCardInfoEncrypted getCreditCardInfoEncrypted(int accountNumber)
			throws RemoteException {

		// Only the account number is logged. The encrypted card data is returned to the caller
		// without being written to the log.
		logger.info("Getting encrypted credit card info for account "
				+ accountNumber);
		return AdminService.accountGetCreditCardInfoEncrypted(accountNumber);
	}

	/**
	 * Method for extracting errcode from the AxisFault Details.
	 *
	 * @param fault
	 *            AxsisFault for extracting the error code
	 * @return integer
	 */
	public static int getErrcode(AxisFault fault) {
		// Fault details are scanned in order and the first errcode found wins. A detail element
		// whose own name contains "errcode" (in any case) is read directly. Any other detail, or
		// one with no text child, falls through to the embedded-envelope scan below.
		org.w3c.dom.Element[] details = fault.getFaultDetails();

		// A fault with a null or empty detail array fails with its own message. That makes it
		// distinguishable from a fault whose details hold no errcode.
		if ((null != details) && (details.length != 0)) {
			for (int i = 0; i < details.length; i++) {
				Element errcodeElem = details[i];
				String nodeName = errcodeElem.getNodeName();
				nodeName = nodeName.toLowerCase();

				// If errcode is in its own node, extract the value
				if (nodeName.contains("errcode")) {
					NodeList children = errcodeElem.getChildNodes();
					for (int iIndex = 0; iIndex < children.getLength(); iIndex++) {
						Node childNode = children.item(iIndex);
						if (childNode.getNodeType() == Node.TEXT_NODE) {
							// Only the first text child is parsed, with no trimming. Whitespace or
							// non-numeric text throws NumberFormatException. That exception is not
							// converted like the envelope path below, so it propagates as is.
							return Integer.parseInt(childNode.getNodeValue());
						}
					}
				}

				// If errcode is inside a node e.g inside <SOAP:Envelope>
				// extract it from there
				NodeList children = errcodeElem.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node child = children.item(j);
					String val = child.getNodeValue();
					if ((val != null)
							&& val.contains("SOAP:Envelope")) {
						// The slice runs from the first opening tag to the end of the last closing
						// tag, so text around the envelope is dropped. For
						// "ab<SOAP:Envelope>..</SOAP:Envelope>z", begin is 2 and end is the
						// closing tag's index plus 16.
						int begin = val.indexOf("<SOAP:Envelope");
						int end = val.lastIndexOf("</SOAP:Envelope>")
								+ new String("</SOAP:Envelope>").length();
						String correctNode = val.substring(begin, end);

						try {
							DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
							// Refuse DOCTYPE declarations so no external entities are resolved
							factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
							// The envelope text comes from the fault and is parsed as is. With
							// DOCTYPE refused and entities left unexpanded, the parser only reads
							// the markup actually present.
							factory.setExpandEntityReferences(false);
							DocumentBuilder builder = factory.newDocumentBuilder();
							InputSource is = new InputSource(
									new StringReader(correctNode));
							Document d = builder.parse(is);
							// Only the first errcode element in the embedded envelope is used. If
							// it has no text child, the scan moves on to the next child node.
							NodeList errors = d.getElementsByTagName("errcode");
							if (errors.getLength() != 0) {
								NodeList childr = errors.item(0).getChildNodes();
								for (int iIndex = 0; iIndex < childr.getLength(); iIndex++) {
									Node childNode = childr.item(iIndex);
									if (childNode.getNodeType() == Node.TEXT_NODE) {
										return Integer.parseInt(childNode.getNodeValue());
									}
								}
							}
						} catch (Exception ex) {
							// Any parse or number-format failure in the embedded envelope becomes
							// this same RuntimeException. Callers cannot tell a malformed envelope
							// from a missing errcode.
							throw new RuntimeException("Detail errcode is not available in the AxisFault");
						}
					}
				}
			}
			// If the errcode doesn't exist then throw an exception
			throw new RuntimeException("Detail errcode is not available in the AxisFault");

			// If details is empty then throw an exception
		} else {
			throw new RuntimeException("Detail is not available in the AxisFault");
		}

	}
}
