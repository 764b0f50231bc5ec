package com.nordedex.connected.dc.soap;

import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.connected.www.AdminAPI.v7_5.AdminAPITechnicianID;
import com.connected.www.AdminAPI.v7_5.FEATURENAME;
import com.connected.www.AdminAPI.v7_5.PRODUCTCODE;
import com.nordedex.util.Utility;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;

/**
 * Wraps the SOAP admin stub. The void methods log a RemoteException and then assert false, so the
 * failure stops the run only when assertions are enabled (-ea); otherwise the method returns
 * normally. The methods returning String report "success#<value>" or "<iErrcode>#<message>" so
 * callers can split on the delimiter instead of catching.
 */
public class AdminAPIOperation {
	public static Logger logger = Logger.getLogger("com.nordedex.connected.dc.soap.AdminAPI");
	public AdminAPIServiceSoapStub AdminService;
	/**
	 * Holds the int last returned by communityCreate. lSubCommunityCreate and lCommunityChangeName
	 * read it, so they act on whatever community the most recent create produced and must run
	 * after one.
	 */
	public int CountCommunityCreate;
	public int CommunityID;
	public int SubCommunityID;
	public AdminAPITechnicianID testTechID;
	public int CommunityLicenseID;
	public PRODUCTCODE CommunityLicenseProductCodeName;
	public FEATURENAME CommunityLicenseFreatureName;
	/**
	 * Shared between the enable and disable registration methods so both act on the same
	 * community.
	 */
	public int CommunityRegistrationCommunityID;
	public int AccountIromAccountNumber;
	/**
	 * Overwritten by every String-returning method that fails, so it reflects only the latest
	 * failure.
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


			// The whole disable is attempted again with the same ID before this failure is logged,
			// so the retry's log lines appear first.
			this.lCommunityDisableRegistration(CommunityID);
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
				// disable call stores the same ID back into CommunityRegistrationCommunityID, and
				// if its own call fails it may call this method in turn.
				this.lCommunityDisableRegistration(this.CommunityRegistrationCommunityID);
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
}
