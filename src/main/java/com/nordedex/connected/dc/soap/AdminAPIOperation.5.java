package com.nordedex.connected.dc.soap;

import com.connected.www.AdminAPI.v7_5.AdminAPIReportID;
import com.connected.www.AdminAPI.v7_5.AdminAPIReportTemplateID;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.connected.www.AdminAPI.v7_5.MEDIATYPE;
import com.connected.www.AdminAPI.v7_5.MODIFICATIONSBITMASK;
import com.connected.www.AdminAPI.v7_5.SHIPPINGPRIORITY;
import com.connected.www.AdminAPI.v7_5.holders.CommunityGetChangedAccountsEx_AccountChangeList_ArrayHolder;
import com.connected.www.AdminAPI.v7_5.holders.CommunityGetChangedAccounts_AccountChangeList_ArrayHolder;
import com.nordedex.util.Utility;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import javax.xml.rpc.holders.CalendarHolder;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.AxisFault;
import org.apache.axis.holders.DateHolder;
import org.apache.log4j.Logger;

/**
 * Thin wrappers over the AdminAPI SOAP stub. AdminService must be assigned before any method is
 * called, or each call throws NullPointerException.
 */
public class AdminAPIOperation {

	public static Logger logger = Logger
			.getLogger("com.nordedex.connected.dc.soap.AdminAPI");
	public AdminAPIServiceSoapStub AdminService;
	private int iErrcode;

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
					ShippingLabel, shippingPriority, null);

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
}
