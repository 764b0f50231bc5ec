import com.nordedex.util.io.Xslt;

import java.io.File;
import java.nio.file.Files;

/**
 * Job U2: an XSLT transform through Xslt (Ant's XSLTProcess).
 *   example/run U2 [stylesheet source.xml]    (default: data/test.xslt data/source.xml; output under a temp dir)
 */
public class U2 {
	public static void main(String[] args) throws Exception {
		String xslt = args.length > 1 ? args[0] : "data/test.xslt";
		String src = args.length > 1 ? args[1] : "data/source.xml";
		File out = new File(Files.createTempDirectory("U2-").toFile(), "output.xml");

		boolean done = Xslt.transform(xslt, src, out.getPath());
		System.out.println("transform " + src + " with " + xslt + ": " + done);
		if (done) {
			System.out.println(new String(Files.readAllBytes(out.toPath()), "UTF-8"));
		}
	}
}
