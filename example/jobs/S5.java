import com.nordedex.util.testng.qaSTAF.Python.RemoteResponse;
import com.nordedex.util.testng.qaSTAF.Python.STAFContent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.ArrayList;

/**
 * Job S5 through qaSTAF: run the MacAuto Content.py on a machine (the STAF stand-in serves every name
 * here) with a package dir this program makes (a link to stubs/MacAuto under a temp dir).
 *   example/run S5 [machine] [--count N] [--tag T] [NAME=SIZE,...]
 * The mains (fixed package locations): example/run com.nordedex.util.STAF.Python.PythonTools local,
 * example/run com.nordedex.util.STAF.Python.Content local (see the README for the settings).
 */
public class S5 {
	public static void main(String[] args) throws Exception {
		String machine = args.length > 0 ? args[0] : "local";
		ArrayList<String> ops = new ArrayList<String>(args.length > 1
				? Arrays.asList(args).subList(1, args.length) : Arrays.asList("--count 3", "--tag s5", "A=100, B=2048"));
		Path root = Files.createTempDirectory("S5-");
		Files.createSymbolicLink(root.resolve("MacAuto"), Paths.get("stubs/MacAuto").toAbsolutePath());
		STAFContent content = new STAFContent(machine, root.toString());
		content.setOperation(ops);
		RemoteResponse rr = content.invoke("5m");
		System.out.println("rc " + rr.returnCode + ", output:\n" + rr.returnText);
	}
}
