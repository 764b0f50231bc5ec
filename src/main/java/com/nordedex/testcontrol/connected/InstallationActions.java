package com.nordedex.testcontrol.connected;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.nordedex.testcontrol.common.ActionUtils;
import com.nordedex.testcontrol.common.ComputerInfoActions;
import com.nordedex.testcontrol.common.FileActions;
import com.nordedex.util.testng.qaSTAF.qaSTAFFileService;
import com.nordedex.util.testng.qaSTAF.qaSTAFProcessService;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Installs and uninstalls the agent on a remote machine through STAF.
 */
public class InstallationActions {

    private static final Logger log = Logger.getLogger(InstallationActions.class);
    private String machine;
    private qaSTAFFileService fileService;
    private qaSTAFProcessService processService;
    private FileActions fileActions;
    private ComputerInfoActions computerInfoActions;
    private ConnectedRegistryActions registryActions;

    public static final String AGENT_SETUP_MSI = "AgentSetup.msi";
    public static final String AGENT_SETUP_ZIP = "AgentSetup.zip";
    public static final String AGENT_SETUP_MPKG = "AgentSetup.mpkg";
    public static final String MAC_AGENT_INSTALL_PATH = "/Library/AgentService/bin/backup";
    public static final String MAC_AGENT_SUPPORT_FILES_PATH = "/Library/Application Support/AgentService/";

    /**
     * Object constructor.
     *
     * @param newMachine
     *            machine to install the agent onto
     * @throws STAFException
     */
    public InstallationActions(String newMachine) throws STAFException {
        this.machine = newMachine;
        this.fileService = new qaSTAFFileService("QA");
        this.processService = new qaSTAFProcessService("QA");
        this.fileActions = new FileActions();

        this.computerInfoActions = new ComputerInfoActions(newMachine);

        // registryActions exists only for Windows machines. It holds a registry snapshot taken
        // now, which both installAgent and uninstallAgent rely on.
        if (this.computerInfoActions.isWindows()) {
            this.registryActions = new ConnectedRegistryActions(newMachine);
        }
    }

