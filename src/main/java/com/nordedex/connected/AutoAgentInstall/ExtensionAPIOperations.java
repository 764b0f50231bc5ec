package com.nordedex.connected.AutoAgentInstall;

import ExtensionAPIService_pkg.AgentConfiguration;
import ExtensionAPIService_pkg.AgentSettings;
import ExtensionAPIService_pkg.EAPI_AGENT_TYPE;
import ExtensionAPIService_pkg.EAPI_PLATFORM_TYPE;
import ExtensionAPIService_pkg.ExtensionAPIServiceLocator;
import ExtensionAPIService_pkg.ExtensionAPIServiceSoapStub;

import com.ibm.staf.STAFException;
import com.nordedex.connected.dc.compactor.StafService;
import com.nordedex.testcontrol.common.WindowsServicesActions;
import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;

/**
 * Extension API stub plus direct SQL Server and STAF operations on the data center host. The stub
 * is static and shared, so each constructor or init call replaces it for all instances.
 */
public class ExtensionAPIOperations 
{

    public static Logger logger = Logger.getLogger("com.nordedex.connected.AutoAgentInstall.ExtensionAPIOperations");
    public static ExtensionAPIServiceSoapStub extensionService = null;
    private SqlServerMT sqlServerHandle;
    private static StafService stafService;

    public ExtensionAPIOperations(String serverName) 
    {
        init(serverName);
    }//Constructor

    public void init(String serverName) {
        try {
            //Set Extension API URL
            URL url = new URL("http://" + serverName + "/ExtensionAPI/ExtensionAPI.dll?Handler=Default");

            //Get the ExtensionAPI service from the extension locator
            ExtensionAPIServiceLocator locator = new ExtensionAPIServiceLocator();
            // Keeps the HTTP session, so calls made after sessionLoginExtensionAPI use that login.
            locator.setMaintainSession(true);
            // Axis writes objects inline instead of as multiRef references.
            locator.getEngine().setOption("sendMultiRefs", Boolean.FALSE);

            extensionService = new ExtensionAPIServiceSoapStub(url, locator);
        } catch (MalformedURLException ex) {
            // On a bad URL or stub failure only a log line is written, and extensionService keeps
            // its previous value, which is null if no init has succeeded yet.
            String uniqueMessage = "FAIL: Exception in Calling Admin API : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
        } catch (AxisFault ex) {
            String uniqueMessage = "FAIL: Exception in Calling Admin API : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
            logger.error(errorMessage);
        }
    }//init

    /**
     * 
     * @param strTechName
     * @param strTechPassword
     * @description This function logs in and logs the community id
     * @throws RemoteException
     */
    public final void sessionLoginExtensionAPI(String strTechName, String strTechPassword) throws RemoteException {
        logger.debug("#######ExtensionAPI##### " + strTechName);
        // The returned community id is only logged, not stored or returned.
        int iCommunityID = extensionService.sessionLoginTechnician(strTechName, strTechPassword);
        logger.debug("Login::Parent community ID:: " + iCommunityID);
    }//sessionLoginExtensionAPI

    /**
     * @description: Set community general settings
     * @param communityId
     * @throws RemoteException
     */
    public void setCommunityGeneralSettings(int communityId)throws RemoteException {
        //calling setCommunityGeneralSettings local method
        extensionService.setCommunityGeneralSettings(communityId, Boolean.FALSE, Boolean.FALSE);
        logger.debug("Community General Settings set for community:: "+ communityId);
    }//setCommunityGeneralSettings

