package com.nordedex.util.testng.qaSTAF;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFQueueMessage;
import com.ibm.staf.STAFResult;
import com.ibm.staf.STAFUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Wraps the STAF Process service. The START command is built as text. Every timeout value is in
 * seconds: -1 returns as soon as the process starts, and 0 waits with no limit.
 */
public class qaSTAFProcessService extends qaSTAFService {

    /**
     * Shares the package logger name, so this output goes wherever the qaSTAF loggers are
     * configured.
     */
    private final Logger logger = Logger.getLogger("com.nordedex.util.testng.qaSTAF");
    private final int TIMEOUT_NOWAIT = -1;
    private final int TIMEOUT_WAITFOREVER = 0;
    private final int TIMEOUT_WAITDEFAULT = 600;
    private final String DEFAULT_PARAMETERS = "";
    private final String DEFAULT_WORKDIR = ".";
    private final String[] DEFAULT_ENV = {};
    private final String DEFAULT_USERNAME = null;
    private final String DEFAULT_PASSWORD = null;
    /**
     * Written just before each waiting start and added to the waitProcDone error text. It is
     * instance state, so concurrent waits on one object overwrite each other.
     */
    private  String lastProcMsg = "";

    public qaSTAFProcessService(String workgroup) throws STAFException {
        // Every submit2 here goes to the service named "Process" on the target machine.
        super(workgroup, "Process");
    }

    public STAFResult startProcNoWait(String machine, String programName) throws STAFException {
        return startProcWait(machine, programName,
                DEFAULT_PARAMETERS, DEFAULT_WORKDIR, DEFAULT_ENV,
                DEFAULT_USERNAME, DEFAULT_PASSWORD, TIMEOUT_NOWAIT);
    }

    public STAFResult startProcWait(String machine, String programName) throws STAFException {
        return startProcWait(machine, programName,
                DEFAULT_PARAMETERS, DEFAULT_WORKDIR, DEFAULT_ENV,
                DEFAULT_USERNAME, DEFAULT_PASSWORD, TIMEOUT_WAITFOREVER);
    }

    public STAFResult startProcNoWait(String machine, String programName, String parameters, String workDir) throws STAFException {
        return startProcWait(machine, programName,
                parameters, workDir, DEFAULT_ENV,
                DEFAULT_USERNAME, DEFAULT_PASSWORD, TIMEOUT_NOWAIT);
    }

    public STAFResult startProcWait(String machine, String programName, String parameters, String workDir) throws STAFException {
        return startProcWait(machine, programName,
                parameters, workDir, DEFAULT_ENV,
                DEFAULT_USERNAME, DEFAULT_PASSWORD, TIMEOUT_WAITFOREVER);
    }

    public STAFResult startProcNoWait(String machine, String programName, String parameters, String workDir, String[] env) throws STAFException {
        return startProcWait(machine, programName,
                parameters, workDir, env,
                DEFAULT_USERNAME, DEFAULT_PASSWORD, TIMEOUT_NOWAIT);
    }

    public STAFResult startProcWait(String machine, String programName, String parameters, String workDir, String[] env) throws STAFException {
        return startProcWait(machine, programName,
                parameters, workDir, env,
                DEFAULT_USERNAME, DEFAULT_PASSWORD, TIMEOUT_WAITFOREVER);
    }

    public STAFResult startProcNoWait(String machine, String programName, String parameters, String workDir, String[] env, String userName, String passWord) throws STAFException {
        return startProcWait(machine, programName,
                parameters, workDir, env,
                userName, passWord, TIMEOUT_NOWAIT);
    }

    public STAFResult startProcWait(String machine, String programName, String parameters, String workDir, String[] env, String userName, String passWord) throws STAFException {
        return startProcWait(machine, programName,
                parameters, workDir, env,
                userName, passWord, TIMEOUT_WAITFOREVER);
    }

