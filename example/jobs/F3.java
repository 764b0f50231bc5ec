import com.nordedex.connected.testng.common.FileOperation;
import com.nordedex.connected.testng.common.WindowsOperation;
import com.nordedex.util.microsoft.CACLS;
import com.nordedex.util.microsoft.Cipher;
import com.nordedex.util.microsoft.EFSInfo;
import com.nordedex.util.microsoft.FSUtil;
import com.nordedex.util.microsoft.NetUser;
import com.nordedex.util.microsoft.XCopy;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Job F3: Windows file-system features through FileOperation and the wrappers, on test data made under
 * a temp dir: EFS, sparse, hard links, ACLs, xcopy, local users.
 *   example/run F3
 * Settings (set here unless given): -Dimd.agent.system32Dir=stubs/bin/system32 and
 * -Dimd.agent.toolsDir=stubs/bin/system32 (the cacls/cipher/efsinfo/fsutil/xcopy/net stand-ins).
 */
public class F3 {
	public static void main(String[] args) throws Exception {
		// FileOperation does its steps inside assert statements: they run only with assertions on.
		ClassLoader.getSystemClassLoader().setDefaultAssertionStatus(true);
		System.setProperty("imd.agent.system32Dir", System.getProperty("imd.agent.system32Dir", "stubs/bin/system32"));
		System.setProperty("imd.agent.toolsDir", System.getProperty("imd.agent.toolsDir", "stubs/bin/system32"));
		Path top = Files.createTempDirectory("f3");
		String backup = top.resolve("Backup").toString();
		FileOperation fo = new FileOperation(backup, top.resolve("Restore").toString());
		fo.lCreateFile("d", "a.bin", 3000);
		String d = backup + "/d";
		Cipher cipher = new Cipher();

		fo.encryptFile("d", "a.bin");
		System.out.println("encrypted a.bin          -> " + cipher.isEncrypted(d, "a.bin"));
		String user = System.getenv("USERNAME") != null ? System.getenv("USERNAME") : System.getProperty("user.name");
		String dom = System.getenv("USERDOMAIN") != null ? System.getenv("USERDOMAIN")
				: new String(Files.readAllBytes(Path.of("/proc/sys/kernel/hostname"))).trim().split("\\.")[0].toUpperCase();
		System.out.println("encrypted by " + dom + "\\" + user + " -> " + new EFSInfo().isEncryptedByThisUser(d, "a.bin", dom, user));
		System.out.println("decrypt a.bin            -> " + cipher.decryptFile(d, "a.bin") + ", encrypted now " + cipher.isEncrypted(d, "a.bin"));
		fo.encryptBackupFolder("d");
		System.out.println("folder d encrypted       -> " + cipher.isEncrypted(backup, "d"));
		System.out.println("new EFS key thumbprint   -> " + cipher.createCertificate(Cipher.ECC.KEYSIZE_256));

		fo.setSparseFlag("d", "a.bin");
		fo.createHardlinkFile("d", "a.bin", "link.bin");
		System.out.println("hard link same file      -> " + Files.isSameFile(Path.of(d, "a.bin"), Path.of(d, "link.bin")));
		System.out.println("hard link again          -> " + new FSUtil().createHardlink(d, "link.bin", d, "a.bin"));
		fo.windowsCopyFileTo("d", "copies", "a.bin");
		System.out.println("xcopy'd size             -> " + Files.size(Path.of(backup, "copies", "a.bin")));
		System.out.println("xcopy missing file       -> " + new XCopy().copyFile(d + "\\none.bin", backup));

		fo.applyPermissionToFile("d", "a.bin", "QADOM", "qauser", CACLS.ACCESS_PERMISSION_READ);
		CACLS cacls = new CACLS();
		System.out.println("ACL QADOM\\qauser         -> " + (char) cacls.readPermission(d, "a.bin", "QADOM", "qauser"));
		fo.replacePermissionToFile("d", "a.bin", "QADOM", "qauser", CACLS.ACCESS_PERMISSION_CHNAGE);
		System.out.println("ACL after replace        -> " + (char) cacls.readPermission(d, "a.bin", "QADOM", "qauser"));
		System.out.println("ACL of unknown user      -> " + cacls.readPermission(d, "a.bin", "QADOM", "nobody"));

		WindowsOperation wo = new WindowsOperation();
		wo.addUser("qaf3user", "Pa55word");
		System.out.println("net user add             -> done");
		wo.deleteUser("qaf3user");
		System.out.println("net user delete          -> done");
		System.out.println("delete unknown user      -> " + new NetUser().deleteUser("qaf3user"));
	}
}
