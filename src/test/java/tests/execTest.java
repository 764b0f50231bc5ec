/*
 * Checks how long the caller waits when Exec runs a five-second sleep. Each test stamps a Date
 * before and after the run call and compares the gap with 5000 ms. The foreground run must take at
 * least that long, and the background run must return sooner.
 */
package tests;

import com.nordedex.util.Exec;

import java.util.Date;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.apache.log4j.Logger;

/**
 * Tests foreground and background execution of external commands.
 */
public class execTest extends TestCase {

	private final Logger logger = Logger.getLogger("tests.Exec");
	
	/**
	 * @param myName the test name
	 */
	public execTest(String myName) {
		super(myName);
	}
	
	/**
	 * @param args arguments to main
	 */
	public final void main(String[] args) {
	}
	
	/**
	 * @return Test Suite
	 */
	public static Test suite() {
		// Each test is built with the name of the method it runs, because a JUnit 3 TestCase picks
		// the method to invoke by that name.
		TestSuite suite = new TestSuite();
		
		suite.addTest(new execTest("sleepBlockTest"));
		suite.addTest(new execTest("sleepUnblockedTest"));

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
	 * Runs a sleep command in the foreground and checks that the caller waits for it.
	 */
	public final void sleepBlockTest() {
		setName("Execute sleep exec command and make sure that system is locked for the given time");
		try {
			Exec thisExec = new Exec();
			thisExec.execLine("sleep 5");
			logger.debug("Launching the sleep to simulate the hang.");
            Date startDate = new Date();
            // For the test to pass, this call must not return until the sleep command exits.
            thisExec.runForeground();
            
            Date endDate = new Date();
            
            // The gap is in milliseconds. A foreground run that waited for the whole sleep gives
            // about 5000 or more, so anything under 5000 shows it did not block.
            Long lDiff = endDate.getTime() - startDate.getTime();
            if (lDiff < 5000) {
                logger.error("The difference is: " + lDiff.toString());
                fail("The sleep was shorter then expected");
            }
			logger.debug("Finished with the test.");
		}  catch (Exception e) {
            e.printStackTrace();
            fail("Caught unexpected exception during sql query setup...");
        }
	}

	/**
	 * Runs a sleep command in the background and checks that the caller is not blocked.
	 */
	public final void sleepUnblockedTest() {
		setName("Execute sleep exec command and make sure that system is not locked for the given time");
		try {
			Exec thisExec = new Exec();
			thisExec.execLine("sleep 5");
			logger.debug("Launching the sleep to simulate the hang. but this should not be locked.");
            Date startDate = new Date();
            thisExec.runBackground();
            // Right after the background launch, the worker thread reached through runInstance
            // should still be running the five-second sleep.
            assertTrue("This thread should be alive", thisExec.runInstance.tThisThread.isAlive());
            
            
            Date endDate = new Date();
            
            Long lDiff = endDate.getTime() - startDate.getTime();
            // A gap of 5000 ms or more means the background launch held the caller for the full
            // length of the sleep.
            if (lDiff >= 5000) {
                logger.error("The difference is: " + lDiff.toString());
                fail("The thread is locking, where it shouldn't be");
            }
			logger.debug("Finished with the test.");
            // Log notice that the sleep command may still be running in the background after the
            // test's checks are done.
            logger.info("Java may look like it's hanging, but it's just waiting for sleep to finish.  Please be patient!");
		}  catch (Exception e) {
            e.printStackTrace();
            fail("Caught unexpected exception during sql query setup...");
        }
	}
}
