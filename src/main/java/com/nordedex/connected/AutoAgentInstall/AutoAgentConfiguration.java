package com.nordedex.connected.AutoAgentInstall;

import com.connected.www.AdminAPI.v7_5.AdminAPIReportID;
import com.connected.www.AdminAPI.v7_5.AdminAPIReportTemplateID;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceLocator;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.nordedex.util.Utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;

/**
 * Wraps the Admin API SOAP stub. The stub is static, so each constructor or init call replaces it
 * for every instance.
 */
public class AutoAgentConfiguration {
	public static Logger logger = Logger.getLogger("com.nordedex.connected.AutoAgentInstall.AgentConfiguration");
	public static AdminAPIServiceSoapStub adminService = null;
	/**
	 * Overwritten by both sessionLogin and the community-create calls, so it holds whichever
	 * result came last.
	 */
	private int iCommunityID = -1;

	public AutoAgentConfiguration(String serverName) {
		init(serverName);
	}// Constructor

	public void init(String serverName) {
		try {
			// Set Admin API URL
			URL urlAdminAPI = new URL("http://" + serverName
					+ "/AdminAPI/AdminAPI.dll?Handler=Default");
			// Get the AdminAPI service from the admin locator
			AdminAPIServiceLocator ServiceLocator = new AdminAPIServiceLocator();
			// Keeps the HTTP session between calls, so calls after sessionLogin run under that
			// technician's login.
			ServiceLocator.setMaintainSession(true);
			// Axis then writes each object inline rather than as shared multiRef references.
			ServiceLocator.getEngine().setOption("sendMultiRefs", Boolean.FALSE);
			adminService = new AdminAPIServiceSoapStub(urlAdminAPI,ServiceLocator);
			logger.debug("Value of the AdminService::: " + adminService);
		} catch (MalformedURLException ex) {
			String uniqueMessage = "FAIL: Exception in Calling Admin API : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					uniqueMessage, ex);
			logger.error(errorMessage);
		} catch (AxisFault ex) {
			String uniqueMessage = "FAIL: Exception in Calling Admin API : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					uniqueMessage, ex);
			logger.error(errorMessage);
		}
	}// init

	/**
	 * 
	 * @param strTechName
	 * @param strTechPassword
	 * @return int
	 * @description This function will return the community id
	 * @throws RemoteException
	 */
	public final int sessionLogin(String strTechName, String strTechPassword) throws RemoteException {
		logger.debug("**************************************************");
		// Only the technician name is logged, never the password.
		logger.debug("#######" + strTechName);
		logger.debug("**************************************************");
		iCommunityID = adminService.sessionLoginTechnician(strTechName,	strTechPassword);
		logger.debug("Login::Parent community ID:: " + iCommunityID);
		return iCommunityID;
	}//sessionLogin

	/**
	 * 
	 * @param parentCommunityID
	 * @param strCommunityName
	 * @return int
	 * @description This will be used to create community
	 * @throws RemoteException
	 */
	public int communityCreate(int parentCommunityID, String strCommunityName) throws RemoteException {
		logger.debug("Enter into the Community create");
		iCommunityID = adminService.communityCreate(parentCommunityID,strCommunityName);
		logger.debug("Community Create::::" + iCommunityID);
		return iCommunityID;
	}//communityCreate

	/**
	 * communityCreateInserverGroup
	 *@description :To create community in server group
	 * 
	 * @param parentCommunityId
	 * @param communityName
	 * @param serverGroup
	 * @throws RemoteException
	 * @return int
	 * 
	 */
	public int communityCreateInServerGroup(int parentCommunityId,String communityName, int serverGroup) throws RemoteException {
		logger.debug("Enter into the Community Create In Server Group::::");
		logger.debug("Value for parentCommunityId, communityName, serverGroup:: "
				+ parentCommunityId + " ## " + communityName + " ## " + serverGroup);
		iCommunityID = adminService.communityCreateInServerGroup(parentCommunityId,communityName, serverGroup);
		logger.debug("Community Created In Server Group with id::::: " + iCommunityID);
		return iCommunityID;
	}//communityCreateInServerGroup

	/**
	 * @description : To download the agent msi
	 * @param comId
	 * @param configId
	 * @param installationPath
	 * @param installPlatform
	 * @throws Exception
	 */
	public void downloadAgentMSI(int comId, int configId, String installationPath,String installPlatform) throws Exception {

		logger.debug("****In downloadAgentMSI****");
		boolean done = false;
		int bytesDownloaded = 0;
		// A platform other than PC or MAC leaves installationPath unchanged, so the given path is
		// used as the output file itself.
		if(installPlatform.equals(AgentConstants.INSTALLPATH_PC))
			installationPath = installationPath+File.separator+AgentConstants.AGENT_SETUP;
		else if(installPlatform.equals(AgentConstants.INSTALLPATH_MAC)) 
			installationPath = installationPath+File.separator+AgentConstants.AGENT_SETUP_ZIP;
		
		File outputFile = new File(installationPath);
		BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(outputFile));
		// Download the agent
		while (!done) {
			byte[] installationMsi = adminService.communityGetInstall2(comId,configId, bytesDownloaded, 1048576);
			if (installationMsi == null || installationMsi.length == 0)
				done = true;
			else {
				stream.write(installationMsi);
				// The offset advances by the bytes actually returned, not by the requested chunk
				// size.
				bytesDownloaded += installationMsi.length;
			}
		}
		// Flush before close so the last buffered chunk reaches the file.
		stream.flush();
		stream.close();
		logger.debug("Download complete!!");
	}//downloadAgentMSI

	public String getReport(int communityID, String strReportName)
			throws RemoteException {
		String getReportValue = null;
		logger.debug("Enter into the Get the Report ::::");
		AdminAPIReportID adminAPIReportID = new AdminAPIReportID(communityID,
				strReportName);
		getReportValue = adminService.reportGet(adminAPIReportID);
		logger.debug("Get Report Value is::::" + getReportValue);
		return getReportValue;
	}

	/**
	 * Runs the template over the last five days, with start at now minus five days and end at now.
	 * reportName is a JAX-RPC in/out holder, and any value the call writes back is not returned
	 * from this method.
	 */
	public void reportTemplateRun(int communityID, String strReportTemplateName,
			int reportTemplateCommunityID, String strStringHolder)
			throws RemoteException, ParseException {
		logger.debug("Enter into the Report Template Run ::::");
		boolean includeSubCommunities = false;
		StringHolder reportName = new StringHolder(strStringHolder);
		AdminAPIReportTemplateID adminAPIReportTemplateID = new AdminAPIReportTemplateID(
				communityID, strReportTemplateName);
		// Get start iDate
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm:ss a");
		Calendar calStartDate = Calendar.getInstance();
		calStartDate.add(Calendar.DATE, -5);
		// Formatting and parsing back through "MM/dd/yyyy hh:mm:ss a" drops milliseconds, so the
		// start calendar holds whole seconds.
		String strStartDate = dateFormatter.format(calStartDate.getTime());
		Date dateStart = dateFormatter.parse(strStartDate);
		calStartDate.setTime(dateStart);
		// get end iDate
		Calendar calEndDate = Calendar.getInstance();
		// Same round trip as the start date, so both bounds are truncated to the second in the
		// same way.
		String strEndDate = dateFormatter.format(calEndDate.getTime());
		Date dateEnd = dateFormatter.parse(strEndDate);
		calEndDate.setTime(dateEnd);
		adminService.reportTemplateRun(adminAPIReportTemplateID, false,
				calStartDate, calEndDate, reportTemplateCommunityID, reportName);
	}

}