    /**
     * Install the agent on the machine. If a previous agent installation is detected, it will
     * first be uninstalled; the install is aborted if the uninstall fails. On Windows the agent is
     * installed using msi. On Mac: unzips the AgentSetup.zip file in its directory and runs the
     * installer contained in AgentSetup.mpkg.
     *
     * @param agentInstallerPath
     *            path to installer, "AgentSetup.msi" is the filename OR "AgentSetup.zip"
     * @param targetInstallDir
     *            target installation directory (Windows only). if empty, installs to default
     *            installation directory
     * @param logPath
     *            log file path
     * @param installParameters
     *            additional parameters for the installation (ex. 'ACCOUNTNO=101123456)! Default
     *            install parameters do not need to be added (the 3 listed above). If it is not
     *            required to set any additional installation parameters, then null needs to be
     *            passed in instead of an empty array.
     * @return true if the installation command succeeded, false otherwise
     */
    public boolean installAgent(String agentInstallerPath, String targetInstallDir, String logPath,
            String[] installParameters) {

        String cmdLineParameters = "";
        boolean isInstalled = false;
        boolean isWindows = true;

        // The OS branch is picked from the installer file name, not from the machine. The .msi
        // branch uses registryActions, so it must only be used on a Windows machine.
        if (agentInstallerPath.endsWith(AGENT_SETUP_MSI)) {
            isWindows = true;
        }
        else if (agentInstallerPath.endsWith(AGENT_SETUP_ZIP)) {
            isWindows = false;
        }
        else {
            log.error("The filename in the agent installer path must be 'AgentSetup.msi' or 'AgentSetup.zip'");
            return false;
        }

        // check for installer on machine
        if (!fileService.exists(machine, ActionUtils.escapeBackslashes(agentInstallerPath))) {
            log.error("Agent installer '" + agentInstallerPath + "' does not exist on machine '"
                    + machine + "'");
            return false;
        }

        // Set up install program and command line
        String installerProgram;
        String cmdLine;

        // Create list of parameters
        if (installParameters != null) {
            // Each element is followed by a space, e.g. {"A=1", "B"} gives "A=1 B ".
            for (String element : installParameters) {
                cmdLineParameters += element + " ";
            }
        }

        // Create command line based on OS

        if (isWindows) {
            // create log directory
            String logDir = new File(logPath).getParent();
            // Returns false without logging a reason of its own if the log directory cannot be
            // created.
            if (!fileActions.createDirIfNotExists(machine, logDir)) {
                return false;
            }
            // check for previous installations (Connected and previous agent)
            String previousInstallDir = registryActions.getAgentInstallDir();
            log.debug("Agent installation directory from Windows registry: " + previousInstallDir);

            if (previousInstallDir == null) {
                isInstalled = false;
            }
            else {
                isInstalled = true;
            }

            // Where to find the executable
            installerProgram = "MSIEXEC";

            // create the command line parameters
            if (targetInstallDir != null && targetInstallDir.length() > 0) {
                // TARGETDIR is quoted like the installer and log paths, so a folder with a space
                // stays one value.
                cmdLine = "/qn /i \"" + agentInstallerPath + "\"" + " TARGETDIR=\""
                        + targetInstallDir + "\" /l " + "\"" + logPath + "\"";
            }
            else {
                cmdLine = "/qn /i \"" + agentInstallerPath + "\"" + " /l " + "\"" + logPath + "\"";
            }

            // cmdLineParameters starts as "" and is never null, so a space is always appended,
            // even with no parameters.
            if (cmdLineParameters != null)
                cmdLine += " " + cmdLineParameters;
        }
        else { // For Mac
               // create log directory
            String logDir = new File(logPath).getParent().replace("\\", "/");
            if (!fileActions.createDirIfNotExists(machine, logDir)) {
                return false;
            }            
            // Take the absolute path name (including filename and extension) of the ".zip"
            //file and extract the parent folder (dir).
            String agentInstallerDir = new File(agentInstallerPath).getParent().replace("\\", "/");
            STAFResult result;
            log.info("Changing directory to " + agentInstallerDir);
            try {
                // Change to zip file directory.
                result = processService.startProcWaitSync(machine, "cd", agentInstallerDir, ".");
                // A nonzero rc aborts before anything is deleted or unzipped.
                if (result.rc != 0) {
                    log.error("Change directory command returned nonzero code: " + result.rc
                            + ", aborting installation");
                    return false;
                }
            }
            catch (STAFException e) {
                log.error("Could not change directory! Install Failed!");
                log.error("STAF error: " + e.getMessage());
                return false;
            }

            // Delete existing set up file if any, so that the unzip
            // creates a fresh AgentSetup.mpkg.
            String mpkgFile = agentInstallerDir + "/" + AGENT_SETUP_MPKG;
            if (fileService.exists(machine, mpkgFile)) {
                log.info("Set up file already exists. Deleting file...");
                try {
                    fileService.rmFile(machine, mpkgFile);
                }
                catch (STAFException e) {
                    log.error("Error occurred when deleting file " + mpkgFile);
                    log.error("STAF error: " + e.getMessage());
                    return false;
                }
            }
            // Unzip the AgentSetup.zip file
            String unzipProgram = "unzip";
            // -d extracts next to the zip, so the extracted mpkg lands at mpkgFile and
            // installerProgram below.
            String unzipParams = "-d " + agentInstallerDir + " " + agentInstallerPath;
            log.info("Running unzip utility :" + unzipProgram + " " + unzipParams);
            try {
                result = processService.startProcWaitSync(machine, unzipProgram, unzipParams, ".");
                if (result.rc != 0) {
                    log.error("Unzip command returned nonzero code: " + result.rc
                            + ", aborting installation");
                    return false;
                }
            }
            catch (STAFException e) {
                log.error("Error occurred during unzip! Install failed!");
                log.error("STAF error: " + e.getMessage());
                return false;
            }

            // set installation status
            String agentInstallPath = MAC_AGENT_INSTALL_PATH;
            // On Mac, an existing install is detected by the presence of the agent's backup
            // binary.
            if (fileService.exists(machine, agentInstallPath)) {
                isInstalled = true;
            }
            else {
                isInstalled = false;
            }

            // Command line for unzipped installer.
            installerProgram = agentInstallerDir + "/" + AGENT_SETUP_MPKG + "/" + "Contents"
                    + "/" + "Resources" + "/" + "install";
            cmdLine = "LOGFILE=" + "\"" + logPath + "\"";

            if (cmdLineParameters != null)
                cmdLine += " " + cmdLineParameters;

        }

        // Determine if there's a previous agent installation.
        if (isInstalled) {
            log.info("Agent is already installed.");
            // try to uninstall. Exit only if uninstall fails. Proceed
            // with current install otherwise.
            boolean uninstallStatus = uninstallAgent(((isWindows == true) ? agentInstallerPath : ""), logPath);
            if (!uninstallStatus) {
                log.error("The agent was either installed with a different version of msi or the uninstaller encountered a problem during uninstall! Cannot Proceed further.");
                return false;
            }
            log.info("Uninstalled previous agent installation!");
        }
        else {
            log.info("No previous agent installations detected. Proceeding with the install...");
        }

        // check target installation directory (Windows only)
        if (targetInstallDir != null && targetInstallDir.length() > 0 && isWindows) {
            log.info("Installing to a non-default location... " + targetInstallDir);
        }
        else {
            log.info("Installing to default location...");
        }

        // Run installation program with the command line parameters
        try {
            STAFResult result = processService.startProcWaitSync(machine, installerProgram,
                    cmdLine, ".");
            // Only rc 0 counts as success; the installer's own log at logPath holds any details.
            if (result.rc == 0) {
                return true;
            }
            else {
                log.error("Installation command returned nonzero code: " + result.rc
                        + ", installation failed");
                return false;
            }
        }
        catch (STAFException e) {
            log.error("Error occurred during installation! Install failed!");
            log.error("STAF error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Uninstall the agent. On Windows, uninstalls the agent using the given msi installer and
     * removes the left-behind installation directory and Connected registry key. On Mac, runs the
     * agent uninstall script and removes the left-behind agent support files directory.
     * 
     * @param msiPath
     *            path to msi (Windows); null or empty on Mac
     * @param logPath
     *            log file path (Windows only)
     * @return true if uninstallation is successful, false otherwise
     */
    public final boolean uninstallAgent(String msiPath, String logPath) {
        // The branch is chosen by msiPath: non-empty means Windows and needs registryActions, null
        // or empty means Mac. Any STAFException, including one from cleanup, makes this return
        // false.
        try {
            if ((msiPath != null) && (!msiPath.isEmpty())) { // Windows
                // Verify that the installer is on the machine
                if (!fileService.exists(machine, ActionUtils.escapeBackslashes(msiPath))) {
                    log.error("Agent path invalid: " + msiPath);
                    return false;
                }
                log.info("Starting the Agent uninstall..");
                // installation directory will be needed to remove it
                String installDir = registryActions.getAgentInstallDir();
                if (installDir == null) {
                    log.error("Could not retrieve installation directory from Windows registry, aborting uninstall");
                    return false;
                }

                // create log directory
                String logDir = new File(logPath).getParent();
                if (!fileActions.createDirIfNotExists(machine, logDir)) {
                    return false;
                }
                // Reload the existing agent setup to start the uninstall
                String cmdLine = "/qn /x \"" + msiPath + "\"" + " /l " + "\"" + logPath + "\"";
                STAFResult result = processService.startProcWaitSync(machine, "MSIEXEC", cmdLine,
                        ".");
                if (result.rc != 0) {
                    log.error("MSIEXEC uninstallation command failed with return code "
                            + result.rc);
                    return false;
                }
                // check for remaining installation directory
                if (fileService.exists(machine, ActionUtils.escapeBackslashes(installDir))) {
                    log.info("Deleting left-behind installation directory '" + installDir + "'");
                    fileService.rmdir(machine, ActionUtils.escapeBackslashes(installDir));

                }
                // check for Connected registry key
                if (registryActions.connectedKeyExists()) {
                    log.info("Deleting left-behind Connected registry key");
                    registryActions.deleteConnectedKey();
                }
            }
            else { // Mac
                   // print message
                log.info("Starting the Agent uninstall..");
                // Fixed Mac uninstall script path; logPath is not passed to it.
                String cmdLine = "/Library/AgentService/bin/uninstall";
                STAFResult result = processService.startProcWaitSync(machine, cmdLine);
                if (result.rc != 0) {
                    log.error("Uninstallation command failed with return code " + result.rc);
                    return false;
                }
                else {
                    // check for remaining agent support files directory
                    if (fileService.exists(machine, MAC_AGENT_SUPPORT_FILES_PATH)) {
                        log.info("Deleting left-behind agent support files directory '"
                                + MAC_AGENT_SUPPORT_FILES_PATH + "'");
                        fileService.rmdir(machine, MAC_AGENT_SUPPORT_FILES_PATH);
                    }
                }
            }
            return true;
        }
        catch (STAFException e) {
            log.error("Error occurred during uninstallation! Uninstall failed!");
            log.error("STAF error: " + e.getMessage());
            return false;
        }
    }

}
