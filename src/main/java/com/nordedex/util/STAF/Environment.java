package com.nordedex.util.STAF;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFHandle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Process/Environment wrapper
 */
public class Environment
{
    protected Logger               logger    = Logger.getLogger(Environment.class);

    private STAFHandle             handle    = null;

    private String                 name      = null;
    private String                 DNSNAME;
    private String                 HOSTNAME;
    private String                 LOGHOST;
    private String                 SEMHOST;
    private String                 WORKGROUP;
    private String                 oldAutoValue = "";

    /**
     * Sole constructor
     * 
     * @throws STAFException 
     * 
     */
    public Environment() throws STAFException {
        init();
    }

    /**
     * The name must be generated and the handle registered before anything else, because every
     * getStafEnvVar and setStafEnvVar call below submits through this handle.
     */
    private synchronized void init() throws STAFException {
        
        name = generateName();
        handle = new STAFHandle(name);

        DNSNAME = getStafEnvVar("STAF/Config/Machine");
        // Dots become dashes and only the text before the first dash is kept, so "ci-node.lab" and
        // "ci.lab" both give "ci".
        setHOSTNAME(DNSNAME.replace(".", "-").split("-")[0]);
        
        LOGHOST = System.getenv("LOGHOST");
        // A LOGHOST process variable wins. Otherwise the machine's DNS name is used.
        if (LOGHOST == null) {
            LOGHOST = DNSNAME;
            setStafEnvVar("STAF/Config/loghost", LOGHOST);
        }

        SEMHOST = System.getenv("SEMHOST");
        if (SEMHOST == null) {
            SEMHOST = DNSNAME;
        }

        // All four values are written back to the local STAF system variables, so other STAF
        // clients on this machine see the same settings.
        setStafEnvVar("STAF/Config/dnsname",DNSNAME);
        setStafEnvVar("STAF/Config/hostname",getHOSTNAME());
        setStafEnvVar("STAF/Config/loghost",LOGHOST);
        setStafEnvVar("STAF/Config/semhost",SEMHOST);

    }

    /**
     * Generate unique stafName, return as string
     * 
     * @return string to use to register with STAF
     * 
     */
    public final synchronized String generateName() {
        // The name is "CBAM" followed by the current time in milliseconds.
        String newValue = "CBAM" + new Date().getTime();
        // if called more than once per msec the value would NOT be
        // unique.  work around is to sleep if a duplicate value being returned
        if (newValue.equals(oldAutoValue)) {
            try {
                Thread.currentThread().sleep(1000);
            } catch (InterruptedException e) { // NOSONAR
                logger.debug("Unexepected benign interupted \"sleep()\" operation \n");
            }
            newValue = "CBAM" + new Date().getTime();
        }
        oldAutoValue = newValue;
        return newValue;
    }

    /**
     * Return associated STAF Handle
     * 
     * @return a STAFHandle
     * 
     */
    public final STAFHandle getHandle()
    {
        return handle;
    }

    /**
     * Return STAF name
     * 
     * @return the name registered with STAF
     * 
     */
    public final String getName()
    {
        return name;
    }

    /**
     * 
     * Return environment variable
     * 
     * @param key variable name
     * @return a string with the value
     * 
     */
    public final String getEnvVar(String key)
    {
        return System.getenv(key);
    }

    /**
     * 
     * Return STAF environment variable
     * 
     * @param key variable name
     * @return a string with the value
     * 
     */
    public final String getStafEnvVar(String key)
    {
        // The rc is not checked. The result text is returned whether or not the request succeeded.
        return handle.submit2("local",
                                      "VAR",
                                      "SYSTEM GET VAR "+key).result;
    } // end function

    /**
     * 
     * Set STAF environment variable
     * 
     * @param key variable name
     * @param value variable value
     * 
     */
    public final void setStafEnvVar(String key, String value)
    {
        // The STAFResult is discarded, so a failed set goes unreported.
        handle.submit2("local",
                "var",
                "system set var "+key+"="+value);
    } // end function

    /**
     * LOGHOST and SEMHOST come first, then the process environment in map order. If the process
     * also defines either name, both entries appear.
     */
    public final String[] getEnvVars() {
        Map<String, String> variables = System.getenv();
        List<String> env = new ArrayList<String>();
        
        env.add("LOGHOST="+LOGHOST);
        env.add("SEMHOST="+SEMHOST);
        
        for (Map.Entry<String, String> entry : variables.entrySet())
        {
            String name = entry.getKey();
            String value = entry.getValue();
            env.add(name+"="+value);
        }
        
        return env.toArray(new String[0]);
    }
    
    public final Map<String, String> getEnvVars(STAFHandle handle) throws STAFException {
        Map<String, String> ev = System.getenv();
        Map<String, String> variables = new HashMap<String, String>();
        variables.putAll(ev);
        // These puts come after putAll, so the instance's values replace any process variables of
        // the same name.
        variables.put("LOGHOST",LOGHOST);
        variables.put("SEMHOST",SEMHOST);
        variables.put("WORKGROUP",WORKGROUP);
        
        return variables;
    }
     
    @Override
    protected final void finalize()
    {
        if (handle != null)
        {
            // Deregister handle
            try
            {
                // Any exception from unRegister is ignored during finalization.
                handle.unRegister();
            }
            catch (Exception e) {} // NOSONAR
        }
    }

    @Override
    public final String toString()
    {
        String outs = "";
        outs += String.format("DNSName:  %s\n", DNSNAME);
        outs += String.format("HostName: %s\n", HOSTNAME);
        outs += String.format("LogHost:  %s\n", LOGHOST);
        outs += String.format("SEMHost:  %s\n", SEMHOST);

        return outs;
    }

    /**
     * @param newHost the hOSTNAME to set
     */
    public final void setHOSTNAME(String newHost) {
        HOSTNAME = newHost;
    }

    /**
     * @return the hOSTNAME
     */
    public final String getHOSTNAME() {
        return HOSTNAME;
    }
}
