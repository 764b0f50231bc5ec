/*
 * Gives ArchiveWriter tab-separated input whose Archive row names the output file, then runs it.
 * The test checks that the file holds the remaining rows and that ArchiveSet in the Directory
 * database records account 92 with the file's size.
 */
package com.nordedex.connected.dc.compactor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Job K3: ArchiveWriter writes its input file, runs ArchiveWriter.exe -d -n and records the archive in the database. */
public class ArchiveWriterTest {
	/**
	 * A number from 700000 to 799999 that varies per run, used both as the archive file name and
	 * as ArchiveName.
	 */
	private final String name = Long.toString(700000 + System.nanoTime() % 100000);

	/**
	 * Both files are written to the working folder, so they are deleted there.
	 */
	@After
	public void tearDown() {
		new File(name).delete();
		new File("ArchiveWriter.txt").delete();
	}

	@Test
	public void archiveWrittenAndRecorded() throws Exception {
		ArchiveWriter writer = new ArchiveWriter();
		writer.createArchiveWriterInputFile("92\t1\tArchive\t" + name + "\n92\t2\tHeader\trevcount=1\n92\t3\tRevision\ttdate=5\n");
		writer.runArchiveWriter();
		// The Archive row only names the file; it is not copied into the file.
		assertEquals(Arrays.asList("92\t2\tHeader\trevcount=1", "92\t3\tRevision\ttdate=5"), Files.readAllLines(new File(name).toPath()));
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		try (Connection c = DriverManager.getConnection("jdbc:sqlserver://localhost;DatabaseName=Directory");
				ResultSet rs = c.createStatement().executeQuery("select Account, Size from ArchiveSet where ArchiveName = " + name)) {
			rs.next();
			assertEquals(92, rs.getInt(1));
			assertEquals(new File(name).length(), rs.getLong(2));
		}
	}
}
