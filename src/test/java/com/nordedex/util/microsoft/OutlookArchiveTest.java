/*
 * Tests the Outlook-related pieces that need no Outlook: IdLookup's PST-to-EntryID file,
 * ArchiveFile.compare on archives of different lengths, and OutlookMailItem.addMailitem over
 * FakeDispatch objects. IdLookup uses a fixed file name relative to the working directory, so that
 * part runs main in a child JVM whose working directory is the temporary folder. The mail test
 * chains fakes: the namespace returns a folder, the folder's Items property is a collection, and
 * the collection returns the mail object. The puts and Save recorded on that mail object are then
 * checked.
 */
package com.nordedex.util.microsoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordedex.util.ArchiveFile;
import com.nordedex.util.MailItem;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.jinterop.dcom.core.JIVariant;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * M1's parts that run without Outlook: the PST-to-EntryID lookup file, and the mail item that
 * addMailitem writes, here over a fake DCOM namespace.
 */
public class OutlookArchiveTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Run in a JVM of its own inside a temp folder, as IdLookup's file name is fixed. */
	public static void main(String[] args) {
		// Writes two entries and removes the first; the printed line shows what parseFile then
		// returns for each PST.
		IdLookup ids = new IdLookup();
		ids.writeToFile("a.pst", "ID-A");
		ids.writeToFile("b.pst", "ID-B");
		ids.removeFromFile("a.pst");
		System.out.println("a=" + ids.parseFile("a.pst") + ";b=" + ids.parseFile("b.pst"));
	}

	@Test
	public void lookupFileKeepsOtherEntriesOnRemove() throws Exception {
		File dir = tmp.getRoot();
		// Runs this class's main in the temporary folder with the same classpath, with -ea so
		// assert statements are active. Errors are merged into the output so any failure text
		// appears in the assertion messages.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-ea", "-cp",
				System.getProperty("java.class.path"), OutlookArchiveTest.class.getName()).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.contains("a=;b=ID-B"));
		// The file is read back under the name c:\EntryIDLookup.csv relative to the folder; the
		// removed entry is left as a line holding " , " while b.pst keeps its own line.
		assertEquals(Arrays.asList(" , ", "b.pst,ID-B"), Files.readAllLines(new File(dir, "c:\\EntryIDLookup.csv").toPath()));
	}

	/**
	 * An ArchiveFile made only of mail ids; getMailItemById returns null, so these archives suit
	 * only checks decided on the id lists.
	 */
	private static ArchiveFile archive(String... ids) {
		return new ArchiveFile() {
			public List<String> getAllMailId() {
				// A new ArrayList on each call rather than the fixed-size view from Arrays.asList.
				return new ArrayList<String>(Arrays.asList(ids));
			}

			public MailItem getMailItemById(String id) {
				return null;
			}
		};
	}

	@Test
	public void compareListsMailsPastTheEndOfTheShorterArchive() {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		// A writer appender captures the log text, and finally removes it so it stops collecting
		// once this test ends.
		ArchiveFile.logger.addAppender(appender);
		try {
			// Each direction of a length mismatch must fail, and between them the two calls must
			// log both the additional and the missing heading.
			assertFalse(archive().compare(archive("b")));
			assertFalse(archive("a").compare(archive()));
		} finally {
			ArchiveFile.logger.removeAppender(appender);
		}
		assertTrue(log.toString(), log.toString().contains("Following mails are additional:"));
		assertTrue(log.toString(), log.toString().contains("Following mails are missing:"));
	}

	@Test
	public void newMailCarriesWhatTheMailItemSettersSet() throws Exception {
		FakeDispatch mail = new FakeDispatch();
		// Any method called on the mail returns yet another fake, for calls whose result is itself
		// a COM object.
		mail.methods = (name, args) -> new JIVariant[] { new JIVariant(new FakeDispatch().object()) };
		FakeDispatch items = new FakeDispatch();
		items.props.put("Count", new JIVariant(1));
		// Whatever method is called on the collection, the mail fake comes back, so the item
		// addMailitem creates is this one.
		items.methods = (name, args) -> new JIVariant[] { new JIVariant(mail.object()) };
		FakeDispatch folder = new FakeDispatch();
		// The namespace's methods return this folder, whose Items property is the collection
		// above.
		folder.props.put("Items", new JIVariant(items.object()));
		FakeDispatch namespace = new FakeDispatch();
		namespace.methods = (name, args) -> new JIVariant[] { new JIVariant(folder.object()) };

		OutlookMailItem item = new OutlookMailItem();
		item.setTo("to@mail.example");
		item.setCC("cc@mail.example");
		item.setBCC("bcc@mail.example");
		item.setSubject("Subject 1");
		item.setBodyText("Body 1");
		// FOLDER-ID goes to the namespace, whose fake ignores its arguments and returns the
		// folder.
		assertTrue(item.addMailitem(namespace.object(), "FOLDER-ID"));
		// The recorded calls must include a put for each recipient field, the subject and the
		// body, plus a Save; the message lists every recorded call if one is missing.
		assertTrue(mail.calls.toString(), mail.calls.containsAll(Arrays.asList("put To=to@mail.example", "put CC=cc@mail.example",
				"put BCC=bcc@mail.example", "put Subject=Subject 1", "put Body=Body 1", "callMethod Save")));
	}
}
