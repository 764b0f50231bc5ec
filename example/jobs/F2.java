import com.nordedex.connected.testng.common.FileOperation;
import com.nordedex.util.io.FileHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Job F2: check retrieved data against the source through FileOperation. The retrieve (the agent's
 * work) is stood in for by a plain copy of the tree to restoreDir + the full backup path, the layout
 * that FileOperation expects; then one retrieved file is changed and the checks run again.
 *   JAVA_OPTS="-Dimd.cb.backupdir=/tmp/nordedex-sample/Backup/ -Dimd.cb.restoredir=/tmp/nordedex-sample/Restore/" example/run F2
 * Without the -D settings it works under a new temp dir. It turns assertions on itself: FileOperation checks inside asserts.
 */
public class F2 {
	public static void main(String[] args) throws Exception {
		ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true); // FileOperation does its checks inside asserts
		String tmp = System.getProperty("imd.cb.backupdir") == null ? Files.createTempDirectory("F2-").toString() : "";
		String backupDir = System.getProperty("imd.cb.backupdir", tmp + "/Backup/");
		String restoreDir = System.getProperty("imd.cb.restoredir", tmp + "/Restore/");
		String dir = "F2-" + System.currentTimeMillis();
		FileOperation fo = new FileOperation(backupDir, restoreDir);

		fo.lCreateFile(dir, "a.bin", 5000);
		fo.lCreateFile(dir, "sub", "b.bin", 700);
		fo.lCreateFilesInFolder(dir + "/many", "m.txt", 64, 3);

		String backupPath = FileHelper.convertPath(backupDir + "/" + dir);
		String restorePath = FileHelper.convertPath(restoreDir + "/" + backupDir + "/" + dir);
		copyTree(Paths.get(backupPath), Paths.get(restorePath));
		Files.setLastModifiedTime(Paths.get(restorePath, "a.bin"),
				java.nio.file.attribute.FileTime.fromMillis(Files.getLastModifiedTime(Paths.get(backupPath, "a.bin")).toMillis() - 3600000));
		System.out.println("backup tree:    " + backupPath + " (" + new FileHelper().getAllFiles(backupPath).size() + " files)");
		System.out.println("retrieved tree: " + restorePath + " (" + new FileHelper().getAllFiles(restorePath).size() + " files)");

		System.out.println("-- identical trees");
		check("lCompareFiles a.bin", () -> fo.lCompareFiles(dir, "a.bin"));
		check("lCompareFiles sub/b.bin", () -> fo.lCompareFiles(dir, "sub", "b.bin"));
		check("compareFiles many/m1.txt", () -> fo.compareFiles(backupPath + "many", "m1.txt", restorePath + "many", "m1.txt"));
		check("lCheckRetrievedFiles a.bin", () -> fo.lCheckRetrievedFiles(dir, "a.bin"));
		check("lCheckFileSize a.bin", () -> fo.lCheckFileSize(dir, "a.bin"));
		check("checkRetrievedFilesDirSize", () -> fo.checkRetrievedFilesDirSize(backupPath));
		check("lCheckNoRetrievedFiles none.bin", () -> fo.lCheckNoRetrievedFiles(dir, "none.bin"));
		check("lCompareDatesNotEqual a.bin (restored 1h older)", () -> fo.lCompareDatesNotEqual(dir, "a.bin"));
		System.out.println("lCompareFolders: " + fo.lCompareFolders(backupPath, restorePath));
		System.out.println("getFilesInDir(*.txt, 2): " + fo.getFilesInDir(backupPath, 2, "txt").size() + " files");

		System.out.println("-- after appending 10 bytes to the retrieved a.bin");
		FileHelper.appendFileRandomData(restorePath + "a.bin", 10);
		check("lCompareFiles a.bin", () -> fo.lCompareFiles(dir, "a.bin"));
		check("lCheckFileSize a.bin", () -> fo.lCheckFileSize(dir, "a.bin"));
		check("lCompareFiles sub/b.bin", () -> fo.lCompareFiles(dir, "sub", "b.bin"));
		System.out.println("lCompareFolders: " + fo.lCompareFolders(backupPath, restorePath));
	}

	private static void check(String name, Runnable step) {
		try {
			step.run();
			System.out.println("PASS " + name);
		} catch (AssertionError e) {
			System.out.println("FAIL " + name + ": " + e.getMessage());
		}
	}

	private static void copyTree(Path from, Path to) throws Exception {
		try (Stream<Path> walk = Files.walk(from)) {
			for (Path p : (Iterable<Path>) walk::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
	}
}
