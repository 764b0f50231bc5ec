package com.nordedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordedex.util.mac.LS;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * F4: file metadata through the MacAuto tools (stand-ins in stubs/MacAuto, found by Config in the
 * package root) and the Mac listing of a folder.
 */
public class PythonToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Properties saved;

	@Before
	public void keepSystemProperties() {
		saved = (Properties) System.getProperties().clone();
	}

	@After
	public void restoreSystemProperties() {
		System.setProperties(saved);
	}

	@Test
	public void setsAndReadsMetadataAndListsFlags() throws Exception {
		String root = tmp.getRoot().getPath();
		PythonTools pt = new PythonTools();
		pt.generateContentWin(root, "t", "a.txt|b.txt");
		String a = root + "/t/a.txt";
		pt.setAttributes(a, "+H +S");
		assertTrue(pt.getAttributes(a).startsWith("  HS"));
		try {
			pt.setAttributes(a, "+Q");
			fail("a failing WinAttr.py call was not reported");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("ERROR: "));
		}

		System.setProperty("os.name", "Mac OS X");
		pt.setFlags(root + "/t/b.txt", "uchg");
		ArrayList<LS> listing = new LS().getLS(root + "/t");
		assertEquals(4, listing.size()); // ".", "..", a.txt, b.txt; the "total" line is skipped
		assertEquals("b.txt", listing.get(3).getName());
		assertEquals("uchg", listing.get(3).getFlags());
		assertEquals(4096, listing.get(3).getSize());
		// a folder and a file whose names hold a space
		Files.createDirectories(Paths.get(root, "my docs"));
		Files.createFile(Paths.get(root, "my docs", "c d.txt"));
		assertEquals("c d.txt", new LS().getLS(root + "/my docs").get(2).getName());
		// the boot volume, also when its link is old enough that ls shows the year, not the time
		assertEquals("/Volumes/Macintosh HD", PythonTools.getMacRoot());
		assertEquals(0, new ProcessBuilder("touch", "-h", "-d", "2020-01-05", System.getenv("MAC_VOLUMES") + "/Macintosh HD").start().waitFor());
		assertEquals("/Volumes/Macintosh HD", PythonTools.getMacRoot());

		// a link in a folder that isn't there yet
		pt.generateContent(root, "s", "y|sub/x @SYM y");
		assertEquals(Paths.get(root, "s", "y"), Files.readSymbolicLink(Paths.get(root, "s", "sub", "x")));
		// a file whose name also stands in its folder's name
		pt.generateContent(root, "s", "ab/b");
		assertTrue(Files.isRegularFile(Paths.get(root, "s", "ab", "b")));
	}
}
