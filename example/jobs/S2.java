import com.nordedex.util.STAF.FileService;
import com.nordedex.util.testng.qaSTAF.qaSTAFFileService;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Job S2: the remote file service through STAF: exists, type, mkdir, copy, get file, delete.
 *   example/run S2 [machine]      (default "winhost"; a C:\ path is kept under $STAF_DRIVES, default /tmp/staf-drives)
 */
public class S2 {
	public static void main(String[] args) throws Exception {
		String machine = args.length > 0 ? args[0] : "winhost";
		Path dir = Files.createTempDirectory("S2-");
		Files.createDirectories(dir.resolve("src/sub"));
		Files.write(dir.resolve("src/a.txt"), "file a\n".getBytes());
		Files.write(dir.resolve("src/sub/b.txt"), "file b\n".getBytes());
		String d = dir.toString();

		qaSTAFFileService qfs = new qaSTAFFileService("S2");
		System.out.println("exists src/a.txt: " + qfs.exists(machine, d + "/src/a.txt") + ", isFile: " + qfs.isFile(machine, d + "/src/a.txt")
				+ ", isFile(src): " + qfs.isFile(machine, d + "/src") + ", exists missing: " + qfs.exists(machine, d + "/missing"));
		qfs.copyFolder("local", d + "/src", machine, d + "/copy");
		qfs.copyFile(machine, d + "/src/a.txt", "local", d + "/files/a-copy.txt");
		System.out.println("copied folder, sub/b.txt reads: " + qfs.getFile(machine, d + "/copy/sub/b.txt").trim()
				+ "; copied file reads: " + qfs.getFile("local", d + "/files/a-copy.txt").trim());
		qfs.mkdir(machine, "C:\\S2 example\\made");
		System.out.println("mkdir C:\\S2 example\\made -> exists: " + qfs.exists(machine, "C:\\\\S2 example\\\\made"));
		System.out.println("rmdir copy rc=" + qfs.rmdir(machine, d + "/copy").rc + ", exists after: " + qfs.exists(machine, d + "/copy"));
		try {
			qfs.getFile(machine, d + "/missing.txt");
		} catch (Exception e) {
			System.out.println("getFile missing -> " + e.getMessage());
		}

		FileService fs = new FileService();
		fs.mkdir(machine, d + "/fs made/deep");
		fs.copyFile("local", d + "/src/a.txt", machine, d + "/fs made/deep/a.txt");
		System.out.println("FileService exists: " + fs.exists(machine, d + "/fs made/deep/a.txt") + ", isFile: " + fs.isFile(machine, d + "/fs made/deep/a.txt")
				+ ", reads: " + fs.getFile(machine, d + "/fs made/deep/a.txt").trim());
		fs.remove(machine, d + "/fs made");
		System.out.println("FileService removed: " + !fs.exists(machine, d + "/fs made"));
		try {
			fs.copyFolder(machine, d + "/missing", "local", d + "/x");
		} catch (Exception e) {
			System.out.println("copyFolder missing -> " + e.getMessage());
		}
	}
}
