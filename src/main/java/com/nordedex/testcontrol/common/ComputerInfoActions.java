/*
 * Answers questions about one remote machine, which is fixed in the constructor, through the QA
 * STAF miscellaneous and process services created there. Each query goes to that machine through
 * these services.
 */
package com.nordedex.testcontrol.common;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.nordedex.util.testng.qaSTAF.qaSTAFMiscService;
import com.nordedex.util.testng.qaSTAF.qaSTAFProcessService;

import org.apache.log4j.Logger;

public class ComputerInfoActions {
    private final static Logger log = Logger.getLogger(ComputerInfoActions.class);

    protected String machine;
    protected qaSTAFMiscService miscService;
    protected qaSTAFProcessService processService;

    private static final String BITNESS_CHECKER = "bitness-checker.exe";

    public ComputerInfoActions(String newMachine) throws STAFException {
        machine = newMachine;
        miscService = new qaSTAFMiscService("QA");
        processService = new qaSTAFProcessService("QA");
    }

    
    public boolean isWindows() throws STAFException {
        String osname = miscService.getStafInstallProperty(machine, "osname");
        // A null osname counts as not Windows. The prefix check ignores case, so both "Windows 10"
        // and "WINDOWS" match.
        if ((osname != null) && osname.toLowerCase().startsWith("windows")) {
            return true;
        }

        return false;
    }

    public boolean isX64() throws STAFException {
        // Runs the bitness-checker helper on the target machine through the process service and
        // logs its returned output.
        STAFResult result = processService.startProcWaitSync(machine, BITNESS_CHECKER);
        log.debug("Output from " + BITNESS_CHECKER + ": " + result.result);

        // Only output beginning with "64" gives true. For example, "32" or any other text gives
        // false.
        return result.result.startsWith("64");
    }
}
