/*
 * Checks FileOperation, which creates and changes test data under a backup folder and compares it
 * with retrieved copies under a restore folder. The first test chains the file operations, so
 * later steps use files made by earlier ones. The second test builds a retrieved copy by hand at
 * the path FileOperation expects and then checks the compare methods. They should pass on an
 * identical copy and fail once the copy changes.
 */
package com.nordedex.connected.testng.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordedex.util.io.FileHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileOperationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** F1: test data is created with the asked sizes, changed, copied, moved, renamed and deleted. */
	@Test
	public void createsAndChangesTestData() throws Exception {
		String backup = tmp.newFolder("Backup").getPath();
		FileOperation fo = new FileOperation(backup, tmp.newFolder("Restore").getPath());
		fo.lCreateFile("d", "a.bin", 3000);
		fo.lAppendData("d", "a.bin", 200);
		// The checks below expect part.bin to hold the first 1000 bytes of a.bin.
		fo.lCopyFile("d", "a.bin", "part.bin", 1000, 300);
		fo.lCopyFileToDest("d", "a.bin", "c.bin");
		fo.lRenameFile("d", "c.bin", "r.bin");
		// c.bin is a copy of a.bin, renamed and then moved, so d/moved/r.bin must equal a.bin.
		fo.lMoveFile("d", "r.bin", "d/moved");
		// The checks below read f0.txt and f1.txt in d/x, with f1.txt at 5 bytes.
		fo.lCreateFilesInFolder("d/x", "f.txt", 5, 2);
		fo.lDeleteFile("d/x", "f0.txt");
		fo.lAppendData_FileOpen("d", "h.bin", 1300);
		// The open call writes 1300 bytes and the close call finishes the file, and some of its
		// bytes are above 0x7F.
		fo.lAppendData_FileClose();

		Path d = Paths.get(backup, "d");
		byte[] h = Files.readAllBytes(d.resolve("h.bin"));
		assertEquals(1300, h.length);
		assertTrue(new String(h, StandardCharsets.ISO_8859_1).chars().anyMatch(c -> c > 0x7F));
		// 3000 bytes created plus 200 appended gives 3200.
		assertEquals(3200, Files.size(d.resolve("a.bin")));
		assertArrayEquals(Arrays.copyOf(Files.readAllBytes(d.resolve("a.bin")), 1000), Files.readAllBytes(d.resolve("part.bin")));
		assertArrayEquals(Files.readAllBytes(d.resolve("a.bin")), Files.readAllBytes(d.resolve("moved/r.bin")));
		assertFalse(Files.exists(d.resolve("r.bin")) || Files.exists(d.resolve("x/f0.txt")));
		assertEquals(5, Files.size(d.resolve("x/f1.txt")));
		fo.lDeleteFolder("d/x");
		assertFalse(new File(backup, "d/x").exists());
	}

	/** F2: a compare of an identical retrieved copy passes, of a changed one fails; equal dates fail the not-equal check. */
	@Test
	public void comparesRetrievedData() throws Exception {
		String backup = tmp.newFolder("Backup").getPath(), restore = tmp.newFolder("Restore").getPath();
		FileOperation fo = new FileOperation(backup, restore);
		fo.lCreateFile("d", "a.bin", 2000);
		Path src = Paths.get(backup, "d", "a.bin");
		// A retrieved file sits under the restore folder, followed by the whole backup path and
		// then "d".
		Path ret = Paths.get(FileHelper.convertPath(restore + "/" + backup + "/d"), "a.bin");
		Files.createDirectories(ret.getParent());
		Files.copy(src, ret);
		// The same modification time makes lCompareDatesNotEqual fail below.
		Files.setLastModifiedTime(ret, Files.getLastModifiedTime(src));

		fo.lCompareFiles("d", "a.bin");
		fo.lCheckFileSize("d", "a.bin");
		assertTrue(fo.lCompareFolders(backup + "/d", ret.getParent().toString()));
		try {
			fo.lCompareDatesNotEqual("d", "a.bin");
			fail("equal modification dates passed lCompareDatesNotEqual");
		} catch (AssertionError expected) {
		}

		// One appended byte is enough to make both the folder and the file compare fail.
		FileHelper.appendFileRandomData(ret.toString(), 1);
		assertFalse(fo.lCompareFolders(backup + "/d", ret.getParent().toString()));
		try {
			fo.lCompareFiles("d", "a.bin");
			fail("a changed retrieved file passed lCompareFiles");
		} catch (AssertionError expected) {
		}
	}
}
