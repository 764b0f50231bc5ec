package tests;

import com.nordedex.util.io.Xslt;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Logger;

/**
 * Tests the XSLT transformation utility.
 */
public class XsltTest extends TestCase {

	/**
	 * Logs under the "tests.Exec" category, the same one execTest uses.
	 */
	private final Logger logger = Logger.getLogger("tests.Exec");
	
	/**
	 * @param myName the test name
	 */
	public XsltTest(String myName) {
		super(myName);
	}
	
	/**
	 * @param args arguments to main
	 */
	public static void main(String[] args) {
	}
	
	/**
	 * @return Test Suite
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();
		
		// The constructor argument must name a public no-argument method, which JUnit 3 runs by
		// reflection.
		suite.addTest(new XsltTest("basicTransform"));

		return suite;
	}
	
	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	protected final void setUp() {
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	protected final void tearDown() {
	}

	/**
	 * Runs a basic XSLT transformation on the sample data files.
	 */
	public final void basicTransform() {
		// This runs after JUnit has looked up the method, so it only changes the reported name.
		setName("Run the xlst transformation");
		try {
			logger.debug("starting test.");
			// Relative paths resolve against the JVM's working directory.
			assertTrue(Xslt.transform("data/test.xslt", "data/source.xml",
                    "data/output.xml"));    
			logger.debug("Finished with the test.");
		}  catch (Exception e) {
            e.printStackTrace();
            fail("Caught unexpected exception during sql query setup...");
        }
	}
}
