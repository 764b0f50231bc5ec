/*
 * Tests Config, which loads a bootstrap file named by config.path.bootstrap and then the file
 * passed to its constructor, with later values winning. It derives the account, the hosts, the web
 * server and the SQLite path from XML files in the folder named by imd.cb.rulesDir. validate
 * checks values against allowed lists and a build pattern. System properties are copied before
 * each test and put back after it, since the tests set them and Config reads them.
 */
package com.nordedex.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * C1: the configuration cascade over a bootstrap and an autoload file, the agent's files and the
 * valid_* lists that the build puts in the package root (copied from example/config).
 */
public class ConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A clone of the properties, so restoring does not bring back values that a test set later.
	 */
	private Properties saved;

	@Before
	public void keepSystemProperties() {
		saved = (Properties) System.getProperties().clone();
	}

	@After
	public void restoreSystemProperties() {
		System.setProperties(saved);
	}

	/**
	 * Writes the text to a file under the temporary folder, creating parent folders, and returns
	 * that file.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	@Test
	public void cascadeLoadsFilesInOrderAndReadsTheAgentFiles() throws Exception {
		write("rules/ConnectionInfo.xml", "<ConnectionInfo><AccountNumber>ACC-1</AccountNumber>"
				+ "<Host>primary.test</Host><Host>secondary.test</Host></ConnectionInfo>");
		write("rules/WebsiteSettings.xml", "<Site><Url>https://web.test/Support/</Url></Site>");
		File boot = write("boot.properties", "automation.product_version=8.6.2\nautomation.testcycle=smoke\n"
				+ "automation.configuration=standalone\nautomation.build=8.6.2.1234\nimd.sys.user=boot\n");
		File auto = write("auto.properties", "imd.sys.user=auto\n");
		System.setProperty("config.path.bootstrap", boot.getPath());
		System.setProperty("imd.cb.rulesDir", new File(tmp.getRoot(), "rules").getPath());

		Config c = new Config(auto.getPath(), false);
		// The first Host element becomes the primary and the second the secondary. The server is
		// the Url's host with its scheme and path removed, and the SQLite file is sqlite.db in the
		// rules folder as an absolute path.
		assertEquals("ACC-1", c.get(Config.CB_USER));
		assertEquals("primary.test", c.get(Config.CBDC_PRIMARY));
		assertEquals("secondary.test", c.get(Config.CBDC_SECONDARY));
		assertEquals("web.test", c.get(Config.CBDC_SSWSSERVER));
		assertEquals(new File(tmp.getRoot(), "rules/sqlite.db").getAbsolutePath(), c.get(Config.LOG_SQLFILE));
		// "auto" rather than "boot" shows that the constructor's file overrides the bootstrap
		// file.
		assertEquals("auto", c.get(Config.SYS_USER));
		c.validate();
		write("rules/WebsiteSettings.xml", "<Site><Url>https://bare.test</Url></Site>");
		// A Url with no path still yields its host; a new Config is needed to read the rewritten
		// file.
		assertEquals("bare.test", new Config(auto.getPath(), false).get(Config.CBDC_SSWSSERVER));
	}

	@Test
	public void validateRefusesValuesOutsideTheListsAndBadBuilds() throws Exception {
		File boot = write("boot.properties", "automation.product_version=8.6.2\nautomation.testcycle=nightly\n"
				+ "automation.configuration=standalone\nautomation.build=8.6.2.1234\n");
		System.setProperty("imd.cb.rulesDir", tmp.getRoot().getPath());
		Config c = new Config(boot.getPath(), true);
		try {
			c.validate();
			fail("testcycle 'nightly' is not in valid_testcycles");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'nightly' is not one of the allowed values"));
		}
		c.set(Config.AUTO_TESTCYCLE, "regression");
		c.set(Config.AUTO_BUILD, "8.6.2.123");
		try {
			c.validate();
			fail("build 8.6.2.123 has a short build number");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("does not match the validation pattern"));
		}
	}
}
