/*
 * Exercises small helpers one after another: finding the newest matching log and searching its
 * text, zero-padding a date, Base64 conversion of UTF-8 text, and reading addresses from an IP
 * list file. It also checks reporting the JVM's bitness and the two-way base 36 conversion in
 * Guid.
 */
package com.nordedex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordedex.util.io.ByteStringConverter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job U3: the small helpers -- Utility, FilenameFilterImpl, ByteStringConverter, Guid, IPList, BitnessChecker.
 */
public class UtilityHelpersTest {

	@Test
	public void helpers() throws Exception {
		File dir = Files.createTempDirectory("u3").toFile();
		File older = new File(dir, "agent-1.log");
		File newer = new File(dir, "agent-2.log");
		Files.write(older.toPath(), "started\n".getBytes());
		Files.write(newer.toPath(), "backup done\n".getBytes());
		Files.write(new File(dir, "other.txt").toPath(), "x".getBytes());
		// Moving the older file back a minute makes the choice by modification time clear-cut;
		// other.txt does not match agent and must not be picked.
		older.setLastModified(newer.lastModified() - 60000);
		assertEquals(newer, Utility.getLatestFile(dir, "agent"));
		assertTrue(Utility.searchStringInFile(newer.getPath(), "done"));
		assertFalse(Utility.searchStringInFile(older.getPath(), "done"));
		assertEquals("03/07/2012", Utility.fillZeroInMonthDay("3/7/2012"));

		byte[] base64 = ByteStringConverter.convertStringToByteArray("Grüße");
		// Grüße becomes seven UTF-8 bytes, since ü and ß take two each, so Base64 gives three full
		// groups plus one byte: twelve characters ending in ==.
		assertArrayEquals("R3LDvMOfZQ==".getBytes(), base64);
		assertEquals("Grüße", ByteStringConverter.convertByteArrayToString(base64));

		File ips = new File(dir, "ips.txt");
		// Each address may be followed by a tab and host names or by nothing, and only the address
		// is kept.
		Files.write(ips.toPath(), "10.1.2.3\thost1\n10.1.2.4\thost2; host2-ro\n10.1.2.5\n".getBytes());
		assertEquals(Arrays.asList("10.1.2.3", "10.1.2.4", "10.1.2.5"), new IPList().readIPList(ips.getPath()));

		String userDir = System.getProperty("user.dir");
		try {
			// user.dir points at stubs only for this lookup and is restored in finally, so later
			// tests see the real working directory.
			System.setProperty("user.dir", new File(userDir, "stubs").getPath());
			assertTrue(BitnessChecker.getArchitecture().matches("(32|64)-bit"));
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}

	@Test
	public void guidDigitsReadBackAsTheirValue() {
		// base 36 with digits worth 1 to 36, as getAAlpha reads them: 0 is "", 36 "z", 37 "00"
		Guid guid = new Guid();
		// Each value must survive getAString and then getAAlpha unchanged, including 0 and the
		// carry from 36 to 37.
		for (long value : new long[] { 0, 36, 37, 1000000000L })
			assertEquals(value, guid.getAAlpha(guid.getAString(value)));
		assertEquals("00", guid.getAString(37));
	}
}
