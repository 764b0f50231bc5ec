package com.nordedex.util.testng.qaSTAF;

import com.ibm.staf.STAFException;
import com.nordedex.util.STAF.BaseClass;

/**
 * Base of the qaSTAF service wrappers: registers a STAF handle named after the workgroup and
 * remembers the STAF service the wrapper talks to.
 */
public class qaSTAFService extends BaseClass {

    /** The workgroup: the handle's name, and for the Python utilities the target machine. */
    protected String workgroup;

    private final String serviceName;

    /**
     * Constructor.
     * @param workgroup
     * @param serviceName the STAF service, e.g. "FS", "Process", "MISC"
     * @throws STAFException
     */
    public qaSTAFService(String workgroup, String serviceName) throws STAFException {
        super(workgroup);
        this.workgroup = workgroup;
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Whether the workgroup machine grants this machine a trust level of 5 or more.
     * @return true when trusted
     * @throws STAFException
     */
    protected boolean isTrusted() throws STAFException {
        return isTrusted(workgroup);
    }
}
