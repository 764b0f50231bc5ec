import com.nordedex.util.Utility;
import com.nordedex.util.microsoft.Win32;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Job W1: Windows processes and windows through Win32 and Utility, on a real process of this machine
 * (a copy of sleep named notepad.exe, started with a window title), and a service's startup mode.
 *   example/run W1 [window-title]
 * Stand-ins on PATH (stubs/bin): cmd.exe, tasklist, taskkill, cscript, sc. A window title here is the
 * WINDOWTITLE variable a process was started with.
 */
public class W1 {
	public static void main(String[] args) throws Exception {
		String title = args.length > 0 ? args[0] : "Untitled - Notepad";
		Path dir = Files.createTempDirectory("w1");
		Path exe = Files.copy(Paths.get("/bin/sleep"), dir.resolve("notepad.exe"));
		ProcessBuilder pb = new ProcessBuilder(exe.toString(), "120");
		pb.environment().put("WINDOWTITLE", title);
		Process p = pb.start();
		Win32 w = new Win32();
		System.out.println("started notepad.exe pid " + p.pid());
		System.out.println("processExists        -> " + w.processExists("notepad.exe"));
		System.out.println("getProcessId         -> " + w.getProcessId("notepad.exe"));
		System.out.println("isWindowExist        -> " + w.isWindowExist(title));
		System.out.println("activateWindow       -> " + w.activateWindow("\"" + title + "\""));
		System.out.println("module libc* loaded  -> " + Utility.isModuleAssociatedWithImage("notepad.exe", "libc*", "localhost", "qauser", "pw"));
		System.out.println("processKill          -> " + w.processKill("notepad.exe"));
		p.waitFor();
		System.out.println("processExists after  -> " + w.processExists("notepad.exe"));
		System.out.println("killProcess again    -> exit " + Utility.killProcess("notepad.exe"));

		String svc = "QaW1Service";
		new ProcessBuilder("sc", "create", svc, "binPath=", "sleep 1", "start=", "demand").inheritIO().start().waitFor();
		System.out.println("startup mode         -> " + w.getServiceStartupMode(svc) + " (MANUAL=" + Win32.STARTUP_MANUAL + ")");
		System.out.println("set DISABLED         -> " + w.setServiceStartupMode(svc, Win32.STARTUP_DISABLED));
		System.out.println("startup mode         -> " + w.getServiceStartupMode(svc) + " (DISABLED=" + Win32.STARTUP_DISABLED + ")");
		new ProcessBuilder("sc", "delete", svc).inheritIO().start().waitFor();
		System.out.println("unknown service mode -> " + w.getServiceStartupMode(svc));
		Files.delete(exe);
		Files.delete(dir);
	}
}
