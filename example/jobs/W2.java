import com.nordedex.connected.testng.common.WindowsOperation;
import com.nordedex.util.WinRegistry;
import com.nordedex.util.microsoft.Win32;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * W2: write the compactor's registry values on another machine (WindowsOperation.setTestcompactor,
 * lSetSubtreeSize, lSetSubtreePickSize), and a value in this machine's HKCU (Win32.putIntToRegistry,
 * read back by lGetSubtreeSize). Here reg is the stand-in of stubs/bin (values kept in $REG_STORE or
 * ~/.nordedex-reg-store.json). Run from the checkout's top: example/run W2 [machine] [revisions]
 */
public class W2 {
	public static void main(String[] args) throws Exception {
		org.apache.log4j.BasicConfigurator.configure();
		String machine = args.length > 0 ? args[0] : "dc1";
		int revisions = args.length > 1 ? Integer.parseInt(args[1]) : 100;
		Win32 dc = new Win32(machine, "localhost", "qauser", "PASSWORD");
		WindowsOperation wo = new WindowsOperation(dc);

		wo.setTestcompactor(1);
		wo.lSetSubtreeSize(revisions);
		wo.lSetSubtreePickSize(revisions / 10);
		System.out.println("a DWORD reg refuses: "
				+ WinRegistry.writeToRemoteRegistry(machine, "HKEY_LOCAL_MACHINE\\" + WindowsOperation.StrTestcompactorKey, "FileRevisionsPerWindow", "ten", "REG_DWORD"));
		Process p = new ProcessBuilder("reg", "query", "\\\\" + machine + "\\HKLM\\" + WindowsOperation.StrTestcompactorKey)
				.redirectErrorStream(true).start();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		for (String line; (line = r.readLine()) != null;)
			System.out.println("  " + line);
		p.waitFor();

		// Win32 writes and reads this machine's HKCU, whatever machine it was made for
		System.out.println("putIntToRegistry: " + dc.putIntToRegistry(WindowsOperation.StrTestcompactorKey, WindowsOperation.StrSubtreeValue, revisions * 2));
		System.out.println("lGetSubtreeSize (this machine's HKCU): " + wo.lGetSubtreeSize());
	}
}