    /**
     * Starts the process asynchronously and asks for an end notification. A timeout of -1 returns
     * a "machine;handle" string. Any other value blocks in waitProcDone and returns the process
     * output and exit code.
     */
    public STAFResult startProcWait(String machine, String programName, String parameters, String workDir, String[] env, String userName, String passWord, int timeout) throws STAFException {
        // If there have been env variables redefined, pass them to start process command.
        // Go trough list of env variables and redefine each one in env dict
        qaSTAFEnv se = new qaSTAFEnv();
        // The vars from qaSTAFEnv come first, so a caller entry with the same key replaces them.
        Map<String, String> envmap = se.getEnvVars(handle);
        for (String i : env) {
            // Each entry must contain "=" or kv[1] throws. Only the text between the first and
            // second "=" becomes the value.
            String[] kv = i.split("=");
            envmap.put(kv[0], kv[1]);
        }

        String startcmd = "START ";
        String cmd_params = " PARMS " + STAFUtil.wrapData(parameters);

        String header = startcmd + " COMMAND " + STAFUtil.wrapData(programName) + cmd_params;
        String trailer = " ASYNC NOTIFY ONEND STDERRTOSTDOUT RETURNSTDOUT ";

        String cmd = header + " ENV STAF_REPLACE_NULLS " + "[NULL]" + " WORKDIR  " + STAFUtil.wrapData(workDir);

        //in case staf machine has different user acredentials, need to map them for starting process
        if (DEFAULT_USERNAME != userName) {
            cmd = cmd + " USERNAME " + STAFUtil.wrapData(userName) + " PASSWORD " + STAFUtil.wrapData(passWord);
        }

        // add extra parameters to env_extra to be part of start command
        String[] extras = {"LOGHOST", "LOGNAME", "TESTGROUP", "WORKGROUP", "STAF_USERNAME", "STAF_PASSWORD", "TESTSCENARIO", "ADMINPWD", "ADMINUSER", "PATH"};
        // Only these keys are forwarded, in this fixed order, and only if present after the
        // overrides. Each goes as one wrapped NAME=value, so a value containing spaces stays whole.
        for (String env_extra : extras) {
            if (envmap.containsKey(env_extra) && envmap.get(env_extra) != null) {
                // remove STAF_ prefix from the env parameter
                cmd = cmd + " ENV " + STAFUtil.wrapData(env_extra.replace("STAF_", "") + "=" + envmap.get(env_extra));
            }
        }

        cmd =cmd + trailer;
        // Masking runs on the finished command, so the password is hidden in both the PASSWORD
        // option and any ENV value. Only the masked copy is printed or logged.
        String maskedCmd = maskPasswords(cmd, passWord, envmap);
        logger.debug("CMD:" + maskedCmd);
        System.out.println("CMD is "+maskedCmd);
        // Runs on the target machine, but the ONEND notification is queued on this handle's local
        // queue.
        STAFResult result = handle.submit2(machine, getServiceName(), cmd);

        if (result.rc == STAFResult.Ok) {
            // Builds the handle string that waitProcDone and getProcDone split on ";", e.g.
            // "host1;42". The machine name is lowercased.
            result.result = String.format("%s;%s", machine.toLowerCase(), result.result);
            if (timeout != TIMEOUT_NOWAIT) {
                lastProcMsg = String.format("Handle: %d\n",handle.getHandle());
                STAFResult queueResult = waitProcDone(result.result, timeout);
                // From here result carries the process stdout and its exit code, not the STAF
                // submit result. A nonzero rc then means the process failed.
                result.result = queueResult.result;
                result.rc = queueResult.rc;
            }

            return result;
        } else {
            String msg = String.format("Error %d (%s)\nCannot start process %s: \nhandle: %d\n",
                    result.rc, result.result, maskedCmd, handle.getHandle());
            throw new STAFException(result.rc, msg);
        }
    }

    // Hides password values in a command before it is printed or logged
    private String maskPasswords(String cmd, String passWord, Map<String, String> envmap) {
        String masked = cmd;
        if (passWord != null && !passWord.isEmpty()) {
            masked = masked.replace(passWord, "****");
        }
        for (String key : new String[]{"STAF_PASSWORD", "ADMINPWD"}) {
            String value = envmap.get(key);
            if (value != null && !value.isEmpty()) {
                masked = masked.replace(value, "****");
            }
        }
        return masked;
    }

