package com.nordedex.util.testng.qaSTAF.Python;

/**
 * This class encapsulates the contents of the response from the client after executing the remote command.
 *
 */

public class RemoteResponse {
    /**
     * The return code from the process.
     */
    public int returnCode = 0;

    /**
     * The output from 'STDOUT'.
     */
    public String returnText = null;
}
