/*
 * Checks whether a machine answers the STAF PING service through the inherited handle; main pings
 * the host name given by qaSTAFEnv and prints OK or FAILED.
 */
package com.nordedex.util.testng.qaSTAF;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;

public class qaSTAFPing extends qaSTAFService {


    public qaSTAFPing() throws STAFException {
        super("NONE","Ping");
    }

    public final boolean ping(String machine) {
        STAFResult result = handle.submit2(machine, "PING", "PING");
        // Any nonzero return code yields false instead of an exception.
        return result.rc==0;
    }


    public static void main(String args[]) {
        try {
            qaSTAFPing p = new qaSTAFPing();
            qaSTAFEnv e = new qaSTAFEnv();
            if( p.ping(e.getHOSTNAME()) ) {
                System.out.println("Ping to "+e.getHOSTNAME()+" OK");
            } else {
                System.out.println("Ping to "+e.getHOSTNAME()+" FAILED");
            }
        } catch(STAFException ex) {
            System.out.println("PING failed: " + ex.toString());
        }

    }
}
