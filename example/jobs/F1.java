import com.nordedex.connected.testng.common.FileOperation;
import com.nordedex.util.io.FileHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Date;

/**
 * Job F1: create and change test data under the backup dir through FileOperation.
 *   JAVA_OPTS="-Dimd.cb.backupdir=/tmp/nordedex-sample/Backup/ -Dimd.cb.restoredir=/tmp/nordedex-sample/Restore/" example/run F1
 * Without the -D settings it works under a new temp dir. It turns assertions on itself: FileOperation works inside asserts.
 */
public class F1 {
	public static void main(String[] args) throws Exception {
		ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true); // FileOperation does its work inside asserts
		String tmp = System.getProperty("imd.cb.backupdir") == null ? Files.createTempDirectory("F1-").toString() : "";
		String backupDir = System.getProperty("imd.cb.backupdir", tmp + "/Backup/");
		String restoreDir = System.getProperty("imd.cb.restoredir", tmp + "/Restore/");
		String dir = "F1-" + System.currentTimeMillis();
		FileOperation fo = new FileOperation(backupDir, restoreDir);

		fo.lCreateFile(dir, "a.bin", 10000);                 // 10000 random bytes
		fo.lCreateFile(dir, "sub", "b.bin", 2048);
		fo.lAppendData(dir, "a.bin", 500);                    // -> 10500
		fo.lCopyFile(dir, "a.bin", "part.bin", 4000, 512);    // first 4000 bytes of a.bin
		fo.lCopyFileToDest(dir, "a.bin", "copy.bin");
		fo.lRenameFile(dir, "copy.bin", "renamed.bin");
		fo.lMoveFile(dir, "renamed.bin", dir + "/moved");
		fo.lModifyData(dir, "sub/b.bin", 100);                // overwritten with 100 bytes
		fo.lTouch(dir, "empty.txt");
		fo.lSetFileModDate(dir, "a.bin", "01-Jan-20");
		fo.lSetFileReadOnly(dir, "part.bin");
		fo.createMultipleDirFiles(backupDir + "/" + dir, "tree", "t.dat", 300, 2, 2, false);
		fo.lModifyFiles(20);                                   // each tree file -> 320
		fo.lCreateFilesInFolder(dir + "/gone", "g.txt", 10, 2);
		fo.lDeleteFile(dir + "/gone", "g0.txt");
		fo.lDeleteFolder(dir + "/gone");
		fo.lCreateSymbolicLink(dir, "a.bin", "a.link");

		String root = FileHelper.convertPath(backupDir + "/" + dir);
		System.out.println("Tree under " + root);
		for (String f : new FileHelper().getAllFiles(root)) {
			System.out.println(String.format("  %-28s %6d bytes  %s%s  modified %s", f.substring(root.length()),
					FileHelper.getFileSize(f), PosixFilePermissions.toString(Files.getPosixFilePermissions(Paths.get(f))),
					Files.isSymbolicLink(Paths.get(f)) ? " link" : "", new Date(FileHelper.getFileModDateTime(f))));
		}
		System.out.println("gone/ exists: " + new File(root + "gone").exists());
		System.out.println("part.bin is the first 4000 bytes of a.bin: " + java.util.Arrays.equals(
				Files.readAllBytes(Paths.get(root + "part.bin")),
				java.util.Arrays.copyOf(Files.readAllBytes(Paths.get(root + "a.bin")), 4000)));
	}
}
