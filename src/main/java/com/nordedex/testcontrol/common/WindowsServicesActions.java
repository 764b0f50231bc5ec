/*
 * Checks whether a named Windows service exists on one remote machine, fixed at construction, by
 * running sc.exe QUERY through the STAF process service.
 */
package com.nordedex.testcontrol.common;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.nordedex.util.testng.qaSTAF.qaSTAFProcessService;

import org.apache.log4j.Logger;

public class WindowsServicesActions {
    private final static Logger log = Logger.getLogger(WindowsServicesActions.class);

    protected String machine;
    protected qaSTAFProcessService processService;

    public WindowsServicesActions(String newMachine) throws STAFException {
        machine = newMachine;
        processService = new qaSTAFProcessService("QA");
    }


    public boolean serviceExists(String serviceName) throws STAFException {
        STAFResult result = processService.startProcWaitSync(machine, "sc.exe",
                "QUERY " + serviceName, ".");
        // A return code of 0 counts as the service existing. Any nonzero code counts as absent.
        return (result.rc == 0);
    }
}
