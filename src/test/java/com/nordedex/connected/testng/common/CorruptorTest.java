/*
 * Checks that Corruptor edits and deletes the archive that holds a file. Corruptor finds the
 * archive through rows that link the file's path and name to an archive name and a volume folder.
 * setUp writes one archive file and the Directory rows that lead to it, once for the whole class.
 * The test edits a header field and a revision field and reads the file back. It repeats one edit
 * with assertions off in a separate class loader, then deletes the archive set. The last part
 * restores only the database row, so both later calls must fail with the AssertionError messages
 * checked.
 */
package com.nordedex.connected.testng.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordedex.util.io.FileHelper;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job D8: Corruptor damages and removes the archive that holds a file, found through the stand-in's Directory rows. */
public class CorruptorTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * nanoTime gives each run a server name of its own, so rows from another run are not seen.
	 */
	private static final String SERVER = "d8-" + System.nanoTime();
	private static File archive;

	private static Object sql(String query) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sqlserver://" + SERVER + ";DatabaseName=Directory", "u", "p");
				Statement st = c.createStatement()) {
			// Returns null for statements that produce no result set, otherwise the first column
			// of the first row.
			if (!st.execute(query)) {
				return null;
			}
			ResultSet rs = st.getResultSet();
			rs.next();
			return rs.getObject(1);
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		System.setProperty("imd.cb.dc.PrimaryServer", SERVER);
		System.setProperty("imd.cb.backupdir", tmp.getRoot() + "/Backup/");
		// Corruptor reads the server, backup folder and account from these properties; account 81
		// matches the rows and the archive's folder.
		System.setProperty("imd.cb.user", "81");
		File customers = tmp.newFolder("Customers");
		archive = new File(customers, "81/7001");
		archive.getParentFile().mkdirs();
		// A header line and a revision line, each tab-separated and ending in the key=value fields
		// the corruptor edits.
		Files.write(archive.toPath(), Arrays.asList("81\t2\tHeader\ttype=1\trevcount=2", "81\t3\tRevision\ttdate=50\tflags=0"));
		sql("insert into Volumes (Id, LocalPath) values (1, '" + customers.getPath() + "')");
		sql("insert into PathNames (NameId, Name) values (1, '" + FileHelper.convertPath(tmp.getRoot() + "/Backup/d") + "')");
		// The rows form a chain: file 'f' under path 1 is in archive 7001, which is on volume 1,
		// whose LocalPath is the Customers folder, so the archive resolves to Customers/81/7001.
		sql("insert into FileIndex (Account, PathId, FileName, Tdate, ArchiveName) values (81, 1, 'f', 50, 7001)");
		sql("insert into ArchiveSet (Account, ArchiveName, VolumeId) values (81, 7001, 1)");
	}

	@AfterClass
	public static void tearDown() {
		System.clearProperty("imd.cb.dc.PrimaryServer");
		new File("ArchiveCorruptor.txt").delete();
		// listFiles returns null if the directory cannot be read, hence the empty-array fallback.
		File[] old = new File(".").listFiles((d, n) -> n.matches("In_\\d+\\.txt"));
		for (File f : old == null ? new File[0] : old) {
			f.delete();
		}
	}

	/** The project's classes in a loader of their own, with assertions off. */
	public static ClassLoader withoutAssertions() {
		ClassLoader loader = new URLClassLoader(new URL[] {Corruptor.class.getProtectionDomain().getCodeSource().getLocation()},
				Corruptor.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Classes outside com.nordedex still come from the parent loader; only the
				// project's classes are defined again here.
				if (!name.startsWith("com.nordedex."))
					return super.loadClass(name, resolve);
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			}
		};
		// Default assertion status only applies to classes this loader defines afterwards, so it
		// is set before anything is loaded.
		loader.setDefaultAssertionStatus(false);
		return loader;
	}

	@Test
	public void corruptAndDeleteArchive() throws Exception {
		Corruptor c = new Corruptor();
		c.lCorruptHeaderPrimary("d", "f", "revcount", 1, 259);
		c.lCorruptRevisionPrimary("d", "f", "flags", 1, 4);
		assertEquals(Arrays.asList("81\t2\tHeader\ttype=1\trevcount=3", "81\t3\tRevision\ttdate=50\tflags=4"),
			Files.readAllLines(archive.toPath()));
		// run as in a JVM started without -ea, it corrupts all the same
		Object plain = withoutAssertions().loadClass(Corruptor.class.getName()).getDeclaredConstructor().newInstance();
		plain.getClass().getMethod("lCorruptRevisionPrimary", String.class, String.class, String.class, int.class, long.class)
			.invoke(plain, "d", "f", "flags", 1, 6L);
		assertEquals("81\t3\tRevision\ttdate=50\tflags=6", Files.readAllLines(archive.toPath()).get(1));
		c.ldeletePrimaryArchiveset("d", "f");
		assertFalse(archive.exists());
		// Deletion removes both the file on disk and the account's ArchiveSet row.
		assertEquals(0L, ((Number) sql("select count(*) from ArchiveSet where Account = 81")).longValue());
		// its row back, the archive file still gone: the corruptor's failure is reported
		sql("insert into ArchiveSet (Account, ArchiveName, VolumeId) values (81, 7001, 1)");
		try {
			c.lCorruptHeaderPrimary("d", "f", "revcount", 1, 259);
			throw new IllegalStateException("corrupting a missing archive passed");
		} catch (AssertionError e) {
			assertEquals("Couldn't corrupt header in archive", e.getMessage());
		}
		try {
			c.lDeleteArchivePrimary("d", "f");
			throw new IllegalStateException("deleting a missing archive passed");
		} catch (AssertionError e) {
			assertTrue(e.getMessage().startsWith("Unable to delete archive"));
		}
	}
}
