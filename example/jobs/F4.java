import com.nordedex.connected.testng.common.FileOperation;
import com.nordedex.util.PythonTools;
import com.nordedex.util.mac.LS;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

/**
 * Job F4: Mac and Windows file metadata through the MacAuto tools (stand-ins: stubs/MacAuto, copied by
 * the build into the package root where Config finds them), and the Mac listing (mac/LS, ls stand-in).
 *   JAVA_OPTS="-ea -Dconfig.path.bootstrap=example/config/test.properties -Dimd.cb.rulesDir=example/config/agent" example/run F4 [folder]
 * The Windows-side methods refuse only on a Mac, so they run here as they are; for the Mac-side methods
 * (guarded by Config.isMac(), i.e. os.name) this program then presents itself as a Mac.
 */
public class F4 {
	public static void main(String[] args) throws Exception {
		String root = args.length > 0 ? args[0] : Files.createTempDirectory("F4-").toString();
		PythonTools pt = new PythonTools();
		System.out.println("MacAuto package: " + pt.getMacPythonAutomation());

		System.out.println("-- Windows attributes, ACLs and streams");
		pt.generateContentWin(root, "win", "a.txt|docs/b.txt|docs/deep/c.txt");
		String a = root + "/win/a.txt";
		pt.setAttributes(a, "+R +H");
		pt.setCryption(a, true);
		System.out.print(pt.getAttributes(a));
		pt.setAcls(a, "-b \"user one|r\" \"everyone|f\" -r \"everyone\" -a \"anon|rw\"");
		System.out.print(pt.getAcls(a));
		pt.setStreams(a, "-w \"Stream 1\" \"ads chars1\" -w s2 xyz -r s2");
		System.out.print(pt.getStreams(a));
		try {
			pt.setAttributes(a, "+Q");
		} catch (RuntimeException e) {
			System.out.println("failing script reported: " + e.getClass().getSimpleName() + ": " + e.getMessage().trim());
		}
		System.out.println("superDelete(" + root + "/win): " + pt.superDelete(root + "/win") + ", still there: " + new File(root + "/win").exists());

		System.out.println("-- Mac label, extended attribute, flags, type/creator, alias, symlink");
		System.setProperty("os.name", "Mac OS X");
		pt.generateContent(root, "mac", "f1.txt|sub/f2.txt|link.txt @SYM f1.txt|alias.txt @ALIAS sub/f2.txt");
		pt.generateTypeCreate(root, "mac", "note.txt @TC TEXT,ttxt");
		String f1 = root + "/mac/f1.txt";
		pt.setLabel(f1, "Red");
		pt.setXAttr(f1, "com.example.owner", "F4 job");
		pt.setFlags(f1, "uchg,hidden");
		pt.setFlags(f1, "nouchg");
		System.out.println("label: " + pt.getLabel(f1).trim() + ", xattr: " + pt.getXAttr(f1, "com.example.owner").trim()
				+ ", flags: " + pt.getFlags(f1).trim());
		System.out.println("note.txt type " + pt.getType(root + "/mac/note.txt") + ", creator " + pt.getCreator(root + "/mac/note.txt"));
		System.out.println("link.txt -> " + Files.readSymbolicLink(new File(root + "/mac/link.txt").toPath())
				+ ", alias.txt refers to " + new String(Files.readAllBytes(new File(root + "/mac/alias.txt").toPath())).trim());
		try {
			pt.setLabel(f1, "Pink");
		} catch (RuntimeException e) {
			System.out.println("failing script reported: " + e.getClass().getSimpleName() + ": " + e.getMessage().trim());
		}
		System.out.println("ls -aOl " + root + "/mac:");
		for (LS ls : new LS().getLS(root + "/mac")) {
			System.out.println(String.format("  %-10s %-12s %6d %s", ls.getMode(), ls.getFlags(), ls.getSize(), ls.getName()));
		}
		System.out.println("Mac root volume: " + PythonTools.getMacRoot());

		System.out.println("-- FileOperation Mac permissions (sudo chmod)");
		FileOperation fo = new FileOperation(root, "");
		fo.modifyACL("mac", "note.txt", "password", "user:sampleuser:allow dir_execute,list,search,readattr");
		fo.modifyPermissions("mac", "note.txt", "password");
		System.out.println("note.txt mode " + PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(root + "/mac/note.txt").toPath()))
				+ ", metadata kept beside it: " + new String(Files.readAllBytes(new File(root + "/mac/._note.txt").toPath())));
		try {
			fo.modifyACL("mac", "note.txt", "password", "sampleuser may read");
		} catch (AssertionError e) {
			System.out.println("bad ACL entry reported: " + e.getMessage());
		}
	}
}
