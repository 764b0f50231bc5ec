package com.nordedex.util.testng.qaSTAF;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFHandle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens a STAF handle and publishes this machine's DNS name, host name, log host and semaphore
 * host as STAF system variables.
 */
public class qaSTAFEnv {

    private STAFHandle internalhandle = null;

    private String DNSNAME;
    private String HOSTNAME;
    private String LOGHOST;
    private String SEMHOST;
    private String WORKGROUP;
    private String oldAutoValue = "";

    public qaSTAFEnv() throws STAFException {
        init();
    }

    /** Returns a unique WorkGroup Name to be utilized for STAF handles */
    public final synchronized String getAutoWorkGroup() {

        // The name is "WG" followed by the current time in milliseconds.
        String newValue = "WG" + (new Date()).getTime();
        // Two calls in the same millisecond would repeat the name, so the second call waits a
        // second. Only the previous value is compared, and synchronized keeps the check and update
        // together.
        if (newValue.equals(oldAutoValue)) {
            try {
                Thread.currentThread().sleep(1000);
            } catch (InterruptedException e) {
                System.out.println("Unexepected benign interupted \"sleep()\" operation \n");
            }

            newValue = "WG" + (new Date()).getTime();
        }
        oldAutoValue = newValue;
        return newValue;
    }

    /** Returns a STAF Handle with an automatically generated WorkGroup name */
    public final STAFHandle getHandle() throws STAFException {
        return getHandle(getAutoWorkGroup());
    }

    /** Returns a STAF Handle specific to the WorkGroup specified by as
     * string value
     */
    public final STAFHandle getHandle(String workgroup) throws STAFException {
        return new STAFHandle(workgroup);
    }

    /** Returns a Java Environment Variable via the key (name) */
    public final String getEnvVar(String key) {
        return System.getenv(key);
    }

    /** Returns a STAF Environment Variables via the key (name) */
    public final String getStafEnvVar(String key) {
        return this.internalhandle.submit2("local",
                "var",
                "system get var " + key).result;
    }

    /** Set a STAF Environment Variable via the key and value */
    public final void setStafEnvVar(String key, String value) {
        this.internalhandle.submit2("local",
                "var",
                "system set var " + key + "=" + value);
    }

    /** Performs an initialization scheme to prepare STAF to execute
     */
    private synchronized void init() throws STAFException {
        // The handle must exist before getStafEnvVar, which submits through it.
        this.internalhandle = new STAFHandle(getAutoWorkGroup());

        DNSNAME = getStafEnvVar("STAF/Config/Machine");
        // Takes the first label, using '.' and '-' as separators, so "host-a.lab" gives "host".
        this.setHOSTNAME(DNSNAME.replace(".", "-").split("-")[0]);



        LOGHOST = System.getenv("LOGHOST");
        // LOGHOST and SEMHOST from the process environment win. Otherwise both default to the
        // machine's DNS name.
        if( LOGHOST == null ) {
            LOGHOST = DNSNAME;
            setStafEnvVar("STAF/Config/loghost", LOGHOST);
        }
        SEMHOST = System.getenv("SEMHOST");
        if ( SEMHOST == null ) {
            SEMHOST = DNSNAME;
        }

        setStafEnvVar("STAF/Config/dnsname", DNSNAME);
        setStafEnvVar("STAF/Config/hostname", this.getHOSTNAME());
        setStafEnvVar("STAF/Config/loghost", LOGHOST);
        setStafEnvVar("STAF/Config/semhost", SEMHOST);

    }

    public final String[] getEnvVars() {
        Map<String,String> variables = System.getenv();
        List<String> env = new ArrayList<String>();
        // These lead the array. A process variable of the same name is still added later, so the
        // array can hold both.
        env.add("LOGHOST=" + this.LOGHOST);
        env.add("SEMHOST="+this.SEMHOST);
        for(Map.Entry<String,String> entry : variables.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            env.add(name+"="+value);

        }
        return env.toArray(new String[0]);
    }

    public final Map<String, String> getEnvVars(STAFHandle handle) throws STAFException {

        Map<String, String> ev = System.getenv();
        Map<String, String> variables = new HashMap<String,String>();
        // A mutable copy, since System.getenv returns an unmodifiable map. LOGHOST and SEMHOST
        // replace any environment values.
        variables.putAll(ev);
        variables.put("LOGHOST", this.LOGHOST);
        variables.put("SEMHOST", this.SEMHOST);
        variables.put("WORKGROUP", this.WORKGROUP);
        return variables;
    }


    @Override
    protected final void finalize() {
        // Unregisters the handle when the object is collected. Errors are discarded because
        // finalize has no caller to report to.
        if (this.internalhandle != null) {
            try {
                this.internalhandle.unRegister();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final String toString() {
        String outs = "";
        outs +="DNSName:  " + String.format("%s\n", DNSNAME);
        outs +="HostName: " + String.format("%s\n", this.HOSTNAME);
        outs +="LogHost:  " + String.format("%s\n", this.LOGHOST);
        outs +="SEMHost:  " + String.format("%s\n", this.SEMHOST);
        return outs;
    }

    public final void setHOSTNAME(String newHost) {
        this.HOSTNAME = newHost;
    }

    public final String getHOSTNAME() {
        return HOSTNAME;
    }
}
