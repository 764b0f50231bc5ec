package com.nordedex.util.testng.reporter;

import com.ibm.staf.STAFException;
import com.nordedex.connected.Config;
import com.nordedex.util.testng.qaSTAF.qaSTAFFileService;
import com.nordedex.util.testng.qaSTAF.qaSTAFPing;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class represents the results of the TestNG tests to be stored into the conventional XML format.
 * 
 */

public class TestResultsFile {

	private String qcMachine;
	private String sandBox;
	
	/**
	 * toXML writes no declaration, so this header is prepended to every written file.
	 */
	private static String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n";

	private String product = "undefined product";								// Default.
	private String version = "undefined version";								// Default.
	private final List<TestResultsFileTest> entries = new ArrayList<TestResultsFileTest>(); 

	private static final Logger logger = Logger.getLogger(TestResultsFile.class);
	
	public TestResultsFile(String newProduct, String newVerson) {
		
		Config settings = new Config();
		
		// The target machine and inbox are read once, when the object is created.
		this.qcMachine = settings.get("imd.hpqc.system");
		this.sandBox = settings.get("imd.hpqc.inbox");
		
		setProduct(newProduct);
		setVersion(newVerson);
	}

	public void addTest(TestResultsFileTest test) {
		this.entries.add(test);
	}

	public TestResultsFileTest testFactory(String testName, String suiteName) {
		TestResultsFileTest t = new TestResultsFileTest();
		t.setTestPath(lookUpTestPath(getProduct(), getVersion(), suiteName));
		t.setTestSet(lookUpTestSet(getProduct(), getVersion(), suiteName));
		t.setRunName(lookUpRunName(getProduct(), getVersion(), testName));
		t.setTestName(lookUpTestName(testName));
		t.setStatus("NOTRUN");
		
		return t;
	}
	
	private String lookUpRunName(String checkProduct, String checkVersion, String testName) {
		SimpleDateFormat sdf = new SimpleDateFormat();
		// The run name is "_", the test name, and the current time in the default-locale
		// SimpleDateFormat pattern, with spaces and colons turned into underscores.
		String path = "_" + this.lookUpTestName(testName) + "_" + sdf.format(new Date()).replace(" ", "_").replace(":", "_");
		return path;
	}

	private String lookUpTestPath(String checkProduct, String checkVersion, String testName) {
		
		// This method is used to get the test path that corresponds to the product and version information passed into this object.
		
		String path = checkProduct + "\\" + checkVersion + "\\" + testName;
		return path;
	}

	private String lookUpTestSet(String checkProduct, String checkVersion, String suiteName) {
		String set = suiteName.replace(" ", "_");
		
		return set;
	}

	private String lookUpTestName(String testName) {
		String set = testName.replace(":", ",");

		return set;
	}

	public void write() {
		String outPutFile = "testresults.xml";
		write(outPutFile);
	}

	public String write(String outPutFile) {
		
		Writer output = null;
		String xml = null;

		try {
			// FileWriter overwrites any existing file. If an IOException occurs, the error is
			// printed and the xml built so far is returned, or null if none was built.
			output = new BufferedWriter(new FileWriter(outPutFile));
			XStream xstream = new XStream();
	        xstream.registerConverter(new AttachedFileConverter());
	        
	        // The root becomes <testresults product=".." version="..">, and each entry is written
	        // as a direct <test> child with no wrapping list element.
	        xstream.alias("testresults", TestResultsFile.class);
	        xstream.useAttributeFor(TestResultsFile.class, "product");
	        xstream.useAttributeFor(TestResultsFile.class, "version");
	        xstream.useAttributeFor(AttachedFile.class, "location");
	        xstream.useAttributeFor(CustomField.class, "name");
	        xstream.useAttributeFor(CustomField.class, "type");
	        xstream.addImplicitCollection(TestResultsFile.class, "entries");
	        xstream.alias("test", TestResultsFileTest.class);
	        xml = xstream.toXML(this);
	        xml = xmlHeader + xml;
	        output.write(xml);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return xml;
	}

	public void setProduct(String newProduct) {
		this.product = newProduct;
	}

	public String getProduct() {
		return this.product;
	}

	public void setVersion(String newVersion) {
		this.version = newVersion;
	}

	public String getVersion() {
		return this.version;
	}
	
	public void copy(String outputFile) {
		
		// The destination is the inbox path and the file name joined with a backslash.
		String destFile = this.sandBox + "\\" + outputFile;
		
		logger.debug("About to copy '" + outputFile + "' to the QC Machine '" + this.qcMachine + "'");
		
		try {
			
			/*
			 * BEFORE COPYING OUT TEST RESULTS
			 * check if server we are trying to connect to is UP
			 */
			qaSTAFPing qaSTAFPingService = new qaSTAFPing();
			boolean isServerPingable = qaSTAFPingService.ping(this.qcMachine);
			if (!isServerPingable) {
				String uniqueMessage = "FAIL on copy(): Server is not pingable. Please verify if '" + this.qcMachine + "' is up and STAF is running!";
				logger.error(uniqueMessage);
				// An unreachable machine ends the whole JVM with status 1 instead of returning to
				// the caller.
				System.exit(1);
			}
						
			qaSTAFFileService srv = new qaSTAFFileService("p");
			String srcfile = new File(outputFile).getAbsolutePath();
			srv.copyFile("localhost", srcfile, this.qcMachine, destFile);
		} catch (STAFException e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}
	}
}
