/*
 * Compares mbox mail files and reports their statistics through the mailDB tools, whose location
 * comes from the imd.mailDB.location property or a setter. Three small mbox files are written
 * here: a and b hold the same text, while c differs only in its subject. Comparison must succeed
 * for a against b, fail and log the differing subject for c, and fail when a file is missing.
 * Stats likewise succeed only for a file that exists.
 */
package com.nordedex.util.microsoft;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * M4: the mail tools (stand-ins in stubs/bin/mailDB) on mbox files made here.
 */
public class MailDBTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String mbox(String name, String subject) throws Exception {
		File f = tmp.newFile(name);
		// Every message gets the same sender, recipient, date and Message-ID, so the files can
		// differ only where the subject does.
		Files.write(f.toPath(), ("From qa@mail.example Thu Dec 17 10:00:00 2026\nFrom: qa@mail.example\nTo: to@mail.example\n"
				+ "Subject: " + subject + "\nMessage-ID: <1@mail.example>\n\nBody text\n\n").getBytes(StandardCharsets.US_ASCII));
		return f.getPath();
	}

	@Test
	public void comparesAndCountsMailFiles() throws Exception {
		System.setProperty("imd.mailDB.location", "stubs/bin/mailDB");
		String a = mbox("a.mbox", "Hello"), b = mbox("b.mbox", "Hello"), c = mbox("c.mbox", "Changed");
		File excl = tmp.newFile("exclusions.txt"), log = new File(tmp.getRoot(), "compare.log");
		// The exclusion file names Date, a header the comparison is told to leave out.
		Files.write(excl.toPath(), "Date\n".getBytes(StandardCharsets.US_ASCII));
		MailDBCompare cmp = new MailDBCompare(a, b, "pw", 3, excl.getPath(), log.getPath());
		cmp.setMailDbPath("stubs/bin/mailDB");
		assertTrue(cmp.compareMailFiles());
		// Only the second file changes, so the same settings now compare a against c.
		cmp.setMailFile2(c);
		assertFalse(cmp.compareMailFiles());
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("Subject 'Hello' vs 'Changed'"));
		cmp.setMailFile2(a + ".missing");
		assertFalse(cmp.compareMailFiles());
		// the default constructor finds the executable where the property says
		MailDBCompare byProperty = new MailDBCompare();
		// The settings the other constructor took are set one by one, to check that the default
		// constructor finds the tools through the property.
		byProperty.setMailFile1(a);
		byProperty.setMailFile2(b);
		byProperty.setCompareLevel(3);
		byProperty.setExclusionFile(excl.getPath());
		byProperty.setLogFile(log.getPath());
		byProperty.setPassword("pw");
		assertTrue(byProperty.compareMailFiles());

		assertTrue(new MailDBStats(a, "pw").getMailFileStats());
		assertFalse(new MailDBStats(a + ".missing", "pw").getMailFileStats());
		System.clearProperty("imd.mailDB.location");
	}
}
