package com.nordedex.connected.dc.soap;
import com.connected.www.AdminAPI.v7_5.AdminAPICommunityInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPIReportID;
import com.connected.www.AdminAPI.v7_5.AdminAPIReportTemplateID;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.nordedex.util.Utility;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;

/**
 * Drives AdminAPI calls with deliberately bad or null arguments. Each method returns
 * "<code>#<text>": "success#..." when the call returns, or the fault code and message when it
 * fails, so callers split on the first "#".
 */
public class AdminAPIOperation {
    public static Logger logger = Logger.getLogger("com.nordedex.connected.dc.soap.AdminAPI");
    /**
     * Must be set before any method runs; every method calls through this stub without a null
     * check.
     */
    public AdminAPIServiceSoapStub AdminService;
    /**
     * Read only by lCommunityDisableRegistrationNegInvalidData, which sends this value instead of
     * its own argument, so it must hold the target community first.
     */
    public int CommunityRegistrationCommunityID;
    /**
     * Holds the code of the most recent failure. It is shared by every method on this instance, so
     * each failing call overwrites it.
     */
    private int iErrcode;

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

}