    /**
     * Reads the process exit code from an end-notification message. A missing or non-numeric "rc"
     * throws NumberFormatException.
     */
    private int getProcEndMessageRc(STAFQueueMessage message) {
        Map<String, String> aMap = new HashMap();
        aMap.putAll((Map<String, String>) message.message);
        String rc = aMap.get("rc");
        int returnCode = Integer.parseInt(rc);

        return returnCode;
    }

    /**
     * Takes the first returned file, which is stdout because of RETURNSTDOUT. With STDERRTOSTDOUT
     * it also holds stderr.
     */
    private String getProcEndMessageData(STAFQueueMessage message) {
        Map<String, java.util.List<Map<String, String>>> aMap = new HashMap();
        aMap.putAll((Map<String, java.util.List<Map<String, String>>>) message.message);
        java.util.List<Map<String, String>> myList = aMap.get("fileList");
        Map<String, String> aFile = myList.get(0);

        return aFile.get("data");
    }

    /**
     * Expects "machine;handle" as built by startProcWait. PEEK leaves the end message on the
     * queue, so a later waitProcDone can still GET it. Any non-Ok rc, including no message yet,
     * gives false.
     */
    public boolean getProcDone(String procHandle) {
        String[] endPointInfo = procHandle.split(";");
        String machineName = endPointInfo[0];
        int handle = Integer.valueOf(endPointInfo[1]).intValue();
        String cmd = String.format(" PEEK TYPE STAF/PROCESS/END HANDLE %d MACHINE %s", handle, machineName);

        STAFResult queueResult = this.handle.submit2("local", "queue", cmd);
        if (queueResult.rc == STAFResult.Ok) {
            return true;
        }

        return false;
    }

    public STAFResult waitProcDone(String procHandle, int timeout) throws STAFException {
        // Seconds to milliseconds, e.g. 600 becomes 600000.
        timeout *= 1000;
        // Requires the "machine;number" form; without ";" or with a non-numeric handle this throws
        // before any wait.
        String[] endPointInfo = procHandle.split(";");
        String machineName = endPointInfo[0];
        int handle = Integer.valueOf(endPointInfo[1]).intValue();
        String waitFormat = String.format(" WAIT %d ", timeout);
        // Zero or any negative value waits with no limit.
        if (timeout <= TIMEOUT_WAITFOREVER) waitFormat = " WAIT ";
        // The GET selects the end message of this process, by its handle and machine.
        String cmd = String.format(" GET " + waitFormat + " TYPE STAF/Process/End HANDLE %d MACHINE %s", handle, machineName);

        // GET removes the message, so each end message is consumed once.
        STAFResult queueResult = this.handle.submit2("local", "queue", cmd);
        if (queueResult.rc == STAFResult.Ok) {
            STAFQueueMessage message = new STAFQueueMessage(queueResult.result);

            String outData = getProcEndMessageData(message);
            int returnCode = getProcEndMessageRc(message);

            // As in startProcWait, rc now holds the process exit code.
            queueResult.result = outData;
            queueResult.rc = returnCode;

            return queueResult;
        } else {
            String msg = String.format("Error %d (%s %s)\nProcess execution failed: process end message  %s: \nhandle: %d\n%s\n",
                    queueResult.rc, rcToString(queueResult.rc), queueResult.result, cmd, this.handle.getHandle(), lastProcMsg);
            throw new STAFException(queueResult.rc, msg);
        }
    }

    /**
     * A null fifth argument is ambiguous between this overload and the String[] env one and will
     * not compile without a cast.
     */
    public STAFResult startProcNoWait(String machine, String programName, String parameters, String workDir, String logFile) throws STAFException {
        return startProcWait(machine, programName,
                parameters, workDir, DEFAULT_ENV,
                DEFAULT_USERNAME, DEFAULT_PASSWORD,
                TIMEOUT_NOWAIT, logFile);
    }

