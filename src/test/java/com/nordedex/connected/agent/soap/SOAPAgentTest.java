/*
 * Checks that SOAPAgent on port 16386 of localhost returns the account number and user rules held
 * in files in the folder named by imd.cb.rulesDir. A call to port 16387, where nothing listens,
 * must end in an AssertionError that names the refused connection.
 */
package com.nordedex.connected.agent.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job C8: SOAPAgent against the UIRequestHandler stand-in, over the local agent stand-in's files. */
public class SOAPAgentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Taken when the test object is built, so restore can put the old value back or clear it when
	 * there was none.
	 */
	private final String rulesDir = System.getProperty("imd.cb.rulesDir");

	@After
	public void restore() {
		if (rulesDir == null)
			System.clearProperty("imd.cb.rulesDir");
		else
			System.setProperty("imd.cb.rulesDir", rulesDir);
	}

	@Test
	public void accountNumberRulesAndUnreachableAgent() throws Exception {
		File dir = tmp.newFolder("agent");
		Files.write(new File(dir, "ConnectionInfo.xml").toPath(), "<MappableItem><AccountNumber>777</AccountNumber></MappableItem>".getBytes());
		Files.write(new File(dir, "UserRules.xml").toPath(), "<Rules><Rule/></Rules>".getBytes());
		System.setProperty("imd.cb.rulesDir", dir.getPath());
		SOAPAgent agent = new SOAPAgent("http", "localhost", "16386");
		assertEquals("777", agent.getAgentServiceAccountNumber());
		// The rules come back as the exact text of UserRules.xml.
		assertEquals("<Rules><Rule/></Rules>", agent.getUserRules());
		try {
			new SOAPAgent("http", "localhost", "16387").getUserRules();
			fail("no agent listens there");
		} catch (AssertionError e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Connection refused"));
		}
	}
}
