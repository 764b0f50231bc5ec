package com.nordedex.util.testng.tests;

import com.nordedex.util.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.testng.annotations.Test;

/**
 * Test methods with annotations.
 */
public class MethodOrder {

    /**
     * Instance logger, used only by delay to record an interrupted sleep.
     */
    private final Logger logger = Logger.getLogger(
        "com.nordedex.util.testng.tests.MethodOrder");

    @Test
    public void method01() {
        String myName = "method01";
        invoke(myName);
        delay();
        end(myName);
    }

    @Test
    public void method02() {
        String myName = "method02";
        invoke(myName);
        delay();
        end(myName);
    }

    @Test
    public void method03() {
        String myName = "method03";
        invoke(myName);
        delay();
        end(myName);
    }

    @Test
    public void method04() {
        String myName = "method04";
        invoke(myName);
        delay();
        end(myName);
    }

    @Test
    public void method05() {
        String myName = "method05";
        invoke(myName);
        delay();
        end(myName);
    }

    @Test
    public void method06() {
        String myName = "method06";
        invoke(myName);
        delay();
        end(myName);
    }

    /**
     * Simple invocation banner.
     * @param methodName method name
     */
    private void invoke(String methodName) {
        // getClass() gives the runtime class, so a subclass would print its own name here.
        System.out.println(shortName(getClass().getName()) + "." + methodName +
                ": starting: " + getDateTime());
    }

    /**
     * Simple ending banner.
     * @param methodName method name
     */
    private void end(String methodName) {
        System.out.println(shortName(getClass().getName()) + "." + methodName +
            ": ending  : " + getDateTime() + " ");
    }

    /**
     * Simple delay.
     */
    private void delay() {
        // short delay to give further visual output
        // separation (only applies to the stdout output)
        long period = 100; // milliseconds
        delay(period);
    }

    /**
     * Simple delay.
     * @param millisecs delay in milliseconds
     */
    private void delay(long millisecs) {
        try {
            // An interrupt ends the sleep early and is only logged, so the calling test still
            // passes.
            Thread.sleep(millisecs);
        } catch (InterruptedException e) {
            String uniqueMessage = "FAIL: Exception in delay : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e
                );
            logger.error(errorMessage);
        }
    }

    /**
     *
     * @return a String represntation of the date and time
     */
    private String getDateTime() {
        // A new formatter per call, because a SimpleDateFormat keeps mutable state and must not be
        // shared across threads. With whole seconds, a 100 ms gap often prints the same start and
        // end time.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    private String shortName(String className) {
        int index = className.lastIndexOf(".");
        // index > 0 rejects both no dot (-1) and a leading dot. For example,
        // "com.nordedex.util.testng.tests.MethodOrder" gives "MethodOrder".
        if (index > 0) {
            return className.substring(className.lastIndexOf(".") + 1);
        }
        return className;
    }
}
