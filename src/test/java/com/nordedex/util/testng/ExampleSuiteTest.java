/*
 * Runs two copies of the example suite file in one TestNG run and checks the outcome order, the
 * method start order and the XML results files. The first copy keeps only its local program steps
 * and the method order steps. The second copy is renamed and keeps one step. Default listeners are
 * off, so results come only from an in-test listener that records starts and outcomes, and from a
 * reporter that sorts the suites before handing them to CommonTestResultGenerator.
 */
package com.nordedex.util.testng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordedex.util.testng.reporter.AttachedFile;
import com.nordedex.util.testng.reporter.AttachedFileConverter;
import com.nordedex.util.testng.reporter.CommonTestResultGenerator;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.testng.IReporter;
import org.testng.ISuite;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.xml.Parser;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

/**
 * Jobs T4, T5, T6: the example suite (example/suite.xml) through TestNG, with MethodOrganizer,
 * ForeignTestListener and CommonTestResultGenerator.
 */
public class ExampleSuiteTest {

	@Test
	public void suiteRunsInOrderAndWritesResults() throws Exception {
		File dir = Files.createTempDirectory("suite").toFile();
		// The file parses into a list of suites, and only the first one is used.
		XmlSuite suite = new Parser("example/suite.xml").parseToList().get(0);
		File results = new File(dir, "results.xml");
		// The outputfile suite parameter decides where the results XML for this suite is written.
		suite.getParameters().put("outputfile", results.getPath());
		// The local steps and the ordering (the remote steps have their own tests).
		suite.getTests().removeIf(t -> !t.getClasses().get(0).getName().matches(".*(LocalForeignTestExec|MethodOrder)"));
		// A ClassOrder entry with no methods in the run is passed over.
		for (XmlTest t : suite.getTests()) {
			if (t.getName().equals("method order")) {
				// The unknown class goes at the front of the existing ClassOrder, which is
				// semicolon-separated, so the order of the rest must not change.
				t.addParameter("ClassOrder", "tests.NotInThisRun;" + t.getParameter("ClassOrder"));
			}
		}

		// A second suite in the same run writes its own results file.
		XmlSuite other = new Parser("example/suite.xml").parseToList().get(0);
		// The new name shows up in this suite's testpath, which the last assertion checks.
		other.setName("Other Suite");
		other.getParameters().put("outputfile", new File(dir, "other.xml").getPath());
		other.getTests().removeIf(t -> !t.getName().equals("exit code 0 passes"));

		final List<String> started = new ArrayList<String>();
		final List<String> outcome = new ArrayList<String>();
		TestNG tng = new TestNG();
		tng.setUseDefaultListeners(false);
		tng.setOutputDirectory(dir.getPath());
		List<XmlSuite> both = java.util.Arrays.asList(suite, other);
		tng.setXmlSuites(both);
		// TestNG lists the suites in no set order: the results files are written with them in the other order.
		for (XmlSuite s : both) {
			// The generator is taken out of each suite's own listeners, so it runs only once,
			// through the sorting reporter below.
			s.getListeners().remove(CommonTestResultGenerator.class.getName());
		}
		tng.addListener((IReporter) (x, s, o) -> {
			List<ISuite> ran = new ArrayList<ISuite>(s);
			// Suites are sorted by name in descending order before the report is generated.
			ran.sort((a, b) -> b.getName().compareTo(a.getName()));
			new CommonTestResultGenerator().generateReport(x, ran, o);
		});
		tng.addListener(new TestListenerAdapter() {
			public void onTestStart(ITestResult r) {
				started.add(r.getTestClass().getRealClass().getSimpleName() + "." + r.getName());
			}
			// Outcomes are recorded under the name of the XML test, not the name of the method.
			public void onTestSuccess(ITestResult r) { outcome.add(r.getTestContext().getName() + "=PASSED"); }
			public void onTestFailure(ITestResult r) { outcome.add(r.getTestContext().getName() + "=FAILED"); }
		});
		tng.run();

		assertEquals("[exit code 0 passes=PASSED, exit code 2 fails=FAILED, pattern absent passes=PASSED,"
				+ " pattern found fails=FAILED, timeout fails=FAILED]", outcome.subList(0, 5).toString());
		// The first five starts and the last one are left out. The 13 starts in between are the
		// ordered methods, checked at positions 0 to 1 and 7 to 8.
		List<String> order = started.subList(5, started.size() - 1);
		assertEquals(13, order.size());
		assertEquals("[MethodOrder2.method05, MethodOrder2.methodKevin]", order.subList(0, 2).toString());
		assertEquals("[MethodOrder.method06, MethodOrder.method01]", order.subList(7, 9).toString());

		String xml = new String(Files.readAllBytes(results.toPath()), "UTF-8");
		assertTrue(xml.startsWith("<?xml"));
		assertTrue(xml.contains("<testresults product=\"EXAMPLE PRODUCT\""));
		// The timeout step's runname must follow its testname on the next line, indented by four
		// spaces.
		assertTrue(xml.contains("<testname>timeout fails</testname>\n    <runname>"));
		// Splitting on a tag and subtracting one counts how often it appears. The three FAILED
		// entries match the three failures among the outcomes.
		assertEquals(3, xml.split("<status>FAILED</status>").length - 1);
		assertEquals(15, xml.split("<status>PASSED</status>").length - 1);
		// A custom field with no values is still written, with empty attributes.
		assertTrue(xml.contains("<customfield name=\"\" type=\"\"/>"));
		String otherXml = new String(Files.readAllBytes(new File(dir, "other.xml").toPath()), "UTF-8");
		assertEquals(1, otherXml.split("<status>PASSED</status>").length - 1);
		assertTrue(otherXml.contains("Other Suite</testpath>"));
	}

	@Test
	public void attachmentReadsBackAsWritten() {
		XStream xstream = new XStream();
		xstream.registerConverter(new AttachedFileConverter());
		// XStream rejects types that are not allowed when reading XML back, so AttachedFile is
		// allowed before fromXML.
		xstream.allowTypes(new Class[] { AttachedFile.class });
		AttachedFile back = (AttachedFile) xstream.fromXML(xstream.toXML(new AttachedFile("a.log", "/tmp/a.log")));
		assertEquals("a.log", back.getName());
		assertEquals("/tmp/a.log", back.getLocation());
	}
}
