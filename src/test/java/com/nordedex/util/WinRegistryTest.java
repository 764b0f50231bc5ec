package com.nordedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;

import org.junit.Test;

import com.nordedex.connected.testng.common.WindowsOperation;
import com.nordedex.util.microsoft.Win32;

/**
 * W2: the compactor's registry values written on another machine and read back, through the reg
 * command (the stand-in of stubs/bin on PATH, its store under the build folder).
 */
public class WinRegistryTest {

	private static String query(String key, String name) throws Exception {
		Process p = new ProcessBuilder("reg", "query", key, "/v", name).redirectErrorStream(true).start();
		StringBuilder out = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		for (String line; (line = r.readLine()) != null;) {
			out.append(line).append('\n');
		}
		p.waitFor();
		return out.toString();
	}

	@Test
	public void compactorValuesAreWrittenOnTheNamedMachineOnly() throws Exception {
		String machine = "dc-" + UUID.randomUUID().toString().substring(0, 8);
		WindowsOperation wo = new WindowsOperation(new Win32(machine, "localhost", "qauser", "pw"));
		wo.setTestcompactor(1);
		wo.lSetSubtreeSize(100);
		String key = "\\\\" + machine + "\\HKLM\\" + WindowsOperation.StrTestcompactorKey;
		assertTrue(query(key, "MaxFileRevisions").contains("MaxFileRevisions    REG_DWORD    0x64"));
		assertTrue(query(key, "testcompactor").contains("testcompactor    REG_SZ    1"));
		// a value reg refuses is reported as not written
		assertFalse(WinRegistry.writeToRemoteRegistry(machine, "HKEY_LOCAL_MACHINE\\" + WindowsOperation.StrTestcompactorKey,
				"MaxFileRevisions", "many", "REG_DWORD"));
		// the remote key is not this machine's
		assertNull(WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, WindowsOperation.StrTestcompactorKey, "testcompactor"));
	}

	@Test
	public void localValuesReadBackThroughWin32() throws Exception {
		String key = WindowsOperation.StrTestcompactorKey;
		Win32 local = new Win32("localhost", "localhost", "qauser", "pw");
		assertTrue(local.putIntToRegistry(key, WindowsOperation.StrSubtreeValue, 250));
		assertEquals(250, new WindowsOperation(local).lGetSubtreeSize());
		assertNull(local.getRegistry(key, "Missing"));
	}
}