    /**
     * @description: Create agent settings for PC or Mac
     * @param communityId
     * @param agentSettingName
     * @param forPCOrMac
     * @return id of the created agent settings
     * @throws RemoteException
     */
    public int makeNewAgentSettings(int communityId, String agentSettingName, String forPCOrMac, 
            String serverName, String sqlUser, String sqlPassword) throws RemoteException {
        // forPCOrMac is matched against the literals "PC" and "MAC". Any other value creates
        // nothing and returns 0. serverName, sqlUser and sqlPassword are used only in the PC
        // branch.
        AgentSettings objAgentSettings = null;
        int agentSettingsID = 0;

        if (forPCOrMac.equals("PC")) {			
            objAgentSettings = new AgentSettings(agentSettingName,
                    AgentConstants.AGENT_SETTINGS_DESCRIPTION,
                    EAPI_AGENT_TYPE.EAPI_PC, AgentConstants.postInstallShowWelcome,
                    AgentConstants.postInstallShowAgent, AgentConstants.showStartupWizard);
            logger.debug("AgentSettings created!!"
                    + objAgentSettings.getName());
            agentSettingsID = extensionService.createAgentSettings(
                    communityId, EAPI_PLATFORM_TYPE.EAPI_WINDOWS,objAgentSettings);
            logger.debug("Agent settings created and id is::: "
                    + agentSettingsID);  
            //set the data only backup setting
            int rowCnt=enableDataOnlyBackupSetting(agentSettingsID, serverName, sqlUser, sqlPassword);
            logger.debug("Number of rows updated== "+rowCnt);
        } 
        if (forPCOrMac.equals("MAC")) 
        {
            objAgentSettings = new AgentSettings(agentSettingName
                    , AgentConstants.AGENT_SETTINGS_DESCRIPTION
                    , EAPI_AGENT_TYPE.EAPI_PC, AgentConstants.postInstallShowWelcome
                    , AgentConstants.postInstallShowAgent, AgentConstants.showStartupWizard);
            logger.debug("AgentSettings created!!" + objAgentSettings.getName());           
            agentSettingsID = extensionService.createAgentSettings(communityId, EAPI_PLATFORM_TYPE.EAPI_MAC,objAgentSettings);                      
            logger.debug("Agent settings created and id is::: " + agentSettingsID);
        }
        return agentSettingsID;
    }//makeNewAgentSettings

    /**
     * @description:  Look for web server settings
     * @param agentWebSiteSettingsName
     * @return
     * @throws RemoteException
     */
    public int lookupForWebSettingsID(String agentWebSiteSettingsName) throws RemoteException 
    {
       
        // The lookup is scoped to DEFAULT_PARENT_COMMUNITYID (-1), not to any particular
        // community.
        int wsId = extensionService.lookupWebsiteSettings(AgentConstants.DEFAULT_PARENT_COMMUNITYID, agentWebSiteSettingsName);
        logger.debug("wsID in createAgentConfigurationForPC= " + wsId);
        return wsId;
    }

    /**
     * @description : create agent configuration 
     * @param communityId
     * @param agentVersionId
     * @param agentSettingsId
     * @param agentWSId
     * @param ruleID
     * @param platfrom
     * @return
     * @throws RemoteException
     */
    public int createAgentConfiguration(int communityId,int agentVersionId, int agentSettingsId, int agentWSId,int ruleID,String platfrom) throws RemoteException 
    {
        logger.debug("communityId:: "+communityId+" agentVersionId:: "+agentVersionId+
                " agentSettingsId:: "+agentSettingsId+"  agentWSId:: "+agentWSId+" platfrom:: "+platfrom);
        // Stays 0 and nothing is created when platfrom is neither PC nor MAC.
        int icreateConfig=0;
        if(platfrom.equals(AgentConstants.INSTALLPATH_PC))
        {
            icreateConfig=extensionService.createConfiguration(communityId, EAPI_PLATFORM_TYPE.EAPI_WINDOWS,
                    new AgentConfiguration(AgentConstants.AGENT_CONFIGURATION_PC, AgentConstants.AGENT_CONFIGURATION_DESC, 
                            agentVersionId, agentSettingsId,agentWSId, ruleID));
        } else if(platfrom.equals(AgentConstants.INSTALLPATH_MAC)) 
        {
            icreateConfig=extensionService.createConfiguration(communityId, EAPI_PLATFORM_TYPE.EAPI_MAC,
                    new AgentConfiguration(AgentConstants.AGENT_CONFIGURATION_MAC, AgentConstants.AGENT_CONFIGURATION_DESC, agentVersionId, agentSettingsId,agentWSId, ruleID));          

        }
        logger.debug("New configuration created with id= " + icreateConfig);
        return icreateConfig;

    }