    /**
     * Same as the eight-argument startProcWait, but STDOUT also writes the process output to
     * logFile on the target machine.
     */
    public STAFResult startProcWait(String machine, String programName, String parameters, String workDir, String[] env, String userName, String passWord, int timeout, String logFile) throws STAFException {
        // If there have been env variables redefined, pass them to start process command.
        // Go trough list of env variables and redefine each one in env dict
        qaSTAFEnv se = new qaSTAFEnv();
        Map<String, String> envmap = se.getEnvVars(handle);
        for (String i : env) {
            String[] kv = i.split("=");
            envmap.put(kv[0], kv[1]);
        }

        String startcmd = "START ";
        String cmd_params = " PARMS " + STAFUtil.wrapData(parameters);

        String header = startcmd + " COMMAND " + STAFUtil.wrapData(programName) + cmd_params;
        String trailer = " ASYNC NOTIFY ONEND STDERRTOSTDOUT RETURNSTDOUT ";
        String trailer1 = " STDOUT ";


        String cmd = header + " ENV STAF_REPLACE_NULLS " + "[NULL]" + " WORKDIR  " + STAFUtil.wrapData(workDir);

        //in case staf machine has different user acredentials, need to map them for starting process
        if (DEFAULT_USERNAME != userName) {
            cmd = cmd + " USERNAME " + STAFUtil.wrapData(userName) + " PASSWORD " + STAFUtil.wrapData(passWord);
        }

        // add extra parameters to env_extra to be part of start command
        String[] extras = {"LOGHOST", "LOGNAME", "TESTGROUP", "WORKGROUP", "STAF_USERNAME", "STAF_PASSWORD", "TESTSCENARIO", "ADMINPWD", "ADMINUSER", "PATH"};
        for (String env_extra : extras) {
            if (envmap.containsKey(env_extra) && envmap.get(env_extra) != null) {
                // remove STAF_ prefix from the env parameter
                cmd = cmd + " ENV " + STAFUtil.wrapData(env_extra.replace("STAF_", "") + "=" + envmap.get(env_extra));
            }
        }

        // logFile is appended unwrapped, so a path with spaces breaks the STAF option parsing.
        cmd = cmd + trailer + trailer1 + logFile;
        String maskedCmd = maskPasswords(cmd, passWord, envmap);
        logger.debug("CMD:" + maskedCmd);
        System.out.println("CMD is "+maskedCmd);
        STAFResult result = handle.submit2(machine, getServiceName(), cmd);

        if (result.rc == STAFResult.Ok) {
            result.result = String.format("%s;%s", machine.toLowerCase(), result.result);
            if (timeout != TIMEOUT_NOWAIT) {
                lastProcMsg = String.format("Handle: %d\n",handle.getHandle());
                STAFResult queueResult = waitProcDone(result.result, timeout);
                result.result = queueResult.result;
                result.rc = queueResult.rc;
            }

            return result;
        } else {
            String msg = String.format("Error %d (%s)\nCannot start process %s: \nhandle: %d\n",
                    result.rc, result.result, maskedCmd, handle.getHandle());
            throw new STAFException(result.rc, msg);
        }
    }

    public STAFResult startProcWait(String machine, String programName, String parameters, String workDir, String logFile) throws STAFException {
        return startProcWait(machine, programName,
                parameters, workDir, DEFAULT_ENV,
                DEFAULT_USERNAME, DEFAULT_PASSWORD,
                TIMEOUT_WAITFOREVER, logFile);
    }

    public STAFResult startProcWaitSync(String machine, String programName) throws STAFException {
        return startProcWaitSync(machine, programName,
                DEFAULT_PARAMETERS, DEFAULT_WORKDIR, DEFAULT_ENV,
                DEFAULT_USERNAME, DEFAULT_PASSWORD, TIMEOUT_WAITFOREVER);
    }

