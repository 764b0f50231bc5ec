package com.nordedex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads and writes Windows registry values through the reg command (reg.exe), on this machine
 * or, with writeToRemoteRegistry, on another one (\\machine\HKLM\...).
 *
 * The local accessors keep the signature of a reflection based registry accessor: a failed reg
 * call is reported as an InvocationTargetException that wraps the reason, an unknown hive as an
 * IllegalArgumentException.
 */
public class WinRegistry {
	private static Logger logger = Logger.getLogger(WinRegistry.class);

	public static final int HKEY_CURRENT_USER = 0x80000001;
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	private WinRegistry() {
	}

	/**
	 * Read a REG_SZ value; null when the key or the value doesn't exist.
	 */
	public static String readString(int hkey, String key, String valueName)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		List<String> out = new ArrayList<String>();
		if (reg(out, "query", hive(hkey) + "\\" + key, "/v", valueName) != 0) {
			return null;
		}
		// a value line: "    <name>    REG_SZ    <data>" (the data may be empty)
		for (String line : out) {
			String[] parts = line.replaceFirst("^\\s+", "").split("\\s{2,}|\\t", 3);
			if (parts.length == 3 && parts[0].equalsIgnoreCase(valueName) && parts[1].startsWith("REG_")) {
				return parts[2];
			}
		}
		return null;
	}

	/**
	 * Create a key (and the keys above it).
	 */
	public static void createKey(int hkey, String key)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		check(reg(null, "add", hive(hkey) + "\\" + key, "/f"), key);
	}

	/**
	 * Write a REG_SZ value.
	 */
	public static void writeStringValue(int hkey, String key, String valueName, String value)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		check(reg(null, "add", hive(hkey) + "\\" + key, "/v", valueName, "/t", "REG_SZ", "/d", value, "/f"), key);
	}

	/**
	 * Write a value on another machine.
	 *
	 * @param machine the machine's name or address
	 * @param key the full key, starting with its hive (HKEY_LOCAL_MACHINE\...)
	 * @param valueName the value's name
	 * @param data the value
	 * @param type REG_SZ or REG_DWORD
	 * @return true when reg wrote the value
	 */
	public static boolean writeToRemoteRegistry(String machine, String key, String valueName, String data, String type) {
		List<String> out = new ArrayList<String>();
		int rc = reg(out, "add", "\\\\" + machine + "\\" + key, "/v", valueName, "/t", type, "/d", data, "/f");
		if (rc != 0) {
			logger.error("FAIL: reg add " + key + " " + valueName + " on " + machine + " returned " + rc + ": " + out);
		}
		return rc == 0;
	}

	private static String hive(int hkey) {
		if (hkey == HKEY_LOCAL_MACHINE) {
			return "HKLM";
		}
		if (hkey == HKEY_CURRENT_USER) {
			return "HKCU";
		}
		throw new IllegalArgumentException("Unknown registry hive " + hkey);
	}

	private static void check(int rc, String key) throws InvocationTargetException {
		if (rc != 0) {
			throw new InvocationTargetException(new IOException("reg returned " + rc + " for " + key));
		}
	}

	/**
	 * Run reg with the arguments; its output lines go to out when out isn't null.
	 *
	 * @return reg's exit code, -1 when it couldn't be run
	 */
	private static int reg(List<String> out, String... args) {
		List<String> cmd = new ArrayList<String>();
		cmd.add("reg");
		cmd.addAll(Arrays.asList(args));
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = r.readLine()) != null) {
				if (out != null) {
					out.add(line);
				}
			}
			return p.waitFor();
		} catch (IOException e) {
			logger.warn("Unable to run reg: " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return -1;
	}
}
