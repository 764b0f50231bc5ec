/*
 * Logs TestNG progress as timestamped lines on standard output and in the Reporter: the start and
 * finish of each test context by name, and each test method's start with its parameters and its
 * end as PASSED, FAILED or SKIPPED.
 */
package com.nordedex.util.testng.listener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.Reporter;
import org.testng.TestListenerAdapter;

public class ForeignTestListener extends TestListenerAdapter {

    private Reporter logger = new Reporter();


    public ForeignTestListener() {
    }

    public void onStart(ITestContext ctx ) {
        log(" [PreTestMethod] " + ctx.getName());
    }

    public void onFinish(ITestContext ctx ) {
        log(" [PostTestMethod] " + ctx.getName());

    }

    public void onTestStart( ITestResult tr) {
        String msg = "";
        // Each parameter is quoted and followed by a comma: parameters 7 and x give "7", "x", with
        // a trailing separator, and no parameters give an empty string.
        for(int i = 0;i<tr.getParameters().length;i++) {
            msg += "\""+tr.getParameters()[i]+"\", ";
        }

        log(" [TestMethodStart] "+tr.getName()+": "+msg);
    }

    public void onTestFailure(ITestResult tr) {
        log(" [TestMethodEnd] FAILED " + tr.getName());
    }

    public void onTestSkipped(ITestResult tr) {
        log(" [TestMethodEnd] SKIPPED " + tr.getName());
    }
    public void onTestSuccess(ITestResult tr) {
        log(" [TestMethodEnd] PASSED " + tr.getName());
    }

    private void log(String string) {
        String msg =  formatDate(new Date()) + "| "+string+"\n";
        System.out.print(msg);
        Reporter logger = this.logger;
        Reporter.log(msg);
    }
    public String formatDate(Date aDate) {
        DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
        return dfm.format(aDate);
    }



}
