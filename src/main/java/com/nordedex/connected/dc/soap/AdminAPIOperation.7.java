package com.nordedex.connected.dc.soap;
import com.connected.www.AdminAPI.v7_5.AdminAPIAccountBackupDateInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPIAccountInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPIAccountInfoEx;
import com.connected.www.AdminAPI.v7_5.AdminAPICommunityNames;
import com.connected.www.AdminAPI.v7_5.AdminAPICommunityStatisticsInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPIMediaCount;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.connected.www.AdminAPI.v7_5.AdminAPITechnicianID;
import com.nordedex.util.Utility;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Calendar;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;

/**
 * Wraps calls on the AdminAPI SOAP stub. Each method returns "success#<value>" when the call
 * succeeds, or "<errorCode>#<message>" when it fails, so callers split on '#' to read the outcome.
 */
public class AdminAPIOperation {

	public static Logger logger = Logger.getLogger("com.nordedex.connected.dc.soap.AdminAPI");
	/**
	 * Must be assigned before any method is called; every method calls through this field.
	 */
	public AdminAPIServiceSoapStub AdminService;
	/**
	 * Shared between calls: the create methods store the new technician here, and
	 * lTechnicianDeleteNegData deletes whatever it holds. A create must run first on the same
	 * instance, or the delete uses an earlier or unset ID.
	 */
	public AdminAPITechnicianID testTechID;
	/**
	 * Holds the code from the most recent failure. It is never reset on success, so a stale value
	 * survives across calls on the same instance.
	 */
	private int iErrcode;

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
}
