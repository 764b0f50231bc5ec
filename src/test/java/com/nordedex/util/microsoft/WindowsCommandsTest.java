/*
 * Drives the file encryption, sparse, hard link, copy and permission wrappers (Cipher, EFSInfo,
 * FSUtil, XCopy, CACLS) both through FileOperation and directly, on files each test creates in a
 * temporary folder. A second test runs the same wrappers on paths with spaces, and a third adds
 * and deletes a local user through WindowsOperation and NetUser. Two system properties point every
 * wrapper at one tool folder for the whole class and are cleared afterwards. Paths given to the
 * wrappers join folder and file with a backslash.
 */
package com.nordedex.util.microsoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordedex.connected.testng.common.FileOperation;
import com.nordedex.connected.testng.common.WindowsOperation;
import com.nordedex.util.Exec;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * F3 through FileOperation and the wrappers, on files made here, with the Windows command stand-ins of
 * stubs/bin/system32 (imd.agent.system32Dir / imd.agent.toolsDir point at them).
 */
public class WindowsCommandsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void tools() {
		// The properties are set before any test in the class runs, so every wrapper built in
		// these tests finds its commands in this folder.
		System.setProperty("imd.agent.system32Dir", "stubs/bin/system32");
		System.setProperty("imd.agent.toolsDir", "stubs/bin/system32");
	}

	@AfterClass
	public static void noTools() {
		System.clearProperty("imd.agent.system32Dir");
		System.clearProperty("imd.agent.toolsDir");
	}

	/**
	 * The result is USERDOMAIN when it is set. Otherwise it is the kernel hostname, trimmed and
	 * cut at the first dot, then upper-cased, so any dotted hostname keeps only its first label.
	 */
	private static String domain() throws Exception {
		String d = System.getenv("USERDOMAIN");
		return d != null ? d : new String(Files.readAllBytes(Paths.get("/proc/sys/kernel/hostname"))).trim().split("\\.")[0].toUpperCase();
	}

	@Test
	public void fileSystemFeaturesOnTestData() throws Exception {
		String backup = tmp.newFolder("Backup").getPath();
		// FileOperation takes a backup root and a restore root. The folder names passed to it
		// later, such as d, resolve under the backup root.
		FileOperation fo = new FileOperation(backup, tmp.newFolder("Restore").getPath());
		// The third argument is the file size in bytes, which the copy check below confirms as
		// 3000.
		fo.lCreateFile("d", "a.bin", 3000);
		fo.lCreateFile("d/sub", "b.bin", 10);
		Path d = Paths.get(backup, "d");

		fo.encryptFile("d", "a.bin");
		fo.checkIfEncrypted("d", "a.bin");
		// Encrypting one file in d does not mark its sub folder as encrypted.
		assertFalse(new Cipher().isEncrypted(d.toString(), "sub"));
		fo.encryptBackupFolder("d");
		fo.checkIfEncrypted("d");
		// The user name falls back to the JVM's user.name when USERNAME is not set.
		String user = System.getenv("USERNAME") != null ? System.getenv("USERNAME") : System.getProperty("user.name");
		EFSInfo efs = new EFSInfo();
		assertTrue(efs.isEncryptedByThisUser(d.toString(), "a.bin", domain(), user));
		// The owner check matches only the right domain and user pair.
		assertFalse(efs.isEncryptedByThisUser(d.toString(), "a.bin", "OTHERDOM", "nobody"));
		// a name that holds parentheses
		fo.lCreateFile("d", "c(1).bin", 10);
		assertTrue(new Cipher().encryptFile(d.toString(), "c(1).bin"));
		assertTrue(new Cipher().isEncrypted(d.toString(), "c(1).bin"));
		assertTrue(efs.isEncryptedByThisUser(d.toString(), "c(1).bin", domain(), user));
		assertTrue(new Cipher().decryptFile(d.toString(), "a.bin"));
		assertFalse(new Cipher().isEncrypted(d.toString(), "a.bin"));
		assertFalse(efs.isEncryptedByThisUser(d.toString(), "a.bin", domain(), user));
		// A file that is deleted and then created again under the same name comes back
		// unencrypted, so the encryption state is not kept by name.
		fo.encryptFile("d", "a.bin");
		Files.delete(d.resolve("a.bin"));
		fo.lCreateFile("d", "a.bin", 3000);
		assertFalse(new Cipher().isEncrypted(d.toString(), "a.bin"));
		// The certificate result is expected to be at least 40 upper-case hex digits and spaces.
		assertTrue(new Cipher().createCertificate(Cipher.ECC.values()[0]).matches("[0-9A-F ]{40,}"));

		fo.setSparseFlag("d", "a.bin");
		fo.createHardlinkFile("d", "a.bin", "link.bin");
		// The unix:ino attribute only exists on Unix file systems. Equal inode numbers prove that
		// both names point to one file.
		assertEquals(Files.getAttribute(d.resolve("a.bin"), "unix:ino"), Files.getAttribute(d.resolve("link.bin"), "unix:ino"));
		// A second link under a name that already exists fails.
		assertFalse(new FSUtil().createHardlink(d.toString(), "link.bin", d.toString(), "a.bin"));

		fo.windowsCopyFileTo("d", "copies", "a.bin");
		assertEquals(3000, Files.size(Paths.get(backup, "copies", "a.bin")));
		// A source that does not exist makes XCopy return false instead of throwing.
		assertFalse(new XCopy().copyFile(d + "\\none.bin", d.toString()));

		fo.applyPermissionToFile("d", "a.bin", "QADOM", "qauser", CACLS.ACCESS_PERMISSION_READ);
		CACLS cacls = new CACLS();
		// Domain and user are matched regardless of case, and the result is the permission letter.
		assertEquals('R', cacls.readPermission(d.toString(), "a.bin", "qadom", "QAUSER"));
		// Replacing the grant changes the letter from R to C. A user with no entry gives -1, and
		// granting on a file that does not exist returns false.
		fo.replacePermissionToFile("d", "a.bin", "QADOM", "qauser", CACLS.ACCESS_PERMISSION_CHNAGE);
		assertEquals('C', cacls.readPermission(d.toString(), "a.bin", "QADOM", "qauser"));
		assertEquals(-1, cacls.readPermission(d.toString(), "a.bin", "QADOM", "nobody"));
		assertFalse(cacls.grantPermission(d.toString(), "none.bin", "QADOM", "qauser", 'R'));
	}

	@Test
	public void pathsWithSpacesStayOneArgument() throws Exception {
		// The folder and every file name have spaces, so each path only works if it stays one
		// argument to the command.
		Path dir = tmp.newFolder("my docs").toPath();
		Files.write(dir.resolve("a b.bin"), new byte[3000]);
		String d = dir.toString();
		assertTrue(new Cipher().encryptFile(d, "a b.bin"));
		assertTrue(new Cipher().isEncrypted(d, "a b.bin"));
		assertTrue(new CACLS().grantPermission(d, "a b.bin", "QADOM", "qauser", 'R'));
		assertEquals('R', new CACLS().readPermission(d, "a b.bin", "QADOM", "qauser"));
		assertTrue(new Cipher().decryptFolder(d));
		assertFalse(new Cipher().isEncrypted(d, "a b.bin"));

		assertTrue(new FSUtil().setFileAsSparse(d, "a b.bin"));
		Exec query = new Exec();
		// The query runs Exec directly with the same tool path the wrappers use. lCmdResponse
		// holds the output lines, shown here as a list.
		query.setStrExecutionCmdArray(new String[] {"stubs/bin/system32\\fsutil.exe", "sparse", "queryflag", d + "\\a b.bin"});
		query.runForeground();
		assertEquals("[This file is set as sparse]", query.lCmdResponse.toString());
		assertTrue(new FSUtil().createHardlink(d, "link b.bin", d, "a b.bin"));
		assertEquals(Files.getAttribute(dir.resolve("a b.bin"), "unix:ino"), Files.getAttribute(dir.resolve("link b.bin"), "unix:ino"));

		// The destination folder does not exist yet and has a space in its name. The copy creates
		// it and keeps the source file name.
		assertTrue(new XCopy().copyFile(d + "\\a b.bin", tmp.getRoot() + "/copy to"));
		assertEquals(3000, Files.size(tmp.getRoot().toPath().resolve("copy to").resolve("a b.bin")));
	}

	@Test
	public void localUsersComeAndGo() {
		// The pid in the name keeps users from separate runs apart.
		String name = "qaf3user" + ProcessHandle.current().pid();
		WindowsOperation wo = new WindowsOperation();
		wo.addUser(name, "Pa55word");
		// Adding a user that already exists must not throw.
		wo.addUser(name, "Pa55word");
		wo.deleteUser(name);
		// deleteUser returns false for a user that is already gone, which shows that
		// WindowsOperation really removed it.
		assertFalse(new NetUser().deleteUser(name));
	}
}
