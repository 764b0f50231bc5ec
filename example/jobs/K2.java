import com.nordedex.connected.dc.compactor.CompactorService;
import com.nordedex.connected.dc.compactor.DataCenter;

/**
 * Job K2: write a registry value on the data center (CompactorService.writeToRemoteRegistry, reg stand-in) and
 * restart the pool server service (DataCenterService.runPoolServer: cmd.exe /C sc stop|start poolserver, then a 60 s
 * wait) with the cmd.exe and sc stand-ins. The pool server here is a service whose program just runs (sleep).
 *   REG_STORE=/tmp/K2-reg.json example/run K2
 */
public class K2 {
	static String sc(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "sc";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		java.util.regex.Matcher state = java.util.regex.Pattern.compile("STATE\\s*:\\s*\\d+\\s+(\\w+)").matcher(out);
		java.util.regex.Matcher pid = java.util.regex.Pattern.compile("PID\\s*:\\s*(\\d+)").matcher(out);
		return state.find() ? state.group(1) + (pid.find() ? " pid " + pid.group(1) : "") : out.trim();
	}

	public static void main(String[] args) throws Exception {
		DataCenter dc = new DataCenter();
		dc.setISMirrored(false);
		CompactorService cs = new CompactorService(dc, "localhost", "Directory", "sqluser", "pw");
		String key = "HKLM\\" + cs.getRegistryKeyPath() + "\\Compactor";
		cs.writeToRemoteRegistry(key, "testcompactor", "1", "REG_DWORD");
		Process q = new ProcessBuilder("reg", "query", key, "/v", "testcompactor").start();
		System.out.println("reg query " + key + ":\n" + new String(q.getInputStream().readAllBytes()).trim());

		if (sc("query", "poolserver").contains("FAILED"))
			System.out.println(sc("create", "poolserver", "binPath=", "sleep 86400"));
		if (!sc("query", "poolserver").startsWith("RUNNING")) sc("start", "poolserver");
		System.out.println("poolserver before: " + sc("query", "poolserver"));
		long t0 = System.currentTimeMillis();
		cs.runPoolServer();
		System.out.println("poolserver after runPoolServer (" + (System.currentTimeMillis() - t0) / 1000 + " s): " + sc("query", "poolserver"));
		sc("stop", "poolserver");
		new java.io.File("cmd.log").delete();
	}
}
