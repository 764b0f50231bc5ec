package com.nordedex.testcontrol.common;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.nordedex.util.testng.qaSTAF.qaSTAFProcessService;

import org.apache.log4j.Logger;

public class WindowsRegistryActions {
    private final static Logger log = Logger.getLogger(WindowsRegistryActions.class);

    protected String machine;
    protected qaSTAFProcessService processService;

    public WindowsRegistryActions(String newMachine) throws STAFException {
        machine = newMachine;
        processService = new qaSTAFProcessService("QA");
    }


    public String getValue(String key, String valueName) throws STAFException {
        STAFResult result = processService.startProcWaitSync(machine, "reg.exe",
                "QUERY \"" + key + "\" /v \"" + valueName + "\"", ".");
        String value;

        // A nonzero rc, such as for a missing key or value, yields null.
        if(result.rc == 0){
            String data = result.result.trim();
            // Drops the key's own line, which may hold the value name too (Version under
            // CurrentVersion), then everything up to the value name, e.g. "REG_SZ    data" remains.
            data = data.substring(data.indexOf('\n') + 1);
            data = data.substring(data.indexOf(valueName) + valueName.length()).trim();
            int index;
            for (index = 0; index < data.length() &&
                    (data.charAt(index) != '\t') && (data.charAt(index) != ' ');
                    index++){}
            // No whitespace after the type means no data column, so null is returned.
            if(index == data.length()){
                log.error("Results from registry query do not match expected format, returning null");
                return null;
            }
            // Data is returned as reg.exe prints it, e.g. REG_DWORD gives hex text like "0x5".
            value = data.substring(index).trim();
        } else {
            log.debug("No value found for " + key + "\\" + valueName);
            value = null;
        }

        return value;
    }

    public boolean keyExists(String key) throws STAFException {
        STAFResult result = processService.startProcWaitSync(machine, "reg.exe",
                "QUERY \"" + key + "\"", ".");
        return (result.rc == 0);
    }

    public boolean deleteKey(String key) throws STAFException {
        STAFResult result = processService.startProcWaitSync(machine, "reg.exe",
                "DELETE \"" + key + "\" /f", ".");
        return (result.rc == 0);
    }
}
