package com.nordedex.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * C2: the agent's settings found through the registry (the reg stand-in on PATH) and its files, and
 * the account number read by Utility.
 */
public class ConnectedSettingsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String[] KEYS = { "SOFTWARE\\Connected\\Agent", "SOFTWARE\\Wow6432Node\\Connected\\Agent" };

	/** Later Configs in this JVM would take the install dir from the value left behind. */
	@After
	public void removeTargetDir() throws Exception {
		for (String key : KEYS)
			new ProcessBuilder("reg", "delete", "HKLM\\" + key, "/v", "TargetDir", "/f").start().waitFor();
	}

	@Test
	public void readsTheAgentFilesInTheRegisteredInstallDir() throws Exception {
		File agent = tmp.newFolder("agent");
		Files.writeString(new File(agent, "ConnectionInfo.xml").toPath(),
				"<MappableItem><AccountNumber>ACC-77</AccountNumber><PrimaryServer>p.test</PrimaryServer>"
				+ "<Host>p.test</Host><Port>443</Port></MappableItem>");
		Files.writeString(new File(agent, "WebsiteSettings.xml").toPath(),
				"<WebsiteSettings><Url>https://sc.test/Support/</Url><Url>https://other.test/x/</Url></WebsiteSettings>");
		for (String key : KEYS) {
			WinRegistry.createKey(WinRegistry.HKEY_LOCAL_MACHINE, key);
			WinRegistry.writeStringValue(WinRegistry.HKEY_LOCAL_MACHINE, key, "TargetDir", agent.getAbsolutePath());
		}

		ConnectedSettings cs = new ConnectedSettings();
		assertEquals(agent.getAbsolutePath(), cs.getAgentInstallDir());
		assertEquals("ACC-77", cs.getAccNumber());
		assertEquals("p.test", cs.getPrimaryServer());
		assertEquals(" ", cs.getSecondaryServer());
		assertEquals("sc.test", cs.getSSWSServer());
		// a site URL with no path after the host
		Files.writeString(new File(agent, "WebsiteSettings.xml").toPath(), "<WebsiteSettings><Url>https://bare.test</Url></WebsiteSettings>");
		assertEquals("bare.test", new ConnectedSettings().getSSWSServer());

		// the same file through XStream, whose type whitelist must let MappableItem in
		String before = System.getProperty("imd.cb.installDir");
		System.setProperty("imd.cb.installDir", agent.getAbsolutePath());
		try {
			assertEquals("ACC-77", Utility.getAccountNumber());
		} finally {
			if (before == null)
				System.clearProperty("imd.cb.installDir");
			else
				System.setProperty("imd.cb.installDir", before);
		}
	}
}
