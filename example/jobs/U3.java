import com.nordedex.connected.qa.util.Version;
import com.nordedex.util.BitnessChecker;
import com.nordedex.util.Guid;
import com.nordedex.util.IPList;
import com.nordedex.util.Utility;
import com.nordedex.util.io.ByteStringConverter;

import java.io.File;
import java.nio.file.Files;

/**
 * Job U3: the small helpers, on files made under a temp dir.
 *   example/run U3
 * BitnessChecker runs <user.dir>/Utils/bitness-checker.exe: here user.dir points at stubs/ (its stand-in).
 */
public class U3 {
	public static void main(String[] args) throws Exception {
		org.apache.log4j.BasicConfigurator.configure();
		File dir = Files.createTempDirectory("U3-").toFile();
		File log1 = new File(dir, "agent-1.log");
		File log2 = new File(dir, "agent-2.log");
		Files.write(log1.toPath(), "backup started\n".getBytes());
		Files.write(log2.toPath(), "backup done\n".getBytes());
		log1.setLastModified(log2.lastModified() - 60000);

		System.out.println("latest agent log: " + Utility.getLatestFile(dir, "agent").getName());
		System.out.println("'done' in agent-1.log: " + Utility.searchStringInFile(log1.getPath(), "done")
				+ ", in agent-2.log: " + Utility.searchStringInFile(log2.getPath(), "done"));
		System.out.println("3/7/2012 -> " + Utility.fillZeroInMonthDay("3/7/2012"));
		System.out.println("error text: " + Utility.getErrorMessageWithStackTrace("FAIL: ", new Exception("demo")).split("\n")[0]);

		byte[] base64 = ByteStringConverter.convertStringToByteArray("Grüße");
		System.out.println("Base64 of Grüße: " + new String(base64) + " -> " + ByteStringConverter.convertByteArrayToString(base64));

		File ips = new File(dir, "ips.txt");
		Files.write(ips.toPath(), "10.32.44.43\thost1.example\n10.32.44.44\thost1.example; host1-ro.example\n".getBytes());
		System.out.println("IP list: " + new IPList().readIPList(ips.getPath()));

		Guid.main(args);
		System.setProperty("user.dir", new File("stubs").getAbsolutePath());
		System.out.println("bitness: " + BitnessChecker.getArchitecture() + ", x64: " + BitnessChecker.isX64());
		System.out.print("Version: ");
		Version.main(args);
	}
}
