package com.nordedex.util.testng.reporter;

import com.nordedex.connected.Config;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.testng.IReporter;
import org.testng.ISuite;
import org.testng.ISuiteResult;
import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.xml.XmlSuite;

/**
 * TestNG reporter which writes the results of each executed suite to an XML test results file and,
 * when enabled, copies that file to the QC machine.
 */

public class CommonTestResultGenerator implements IReporter {

    private final Logger logger = Logger.getLogger(CommonTestResultGenerator.class);
    
    /**
     * Because this is static, the setting applies to every instance. It is false by default, so
     * results are copied out only after setReportResults(true).
     */
    private static boolean reportResults = false;
    
    public final void generateReport(List<XmlSuite> xmlSuites, List<ISuite> suites, String output) {
    	Config settings = new Config();				// Our property settings for this run.
    	String productName, productVersion, outputFile;		// Our place to hold information about the final output.
    	
        // For each suite found, with the testng.xml suite it ran from.
        for (ISuite suite : suites) {
            XmlSuite xmlSuite = suite.getXmlSuite();
            String suiteName = xmlSuite.getName();			// The name of the test suite that was coded in testng.xml

            productName = xmlSuite.getParameter("productname");
            if (productName == null) {
            	productName = "CONNECTED BACKUP";			// Provide default.
            }
            
            // The order of precedence is the settings value, then the testng.xml parameter, then
            // the built-in default.
            productName = settings.get("automation.product_name", productName);	// Try overriding from prefs.
            
            productVersion = settings.get("automation.product_version", "8.x");		// Get the version from the settings.

            outputFile = xmlSuite.getParameter("outputfile");					// The output file to create.
            if (outputFile == null) {
            	// A suite named "Smoke Tests" gives "TestResults_Smoke_Tests.xml".
            	outputFile = "TestResults_" + suiteName.replace(" ", "_") + ".xml";		// Provide default.
            }
            
            logger.debug("Suite: " + suiteName + " Product: " + productName + " Version: " + productVersion);

            // Make the publishing object ready to log contents
            
            TestResultsFile trf = new TestResultsFile(productName, productVersion);

            for (final ISuiteResult result : suite.getResults().values()) {
                final ITestContext tc = result.getTestContext();
                final String testName = tc.getName();
                
                // The following items will help decide which bucket the test will be contained in when it is logged.

                final Set<ITestResult> passedTests = tc.getPassedTests().getAllResults();
                final Set<ITestResult> failedTests = tc.getFailedTests().getAllResults();
                final Set<ITestResult> skippedTests = tc.getSkippedTests().getAllResults();

                // For each of the found test items...

                // PASSED

                for (final ITestResult r : passedTests) {
                	logger.trace("CHECK: (" + r.toString()+ ")\n----------------------------------------\n\n");

                    // See if the real name is set and use that.

                    String name = testName;
                    // A test that sets REALNAME is recorded under that name instead of the context
                    // name.
                    String dataname = (String) r.getAttribute("REALNAME");
                    if (dataname != null) {
                    	name = dataname;
                    }
                	
                    logger.debug("PASSED Test: " + name);
                    TestResultsFileTest t = trf.testFactory(name, suiteName);
                    setTestResultInfo("PASSED", t, r);
                    trf.addTest(t);
                }
                
                // FAILED

                for (final ITestResult r : failedTests) {
                	logger.trace("CHECK: (" + r.toString()+ ")\n----------------------------------------\n\n");

                    // See if the real name is set and use that.

                    String name = testName;
                    String dataname = (String) r.getAttribute("REALNAME");
                    if (dataname != null) {
                    	name = dataname;
                    }
                	
                	logger.debug("FAILED Test: " + name);
                	TestResultsFileTest t = trf.testFactory(name, suiteName);
                	setTestResultInfo("FAILED", t, r);
                	trf.addTest(t);
                }

                // SKIPPED

                for (final ITestResult r : skippedTests) {
                	// This overwrites any per-result DEFECTID with the context's value, including
                	// null.
                	r.setAttribute("DEFECTID", tc.getAttribute("DEFECTID"));
                	logger.trace("CHECK: (" + r.toString()+ ")\n----------------------------------------\n\n");

                    // See if the real name is set and use that.

                    String name = testName;
                    String dataname = (String) r.getAttribute("REALNAME");
                    if (dataname != null) {
                    	name = dataname;
                    }
                	
                    logger.debug("SKIPPED Test: " + name);
                    
                    TestResultsFileTest t = trf.testFactory(name, suiteName);
                    // A skipped test with a defect id is reported as BLOCKED; any other skipped
                    // test is reported as NOTRUN.
                    if (r.getAttribute("DEFECTID") != null) {
                    	setTestResultInfo("BLOCKED", t, r);
                    } else {
                    	setTestResultInfo("NOTRUN", t, r);
                    }
                    trf.addTest(t);
                }

                // The file is rewritten after each test context with everything gathered so far,
                // so the last write holds the whole suite.
                trf.write(outputFile);
                if (reportResults) {
                	trf.copy(outputFile);
                }
            }
        }  
    }
    
    /**
     * The defect id is copied only when present, so otherwise the test keeps its "" default. The
     * returned result is the unchanged input.
     */
    private ITestResult setTestResultInfo(String status, TestResultsFileTest t, ITestResult r) {
    	t.setStatus(status);
    	t.setStartTime(r.getStartMillis());
    	t.setStopTime(r.getEndMillis());
    	
    	String defectID = (String) r.getAttribute("DEFECTID");
    	if (defectID != null) {
    		t.setDefectID(defectID);
    	}
    	
    	return r;
    }
    
    public static void setReportResults(boolean b) {
    	reportResults = b;
    }
}
