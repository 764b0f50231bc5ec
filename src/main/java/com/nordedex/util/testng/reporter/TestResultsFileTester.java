/*
 * Builds a sample test results file holding one fully populated test and one bare test, writes it
 * to a fixed path and prints the XML string that the write returns.
 */
package com.nordedex.util.testng.reporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 *  Tester code for test results file.
 */
public class TestResultsFileTester {

    public static void main(String[] args) {
        TestResultsFile trf = new TestResultsFile("TestProduct", "Test Version Number");
        TestResultsFileTest t  = trf.testFactory("Test 1", "test");
        SimpleDateFormat df = new  SimpleDateFormat ("MM/dd/yyyy HH:mm");
        t.setResultDetail("Result Detail goes here");
        // Parse failures are swallowed, so a bad date string leaves the start and stop times unset
        // by these calls rather than ending the run.
        try {
            t.setStartTime(df.parse("11/29/1980 13:20"));
            // Both parses use the same pattern, giving a 40-minute span from 13:20 to 14:00.
            t.setStopTime(df.parse("11/29/1980 14:00"));
        }
        catch (ParseException pe) {
            // do nothing here.
        }
        t.setStatus("NOTRUN");
        t.setTestPath("/Test Project/Sampleco/Client");
        t.setTestSet("Installation");
        t.setAttachedfile("testfile.txt", "host:C:/tmp");
        t.setCustomField("testfile.txt", "host:C:/tmp");
        t.setTestCycle("sample-cycle");
        t.setConfiguration("sample-config");
        trf.addTest(t);
        // The second test goes in straight from the factory, with none of its fields set.
        trf.addTest(trf.testFactory("Test 2", "test"));
        String xml = trf.write("C:/tmp/testresults.xml");
        System.out.println(xml);
    }
}
