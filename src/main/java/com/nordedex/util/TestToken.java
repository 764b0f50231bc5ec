package com.nordedex.util;

import java.util.Properties;

import org.apache.log4j.Logger;

/** ***************************************************************************
 * TestToken.java
 * *************
 * Will be used as a token/ and information sharing system between QA multi-machine
 * automation tests. Each test will claim a token that needs to be synchronized
 * on other machines that may be conducting a dependent test. Once the test is complete
 * the test token will be removed/marked for removal from the system.
 * */
public class TestToken
{
    /** ***************************
     * Instantiate a logger
     *************************** */
    public static Logger logger = Logger.getLogger("com.nordedex.util.TestToken");
    /**
     * Static, so one Properties set is shared by every TestToken in the JVM.
     */
    public static Properties testTokenProp = new Properties();

    public void add()
    {
        // Add in an entry for token / format could be cluster1|P16522_47785.test : 192.168.1.300|1

    }

    public void delete()
    {
        // Remove any passed in entry for a token

    }

    public void get()
    {
        // Return the context matching entry for a token, unless it doens't exist
        // else null or Utility.fail

    }


    public void write(String strStringFileName)
    {
        //ERROR: if argument is null

    }

    public void write()
    {

    }

    public void read()
    {
        // Use a fallback file to read
       
    }

    public void read(String strStringFileName)
    {
        //ERROR: if argument is null

    }

    public void file(String strStringFileName)
    {
        //ERROR: if argument is null

    }
}