    /**
     * @description: This function enables "Data Only" backups
     * @param serverName
     * @param sqlUser
     * @param sqlPassword
     */
	private int enableDataOnlyBackupSetting(int configID, String serverName,
			String sqlUser, String sqlPassword) {
		// Replaces the whole SettingDetails XML of the row whose ID equals the given id; nothing
		// is merged with the existing settings. The id is concatenated straight into the statement
		// after the closing quote of the XML literal. A return of 0 means no row had that ID.
		String sQuery = "UPDATE AgentSettingDetails SET SettingDetails = " 
				+ "'<AdminSettings><AgentType>0</AgentType><BackupSettings>" 
				+ "<BackUpMode>0</BackUpMode><BackUpType>1</BackUpType><IsFilterDriverEnabled>1</IsFilterDriverEnabled>" 
				+ "</BackupSettings><BackupSchedule><AggressiveMode>0</AggressiveMode><ScheduleType>2</ScheduleType>" 
				+ "<WindowStart>0</WindowStart><WindowEnd>0</WindowEnd><ScheduleInterval>0</ScheduleInterval></BackupSchedule>" 
				+ "<EncryptionSettings><EncryptionLevel>7</EncryptionLevel></EncryptionSettings><FirewallSettings><FirewallOption>" 
				+ "0</FirewallOption><ProxyIP><![CDATA[]]></ProxyIP><ProxyPort>0</ProxyPort></FirewallSettings><EULASettings>"
				+ "<LicenseFlag>0</LicenseFlag></EULASettings><RetrieveHealPwdSettings><RetrieveNeedsIDPwd>0</RetrieveNeedsIDPwd>"
				+ "<HealNeedsIDPwd>0</HealNeedsIDPwd></RetrieveHealPwdSettings><Version><![CDATA[8]]></Version>"
				+ "<RetrieveHealAccessSettings><RetrieveHealAccess>0</RetrieveHealAccess></RetrieveHealAccessSettings>"
				+ "<PermissionSettings><EditBackupSet>1</EditBackupSet><EditBackupSchedule>1</EditBackupSchedule>"
				+ "<BackupOverDialup>0</BackupOverDialup><ManualBackupOverDialup>1</ManualBackupOverDialup>"
				+ "<EditDialupPermissions>1</EditDialupPermissions><Version>1</Version></PermissionSettings>"
				+ "<BackupPromptSettings><ShowBackupResultPopup>1</ShowBackupResultPopup><WarnOnNoBackup>1</WarnOnNoBackup>"
				+ "<UseBackupSizeLimit>1</UseBackupSizeLimit><BackupThresholdInPercent>90</BackupThresholdInPercent>"
				+ "<MaxBackupSize>30720</MaxBackupSize><EmailPwdPrompt>1</EmailPwdPrompt>"
				+ "<ShowAgentSplashScreen>1</ShowAgentSplashScreen><ShowAgentTrayIcon>1</ShowAgentTrayIcon>" 
				+ "<ShowScheduledBackupNotification>0</ShowScheduledBackupNotification>"
				+ "</BackupPromptSettings><InstallRegisterSettings><PostInstallShowWelcome>0</PostInstallShowWelcome>"
				+ "<PostInstallShowAgent>0</PostInstallShowAgent><ShowStartupWizard>0</ShowStartupWizard>"
				+ "</InstallRegisterSettings></AdminSettings>" 
		+ " 'WHERE ID = "  + configID; 
		// Each call opens a new handle on the Registry database of serverName and stores it in the
		// field, replacing the previous one.
		sqlServerHandle = new SqlServerMT(serverName, "Registry", sqlUser,sqlPassword);
		sqlServerHandle.getConnection();
		int iRowCnt = sqlServerHandle.executeUpdateQuery(sQuery);
		return iRowCnt;
	}
	
