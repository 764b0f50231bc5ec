/*
 * Holds one test's result fields for the XML results format as strings, all starting empty. The
 * constructor fills host, platform, OS version, test cycle, configuration and build from Config,
 * and callers such as the reporter fill status, times and defect ID through the setters. Start and
 * stop times accept a preformatted string, a Date run through formatDate, or epoch milliseconds
 * turned into a Date first.
 */
package com.nordedex.util.testng.reporter;

import com.nordedex.connected.Config;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class represents a test to be stored into the conventional XML format.
 *
 */

public class TestResultsFileTest {

	private String testpath = "";
	private String testset = "";
	private String testname = "";
	private String runname = "";
	private String status = "";
	private String starttime = "";
	private String stoptime = "";
	private String resultdetail = "";

	/**
	 * These start as empty-named placeholders so getCustomField and getAttachedfile return an
	 * object before any setter runs; each setter replaces the whole object rather than changing
	 * it.
	 */
	private CustomField customfield = new CustomField("", "");
	private AttachedFile attachedfile = new AttachedFile("", "");

	private String host = "";
	private String platform = "";
	private String osversion = "";

	private String testcycle = "";
	private String configuration = "";
	private String build = "";
	
	private String defectID = "";
	
    public TestResultsFileTest() {
    	
    	// Host, platform, OS version, test cycle, configuration and build are read from Config
    	// once here, overwriting the empty defaults; the last three can still be overridden by
    	// their setters.
    	Config settings = new Config();
    	
		// These are fixed host attributes, well, usually fixed.

		this.host = settings.get("config.system.hostname");
		this.platform = settings.get("config.system.os.platform");
		this.osversion = settings.get("config.system.os.version");
		this.testcycle = settings.get("automation.testcycle");
		this.configuration = settings.get("automation.configuration");
		this.build = settings.get("automation.build");
    }
	
	public String formatDate(Date aDate) {
		// The ".000" is literal text, not a millisecond field, so 14:05:09.450 is written as
		// 14:05:09.000; a new formatter is built per call and uses the default time zone.
		DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss.000");
		return dfm.format(aDate);
	}
	
	public void setTestPath(String newTestpath) {
		this.testpath = newTestpath;
	}

	public String getTestPath() {
		return this.testpath;
	}

	public void setTestSet(String newTestSet) {
		this.testset = newTestSet;
	}

	public String getTestSet() {
		return this.testset;
	}

	public void setRunName(String newRunname) {
		this.runname = newRunname;
	}

	public String getRunName() {
		return this.runname;
	}
	
	public void setStatus(String newStatus) {
		// Case is normalized, so "passed" is stored as "PASSED"; a null status throws
		// NullPointerException.
		this.status = newStatus.toUpperCase();
	}

	public String getStatus() {
		return this.status;
	}

	public void setStartTime(Date newStartTime) {
		this.starttime = formatDate(newStartTime);
	}

	public void setStartTime(String newStartTime) {
        // This overload stores the string unchanged, so the caller must already follow the
        // formatDate layout.
        this.starttime = newStartTime;
    }

	public void setStartTime(long newStartTime) {
		// Epoch milliseconds, as TestNG reports a start time, become a Date and then pass through
		// formatDate, which drops the millisecond part.
		Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(newStartTime);
        setStartTime(calendar.getTime());
	}
	
	public String getStartTime() {
		return this.starttime;
	}
	
	public void setStopTime(String newStopTime) {
        this.stoptime = newStopTime;
    }

    public void setStopTime(Date newStopTime) {
        this.stoptime = formatDate(newStopTime);
    }

	public void setStopTime(long newStopTime) {
		Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(newStopTime);
        setStopTime(calendar.getTime());
	}
	
	public String getStopTime() {
		return this.stoptime;
	}

	public void setResultDetail(String newDetails) {
		this.resultdetail = newDetails;
	}

	public String getResultDetail() {
		return this.resultdetail;
	}

	public void setCustomField(String name, String value) {
		this.customfield = new CustomField(name, value);
	}
	
	public CustomField getCustomField() {
		return this.customfield;
	}

	public void setAttachedfile(String name, String location) {
		this.attachedfile = new AttachedFile(name, location);
	}

	public AttachedFile getAttachedfile() {
		return this.attachedfile;
	}
	
	public void setTestName(String newTestName) {
		this.testname = newTestName;
	}

	public String getTestName() {
		return this.testname;
	}
		
	public String getHost() {
		return this.host;
	}
	
	public String getOSname() {
		return this.platform;
	}
	
	public String getOSversion() {
		return this.osversion;
	}

	public void setTestCycle(String newTestCycle) {
	    	this.testcycle = newTestCycle;
	}
	
	public String getTestcycle() {
	    	return this.testcycle;
	}

	public void setConfiguration(String newConfig) {
	    	this.configuration = newConfig;
	}
	
	public String getConfiguration() {
	    	return this.configuration;
	}
	
	public void setBuild(String newBuild) {
    	this.build = newBuild;
	}

	public String getBuild() {
		return this.build;
	}

	/**
	 * Stays empty unless set; the reporter calls this only when the result carries a DEFECTID
	 * attribute.
	 */
	public void setDefectID(String newDefectID) {
		this.defectID = newDefectID;
	}
	
	public String getDefectID() {
		return this.defectID;
	}
}
