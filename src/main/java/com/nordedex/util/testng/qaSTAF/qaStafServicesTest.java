/*
 * Static helpers for remote Windows hosts built on STAF wrapper classes: service start, stop and
 * query run sc.exe on the target machine through a process-service wrapper, and a file check goes
 * through a file-service wrapper. Each call builds its own wrapper with the string "QA", so calls
 * share no state and need no order.
 */
package com.nordedex.util.testng.qaSTAF;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;

import java.util.Date;

public class qaStafServicesTest {

    public static STAFResult startService (String machine, String serviceName) throws STAFException {
        qaSTAFProcessService ps = new qaSTAFProcessService("QA");
        // The STAFResult comes back as is; this method does not inspect it.
        STAFResult result=ps.startProcWait(machine, "c:/windows/system32/sc.exe", "start "+serviceName, "C:/windows/system32");
        return result;
    }

    public static STAFResult stopService (String machine, String serviceName) throws STAFException {
        qaSTAFProcessService ps = new qaSTAFProcessService("QA");
        STAFResult result=ps.startProcWait(machine, "c:/windows/system32/sc.exe", "stop "+serviceName, "C:/windows/system32");
        return result;
    }

    public static String getServiceState (String machine, String serviceName) throws STAFException {
        qaSTAFProcessService ps = new qaSTAFProcessService("QA");
        STAFResult result=ps.startProcWait(machine, "c:/windows/system32/sc.exe", "query "+serviceName, "C:/windows/system32");
        // A plain substring search over sc's raw output, where the first match in this order wins;
        // output with none of the four words gives "UNKNOWN".
        if (result.result.indexOf("RUNNING")>=0) return "RUNNING";
        if (result.result.indexOf("STOPPED")>=0) return "STOPPED";
        if (result.result.indexOf("STOP_PENDING")>=0) return "STOP_PENDING";
        if (result.result.indexOf("START_PENDING")>=0) return "START_PENDING";
        return "UNKNOWN";
    }

    public static boolean exists (String machine, String archiveAbsolutePath) throws STAFException {
        qaSTAFFileService qaStafFileService = new qaSTAFFileService("QA");

        // The regex matches one backslash and the replacement writes two, so "C:\a\b" becomes
        // "C:\\a\\b"; forward slashes pass through unchanged.
        String archiveAbsolutePathForSTAF = archiveAbsolutePath.replaceAll("\\\\", "\\\\\\\\");
        return qaStafFileService.exists(machine, archiveAbsolutePathForSTAF);

    }

    public static void main(String[] args){
        System.out.println("Stamp: "+new Date().getTime());
        System.out.println("Stamp: "+new Date().getTime());
        try {
            qaSTAFFileService fs= new qaSTAFFileService("testWorkGroup");
            String machine="10.55.24.70";
            String destfile = "D:/Customers/98/0101000298/archives/4ad33d07.arc";
            // This calls the wrapper's exists directly, so the path gets no backslash doubling.
            boolean exists = fs.exists(machine,destfile);
            if (exists) {
                print(destfile+" EXISTS");
            } else {
                print(destfile+" Does not exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void print(String s) {
        System.out.println(s);
    }

}
