package com.nordedex.testcontrol.connected;

import com.ibm.staf.STAFException;
import com.nordedex.testcontrol.common.WindowsRegistryActions;

import org.apache.log4j.Logger;

public class ConnectedRegistryActions extends WindowsRegistryActions {

  private static final Logger log = Logger.getLogger(ConnectedRegistryActions.class);
  private String connectedKey;
  private String agentInstallDir;

  /**
   * Registry data is read only here. Install or uninstall results are not seen until a new
   * instance is created.
   */
  public ConnectedRegistryActions(String newMachine) throws STAFException {
    super(newMachine);
    retrieveConnectedRegistryData();
  }

  /* Registry key locations */
  private static final String REG32_CONNECTED_KEY = "HKLM\\Software\\Connected";
  private static final String REG64_CONNECTED_KEY = "HKLM\\Software\\Wow6432Node\\Connected";
  private static final String REG32_AGENT_KEY = "HKLM\\Software\\Connected\\Agent";
  private static final String REG64_AGENT_KEY = "HKLM\\Software\\Wow6432Node\\Connected\\Agent";

  /**
   * Retrieves the Connected registry key and agent installation directory, if present. Determines
   * whether to use the 32 or 64-bit registry section. Priority is given to the 64-bit section in
   * case both the 32- and 64-bit agents are somehow detected.
   */
  private void retrieveConnectedRegistryData() {
    // Order matters: findAgent stores the install directory as a side effect. Checking 64-bit
    // first means a 64-bit hit stops before the 32-bit key is read, so its directory wins.
    if (findAgent(REG64_AGENT_KEY)) {
      this.connectedKey = REG64_CONNECTED_KEY;
    }
    else if (findAgent(REG32_AGENT_KEY)) {
      this.connectedKey = REG32_CONNECTED_KEY;
    }
    else {
      // findAgent sets agentInstallDir only on success, so both values stay null when no agent is
      // found.
      this.connectedKey = null;
      this.agentInstallDir = null;
    }
    log.debug("Connected registry key: " + connectedKey);
    log.debug("Agent installation directory: " + agentInstallDir);
  }

  /**
   * Check the InstallComplete registry value to determine if an agent exists at the given key. If
   * the agent is found, retrieve the install directory from the TargetDir value.
   * 
   * @param registryKey
   * @return true if the agent is found and installation is complete
   */
  private boolean findAgent(String registryKey) {
    try {
      String installComplete = getValue(registryKey, "InstallComplete");
      if (installComplete == null) {
        log.debug("Installed Agent not found (registry value not found)");
        return false;
      }
      else if (installComplete.equals("No")) {
        log.debug("Agent registry key found but InstallComplete value is 'No', returning false");
        return false;
      }
      else {
        String installDir = getValue(registryKey, "TargetDir");
        if (installDir == null) {
          log.error("Could not get install dir from registry, returning false");
          return false;
        }
        else {
          log.info("Installed agent found (installDir=" + installDir + ")");
          this.setAgentInstallDir(installDir);
          return true;
        }
      }
    }
    catch (STAFException e) {
      log.error("STAF error: " + e.getMessage());
    }
    return false;
  }

  /**
   * Checks to see if the Connected key exists in the registry.
   * 
   * @return true if the key exists, false otherwise
   * @throws STAFException
   */
  public boolean connectedKeyExists() throws STAFException {
    // connectedKey is null when no agent was found at construction; the registry is then not
    // queried.
    if (connectedKey != null) {
      return keyExists(connectedKey);
    }
    else
      return false;
  }

  /**
   * Deletes the Connected registry key.
   * 
   * @return true if successful, false otherwise
   * @throws STAFException
   */
  public boolean deleteConnectedKey() throws STAFException {
    if (connectedKey != null) {
      return deleteKey(connectedKey);
    }
    else {
      log.debug("Cannot delete Connected key when one was never found in the registry");
      return false;
    }
  }

  // Getters and setters
  public String getConnectedKey() {
    return connectedKey;
  }

  private void setAgentInstallDir(String agentInstallDir) {
    this.agentInstallDir = agentInstallDir;
  }

  public String getAgentInstallDir() {
    return agentInstallDir;
  }

}
