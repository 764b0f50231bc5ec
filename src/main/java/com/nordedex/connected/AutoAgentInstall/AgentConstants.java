/*
 * Holds shared string, byte and int constants for agent installation; as interface fields they are
 * implicitly public, static and final, so implementing classes use them unqualified.
 */
package com.nordedex.connected.AutoAgentInstall;

public interface AgentConstants 
{
	String INSTALLPATH_PC = "PC";
	String INSTALLPATH_MAC = "MAC";
	String AGENT_SETUP = "AgentSetup.msi";
	String AGENT_SETUP_ZIP = "AgentSetup.zip";
	String AGENT_SETTINGS_DESCRIPTION = "Automation Default Settings";
	String AGENT_WEBSITE_NAME="Default 8.5 Profile & Website Settings";
	
    /**
     * All three byte flags below are set to zero.
     */
    byte postInstallShowWelcome=0x0;
    byte postInstallShowAgent = 0x0;
    byte showStartupWizard = 0x0;
    
    int DEFAULT_PARENT_COMMUNITYID = -1;
    
    /**
     * Paired PC and Mac values, matching the install path pair above.
     */
    String AGENT_CONFIGURATION_PC = "PCConfig";
    String AGENT_CONFIGURATION_MAC = "MacConfig";
    String AGENT_CONFIGURATION_DESC = "Automation Default Configuration";  
    
    String AGENT_RULES_NAME = "AutomationEmptyRules";
    String AGENT_RULES_DESC = "Empty Rules for Agent";
 
}