    /**
     * @description : Stop and Start IIS
     * @param dataCenterHostName
     * @throws STAFException
     */
	public void stopAndRestartIIS(String dataCenterHostName) throws STAFException
	{
		// HTTPFilter's existence is checked once, before anything stops, so the start step uses
		// the same decision as the stop step.
		boolean serviceHTTPExists = false;
		stafService = new StafService();
		WindowsServicesActions winService = new WindowsServicesActions(dataCenterHostName);
		if(winService.serviceExists("HTTPFilter"))
			serviceHTTPExists = true;
		
		logger.debug("Stopping W3SVC....");
		// Stops in the order W3SVC, HTTPFilter if present, then IISADMIN. Starts in that same
		// order.
		stafService.serviceStop("W3SVC", dataCenterHostName);
		logger.debug("Stopped W3SVC....");
		//Do not stop the HTTPFilter service if it does not exist on the machine
		if(serviceHTTPExists)
			stafService.serviceStop("HTTPFilter", dataCenterHostName);
		logger.debug("Stopping IISADMIN....");
		stafService.serviceStop("IISADMIN", dataCenterHostName);
		logger.debug("Stopped IISADMIN....");

		logger.debug("Starting W3SVC....");
		stafService.serviceStart("W3SVC", dataCenterHostName);
		if(serviceHTTPExists)
			stafService.serviceStart("HTTPFilter", dataCenterHostName);
		logger.debug("Starting IISADMIN....");
		stafService.serviceStart("IISADMIN", dataCenterHostName);

	}
	
	/**
	 * Adds an empty rule set for the community by calling sp_AddAgentRules directly in the
	 * Registry database, with platform 0 for anything but MAC and 1 for MAC.
	 */
	public void createEmptyRules(String strServerName, String strServerUser,
            String strServerPassword, int iCommunityID, String platformPCMAC)
            throws SQLException, ClassNotFoundException {
        // Passed unchanged as the fourth stored-procedure argument.
        byte trueName[] = new byte[] { -18, -112, 39, -118, 58, -108, -24, 102 };
       
        // The port is fixed at 1433 and the database at Registry. The user and password travel
        // inside the connection URL.
        String strFullUrl = "jdbc:sqlserver://" + strServerName + ":1433"
                + ";DatabaseName=Registry" + ";user="
                + strServerUser + ";password=" + strServerPassword;

        int platform=0;
        // Every value other than MAC, including PC, leaves platform at 0.
        if(platformPCMAC.equals(AgentConstants.INSTALLPATH_MAC))
        	platform=1;
        // Loading driver class
        Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");

        // Connecting to database
        try (Connection con = DriverManager.getConnection(strFullUrl);
                // Creating Callable Statement with place holders
                CallableStatement proc = con
                        .prepareCall("{ call sp_AddAgentRules(?, ?, ?, ?, ?, ?, ?, ?) }")) {

            // Parameters are bound by position 1 to 8, so this order must match the parameter list of
            // sp_AddAgentRules.
            proc.setString(1, AgentConstants.AGENT_RULES_NAME);
            proc.setInt(2, iCommunityID);
            proc.setString(3, AgentConstants.AGENT_RULES_DESC);
            proc.setBytes(4, trueName);
            proc.setInt(5, 0);
            // A rules document holding a single skip rule with empty content.
            proc.setString(6,
                    "<Rules> <SkipRule><Skip><![CDATA[]]></Skip> </SkipRule> </Rules> ");
            proc.setInt(7, platform);
            proc.setInt(8, 0);

            // Run the stored procedure
            proc.execute();
        }

    }
    
  
}