    public STAFResult startProcWaitSync(String machine, String programName, String parameters, String workDir) throws STAFException {
        return startProcWaitSync(machine, programName,
                parameters, workDir, DEFAULT_ENV,
                DEFAULT_USERNAME, DEFAULT_PASSWORD, TIMEOUT_WAITFOREVER);
    }

    /**
     * Uses START WAIT, so the result comes back directly in resultObj without going through the
     * queue. With -1 it behaves like the async start and returns "machine;handle".
     */
    public STAFResult startProcWaitSync(String machine, String programName, String parameters, String workDir, String[] env, String userName, String passWord, int timeout) throws STAFException {
        // If there have been env variables redefined, pass them to start process command.
        // Go trough list of env variables and redefiene each one in env dict
        qaSTAFEnv se = new qaSTAFEnv();
        Map<String, String> envmap = se.getEnvVars(handle);
        for (String i : env) {
            String[] kv = i.split("=");
            envmap.put(kv[0], kv[1]);
        }

        String startcmd = "START ";
        String cmd_params = " PARMS " + STAFUtil.wrapData(parameters);

        String header = startcmd + " COMMAND " + STAFUtil.wrapData(programName) + cmd_params;

        String trailer;
        if (timeout == TIMEOUT_NOWAIT) {
            trailer = " ASYNC NOTIFY ONEND";
        } else if (timeout == TIMEOUT_WAITFOREVER) {
            trailer = " WAIT";
        } else {
            // A positive timeout is sent in seconds, e.g. 600 becomes "WAIT 600s".
            trailer = " WAIT " + timeout + "s";
        }

        // Merging stderr into stdout leaves a single returned file, which the fileList.get(0)
        // below relies on.
        trailer = trailer + " STDERRTOSTDOUT RETURNSTDOUT ";

        String cmd = header + " ENV STAF_REPLACE_NULLS " + "[NULL]" + " WORKDIR  " + STAFUtil.wrapData(workDir);

        //in case staf machine has different user acredentials, need to map them for starting process
        if (DEFAULT_USERNAME != userName) {
            cmd = cmd + " USERNAME " + STAFUtil.wrapData(userName) + " PASSWORD " + STAFUtil.wrapData(passWord);
        }

        // add extra parameters to env_extra to be part of start command
        String[] extras = {"LOGHOST", "LOGNAME", "TESTGROUP", "WORKGROUP", "STAF_USERNAME", "STAF_PASSWORD", "TESTSCENARIO", "ADMINPWD", "ADMINUSER", "PATH"};
        for (String env_extra : extras) {
            if (envmap.containsKey(env_extra) && envmap.get(env_extra) != null) {
                // remove STAF_ prefix from the env parameter
                cmd = cmd + " ENV " + STAFUtil.wrapData(env_extra.replace("STAF_", "") + "=" + envmap.get(env_extra));
            }
        }

        cmd =cmd + trailer;
        String maskedCmd = maskPasswords(cmd, passWord, envmap);
        logger.debug("CMD:" + maskedCmd);
        System.out.println("CMD is "+maskedCmd);
        STAFResult result = handle.submit2(machine, getServiceName(), cmd);

        if (result.rc == STAFResult.Ok) {

            if (timeout != TIMEOUT_NOWAIT) {
                // With WAIT and RETURNSTDOUT, resultObj is a map holding "rc" and "fileList". A
                // missing or non-numeric "rc" throws NumberFormatException.
                Map resultMap = (Map)result.resultObj;
                java.util.List returnedFileList = (java.util.List) resultMap.get("fileList");
                Map stdoutMap = (Map)returnedFileList.get(0);
                String outData = (String)stdoutMap.get("data");
                String rc = (String)resultMap.get("rc");
                int returnCode = Integer.parseInt(rc);

                result.result = outData;
                result.rc = returnCode;
            } else {
                // Only the NOWAIT branch returns a handle string that waitProcDone can use.
                result.result = String.format("%s;%s", machine.toLowerCase(), result.result);
            }

            return result;
        } else {
            String msg = String.format("Error %d (%s)\nCannot start process %s: \nhandle: %d\n",
                    result.rc, result.result, maskedCmd, handle.getHandle());
            throw new STAFException(result.rc, msg);
        }
    }


