/*
 * Runs Win32's process, window and service calls against a real child process and a service made
 * with sc, and reads and sets the clock through a WMI dispatch built in the test. The process
 * tests copy /bin/sleep under a name ending in .exe and start it, so the image-name lookups have
 * something to find. Each child is force-killed in a finally block, and the service is deleted the
 * same way. The clock test builds its dispatch objects by hand and sets them into Win32's private
 * field by reflection, so no WMI connection is ever opened.
 */
package com.nordedex.util.microsoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nordedex.connected.testng.common.CorruptorTest;
import com.nordedex.connected.testng.common.WindowsOperation;
import com.nordedex.util.Utility;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.jinterop.dcom.core.JIArray;
import org.jinterop.dcom.core.JIString;
import org.jinterop.dcom.core.JIVariant;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * W1 through the tasklist/taskkill/cscript/cmd.exe/sc stand-ins of stubs/bin (on PATH in the test run) on a
 * real process; W3's clock over a fake WMI dispatch, as no WMI host is at hand.
 */
public class Win32Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findsActivatesAndKillsARealProcess() throws Exception {
		// The image name is unique to this test, so the lookups below match only the child started
		// here.
		File exe = new File(tmp.getRoot(), "qaw1proc.exe");
		Files.copy(Paths.get("/bin/sleep"), exe.toPath());
		ProcessBuilder pb = new ProcessBuilder(exe.getPath(), "60");
		// The title checks below expect to see this process under the title given through its
		// environment.
		pb.environment().put("WINDOWTITLE", "QA W1 Window");
		Process p = pb.start();
		try {
			Win32 w = new Win32();
			assertTrue(w.processExists("qaw1proc.exe"));
			assertEquals(String.valueOf(p.pid()), w.getProcessId("qaw1proc.exe"));
			assertTrue(w.isWindowExist("QA W1 Window"));
			assertFalse(w.isWindowExist("No Such QA Window"));
			// The title is passed with its own quotes.
			assertTrue(w.activateWindow("\"QA W1 Window\""));
			assertTrue(w.processKill("qaw1proc.exe"));
			// The wait is bounded, so a kill that does nothing fails the test instead of hanging
			// it. Once the process is gone, the lookup returns false, the id is null and a second
			// kill returns false.
			assertTrue(p.waitFor(10, TimeUnit.SECONDS));
			assertFalse(w.processExists("qaw1proc.exe"));
			assertNull(w.getProcessId("qaw1proc.exe"));
			assertFalse(w.processKill("qaw1proc.exe"));
		} finally {
			// The child sleeps for 60 seconds, so it is killed here in case an assertion failed
			// before processKill.
			p.destroyForcibly();
		}
	}

	@Test
	public void utilityFindsModulesAndKillsByImageName() throws Exception {
		File exe = new File(tmp.getRoot(), "qaw1util.exe");
		Files.copy(Paths.get("/bin/sleep"), exe.toPath());
		Process p = new ProcessBuilder(exe.getPath(), "60").start();
		try {
			// The wildcard is meant to match a module that sleep has loaded. A name no process
			// loads gives false.
			assertTrue(Utility.isModuleAssociatedWithImage("qaw1util.exe", "libc*", "localhost", "qauser", "pw"));
			assertFalse(Utility.isModuleAssociatedWithImage("qaw1util.exe", "nosuchmodule.dll", "localhost", "qauser", "pw"));
			// killProcess returns 0 when the process was killed. After the wait confirms it is
			// gone, the remote kill of the same image name is expected to return 128.
			assertEquals(0, Utility.killProcess("qaw1util.exe"));
			assertTrue(p.waitFor(10, TimeUnit.SECONDS));
			assertEquals(128, Utility.killProcessOnRemoteMachine("localhost", "qauser", "pw", "qaw1util.exe"));
		} finally {
			p.destroyForcibly();
		}
	}

	@Test
	public void startupModeRoundTripsThroughSc() throws Exception {
		// The JVM's pid in the name keeps services from separate runs apart.
		String svc = "QaW1Svc" + ProcessHandle.current().pid();
		// The service is created with demand start, which the first getServiceStartupMode call
		// reads back as STARTUP_MANUAL. Its exit code must be 0, or nothing below runs.
		assertEquals(0, new ProcessBuilder("sc", "create", svc, "binPath=", "sleep 60", "start=", "demand").start().waitFor());
		try {
			Win32 w = new Win32();
			assertEquals(Win32.STARTUP_MANUAL, w.getServiceStartupMode(svc));
			Win32 r = new Win32("winhost", "winhost", "qauser", "pw");
			// An upper-cased name is still found, so the lookup ignores case. A name with an extra
			// character is not found.
			assertTrue(r.serviceExists(svc.toUpperCase()));
			assertFalse(r.serviceExists(svc + "x"));
			assertTrue(r.serviceStartStop(svc, 1));
			assertTrue(r.serviceStartStop(svc, 2));
			assertTrue(r.serviceStartStop(svc, 0));
			// After operation 0 the service must read back as stopped.
			assertEquals(Win32.STATUS_STOPPED, r.serviceState(svc));
			// Operation 1 runs again, so the reflective lserviceStop below starts from the same
			// state as after the first operation 1 and has to stop the service itself.
			assertTrue(r.serviceStartStop(svc, 1));
			// WindowsOperation run as in a JVM started without -ea stops it all the same
			ClassLoader plain = CorruptorTest.withoutAssertions();
			// Classes from this loader differ from the test's own Win32 and WindowsOperation, so
			// they cannot be cast and must be built and called by reflection. The constructor
			// lookup uses w32.getClass(), the loader's own Win32.
			Object w32 = plain.loadClass(Win32.class.getName()).getConstructor(String.class, String.class, String.class, String.class)
				.newInstance("winhost", "winhost", "qauser", "pw");
			Object op = plain.loadClass(WindowsOperation.class.getName()).getConstructor(w32.getClass(), boolean.class).newInstance(w32, false);
			op.getClass().getMethod("lserviceStop", String.class).invoke(op, svc);
			assertEquals(Win32.STATUS_STOPPED, r.serviceState(svc));
			// Disabling is read back through the local Win32. For a service that does not exist,
			// the set returns false and the get returns STARTUP_UNKNOWN.
			assertTrue(w.setServiceStartupMode(svc, Win32.STARTUP_DISABLED));
			assertEquals(Win32.STARTUP_DISABLED, w.getServiceStartupMode(svc));
			assertFalse(w.setServiceStartupMode(svc + "x", Win32.STARTUP_AUTOMATIC));
			assertEquals(Win32.STARTUP_UNKNOWN, w.getServiceStartupMode(svc + "x"));
		} finally {
			// The delete's exit code is ignored, so cleanup never hides the real failure.
			new ProcessBuilder("sc", "delete", svc).start().waitFor();
		}
	}

	@Test
	public void readsAndSetsTheClockAsCimDates() throws Exception {
		// This row answers the Win32_LocalTime query with the six clock fields as separate integer
		// properties.
		FakeDispatch time = new FakeDispatch();
		int[] fields = { 2026, 3, 4, 5, 6, 7 };
		String[] names = { "Year", "Month", "Day", "Hour", "Minute", "Second" };
		for (int i = 0; i < names.length; i++)
			time.props.put(names[i], new JIVariant(fields[i]));
		FakeDispatch os = new FakeDispatch();
		// The OS row gives LastBootuptime as a CIM datetime string, whose trailing +060 is the
		// offset that later appears in the time that is sent.
		os.props.put("LastBootuptime", new JIVariant(new JIString("20261201083000.500000+060")));
		// A one-element array lets the lambda record the first argument of the method called on
		// the OS object. The call reports result 0.
		String[] sent = new String[1];
		os.methods = (name, args) -> {
			sent[0] = ((JIString) args[0]).getString();
			return new JIVariant[] { new JIVariant(0) };
		};
		FakeDispatch wmi = new FakeDispatch();
		// Every query is answered by the same lambda. A query that names Win32_LocalTime gets the
		// time row, and any other query gets the OS row.
		wmi.methods = (name, args) -> {
			FakeDispatch row = ((JIString) args[0]).getString().contains("Win32_LocalTime") ? time : os;
			FakeDispatch set = new FakeDispatch();
			// JIArray sizes its members for the wire when built, so the object goes in afterwards.
			JIVariant[] members = { new JIVariant(0) };
			set.enumItems.add(new Object[] { new JIArray(members) });
			members[0] = new JIVariant(row.object());
			// The result set shows its one row through a _NewEnum property, whose enumeration
			// yields one JIArray that holds the row.
			FakeDispatch rows = new FakeDispatch();
			rows.props.put("_NewEnum", new JIVariant(set.object()));
			return new JIVariant[] { new JIVariant(rows.object()) };
		};
		Win32 w = new Win32("localhost", "localhost", "qauser", "pw");
		// Setting the private connection field directly means Win32 uses this dispatch without
		// connecting.
		Field f = Win32.class.getDeclaredField("wbemServicesDispatch");
		f.setAccessible(true);
		f.set(w, wmi.object());

		// The six integer fields come back as one Date, checked in this fixed format.
		assertEquals("2026-03-04 05:06:07", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(w.getSystemTime()));
		// The static flag is saved and put back in finally, so whatever lsetSystemDate or its
		// setup does to it does not leak into other tests.
		boolean approach = WindowsOperation.bTestCompactorApproach;
		try {
			// init() finds no WMI here and keeps the fake connection
			new WindowsOperation(w, false).lsetSystemDate(2);
		} finally {
			WindowsOperation.bTestCompactorApproach = approach;
		}
		// With argument 2, the day moves from 04 to 06. Hour, minute and second are unchanged, the
		// microseconds are zero and the offset is the +060 taken from LastBootuptime.
		assertEquals("20260306050607.000000+060", sent[0]);
	}
}
