/*
 * Prints a fixed version string to standard output when run as a program, logging debug messages
 * before and after; instances can also return that string through a getter.
 */
package com.nordedex.connected.qa.util;

import org.apache.log4j.Logger;

public class Version {

    private static Logger logger = Logger.getLogger("com.nordedex.connected.qa.util.Version");

    public static void main(String[] args) {

        logger.debug("In the main code");
        printVersion();
        logger.debug("Exiting out of the main code");
    }

    private static final String VERSION = "1.0";

    /**
     * An instance is needed to call this, though it returns the shared static constant.
     */
    public final String getVersion() {
        return VERSION;
    }

    public static void printVersion() {
        System.out.println(VERSION);
    }

}