    public STAFResult startProcWaitSync(String machine, String programName, String parameters, String workDir, String logFile) throws STAFException {
        return startProcWaitSync(machine, programName,
                parameters, workDir, DEFAULT_ENV,
                DEFAULT_USERNAME, DEFAULT_PASSWORD,
                TIMEOUT_WAITFOREVER, logFile);
    }

    /**
     * Synchronous variant that also writes output to logFile through STDOUT. logFile is appended
     * unwrapped here as well.
     */
    public STAFResult startProcWaitSync(String machine, String programName, String parameters, String workDir, String[] env, String userName, String passWord, int timeout, String logFile) throws STAFException {
        // If there have been env variables redefined, pass them to start process command.
        // Go trough list of env variables and redefiene each one in env dict
        qaSTAFEnv se = new qaSTAFEnv();
        Map<String, String> envmap = se.getEnvVars(handle);
        for (String i : env) {
            String[] kv = i.split("=");
            envmap.put(kv[0], kv[1]);
        }

        String startcmd = "START ";
        String cmd_params = " PARMS " + STAFUtil.wrapData(parameters);

        String header = startcmd + " COMMAND " + STAFUtil.wrapData(programName) + cmd_params;
        String trailer1 = " STDOUT ";


        String trailer;
        if (timeout == TIMEOUT_NOWAIT) {
            trailer = " ASYNC NOTIFY ONEND";
        } else if (timeout == TIMEOUT_WAITFOREVER) {
            trailer = " WAIT";
        } else {
            trailer = " WAIT " + timeout + "s";
        }

        trailer = trailer + " STDERRTOSTDOUT RETURNSTDOUT ";


        String cmd = header + " ENV STAF_REPLACE_NULLS " + "[NULL]" + " WORKDIR  " + STAFUtil.wrapData(workDir);

        //in case staf machine has different user acredentials, need to map them for starting process
        if (DEFAULT_USERNAME != userName) {
            cmd = cmd + " USERNAME " + STAFUtil.wrapData(userName) + " PASSWORD " + STAFUtil.wrapData(passWord);
        }

        // add extra parameters to env_extra to be part of start command
        String[] extras = {"LOGHOST", "LOGNAME", "TESTGROUP", "WORKGROUP", "STAF_USERNAME", "STAF_PASSWORD", "TESTSCENARIO", "ADMINPWD", "ADMINUSER", "PATH"};
        for (String env_extra : extras) {
            if (envmap.containsKey(env_extra) && envmap.get(env_extra) != null) {
                // remove STAF_ prefix from the env parameter
                cmd = cmd + " ENV " + STAFUtil.wrapData(env_extra.replace("STAF_", "") + "=" + envmap.get(env_extra));
            }
        }

        cmd =cmd + trailer + trailer1 + logFile;
        String maskedCmd = maskPasswords(cmd, passWord, envmap);
        logger.debug("CMD:" + maskedCmd);
        System.out.println("CMD is "+maskedCmd);
        STAFResult result = handle.submit2(machine, getServiceName(), cmd);

        if (result.rc == STAFResult.Ok) {

            if (timeout != TIMEOUT_NOWAIT) {
                Map resultMap = (Map)result.resultObj;
                java.util.List returnedFileList = (java.util.List) resultMap.get("fileList");
                Map stdoutMap = (Map)returnedFileList.get(0);
                String outData = (String)stdoutMap.get("data");
                String rc = (String)resultMap.get("rc");
                int returnCode = Integer.parseInt(rc);

                result.result = outData;
                result.rc = returnCode;
            } else {
                result.result = String.format("%s;%s", machine.toLowerCase(), result.result);
            }

            return result;
        } else {
            String msg = String.format("Error %d (%s)\nCannot start process %s: \nhandle: %d\n",
                    result.rc, result.result, maskedCmd, handle.getHandle());
            throw new STAFException(result.rc, msg);
        }
    }

}
