/*
 * Drives ExtensionAPIOperations over a community made with AutoAgentConfiguration: general
 * settings, a PC agent setting, the web settings lookup and empty rules. The settings and rules
 * rows are read back over JDBC and their ids passed to createAgentConfiguration. It then writes
 * MAC rules on a second, freshly named SQL host, expects a RemoteException for an unknown
 * community, and checks an IIS restart through the PIDs that sc reports.
 */
package com.nordedex.connected.AutoAgentInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/** Job A4: ExtensionAPIOperations against the Extension API, SQL Server and STAF (+ sc) stand-ins. */
public class ExtensionAPIOperationsTest {
	/** The stand-in's root technician: the settings imd.cb.strTechname / imd.cb.strPassword (a loaded configuration may set them). */
	private static final String TECH = System.getProperty("imd.cb.strTechname", "admin"), PW = System.getProperty("imd.cb.strPassword", "admin");

	/**
	 * Runs sc with the given arguments, merging stderr into stdout, waits for it to end and
	 * returns just the digits after "PID :". When no PID appears, the pattern does not match and
	 * the whole output comes back unchanged.
	 */
	private static String sc(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "sc";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		// The (?s) flag lets .* span line breaks, so the PID is found anywhere in multi-line
		// output.
		return out.replaceAll("(?s).*PID\\s*:\\s*(\\d+).*", "$1");
	}

	@Test
	public void configureAgentRulesAndRestartIIS() throws Exception {
		AutoAgentConfiguration admin = new AutoAgentConfiguration("a4.test");
		int community = admin.communityCreate(admin.sessionLogin(TECH, PW), "Ext");
		ExtensionAPIOperations ext = new ExtensionAPIOperations("a4.test");
		ext.sessionLoginExtensionAPI(TECH, PW);
		ext.setCommunityGeneralSettings(community);
		// The returned id is the key of the AgentSettingDetails row queried below.
		int pc = ext.makeNewAgentSettings(community, "Ext-PC", "PC", "a4.test", "sa", "pw");
		int ws = ext.lookupForWebSettingsID(AgentConstants.AGENT_WEBSITE_NAME);
		ext.createEmptyRules("a4.test", "sa", "pw", community, "PC");
		try (Connection con = DriverManager.getConnection("jdbc:sqlserver://a4.test:1433;DatabaseName=Registry")) {
			ResultSet rs = con.createStatement().executeQuery("SELECT SettingDetails FROM AgentSettingDetails WHERE ID = " + pc);
			assertTrue(rs.next());
			assertTrue(rs.getString(1).contains("<BackUpType>1</BackUpType>"));
			rs = con.createStatement().executeQuery("SELECT ID, Rules FROM AgentRules WHERE CommunityID = " + community);
			assertTrue(rs.next());
			// The rules id comes from the AgentRules row just created and goes in with the
			// settings and web settings ids; the call is expected to return 1.
			assertEquals(1, ext.createAgentConfiguration(community, 1, pc, ws, rs.getInt(1), "PC"));
		}
		// rules on a SQL server that the Extension API hasn't reached
		String other = "a4-sql" + System.nanoTime();
		ext.createEmptyRules(other, "sa", "pw", community, "MAC");
		try (Connection con = DriverManager.getConnection("jdbc:sqlserver://" + other + ":1433;DatabaseName=Registry")) {
			// Rules created for "MAC" are expected under Platform = 1.
			assertTrue(con.createStatement().executeQuery("SELECT ID FROM AgentRules WHERE Platform = 1 AND CommunityID = " + community).next());
			// createEmptyRules closed its connection: this one is the server's only session
			ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
			assertTrue(rs.next());
			assertEquals(1, rs.getInt(1));
		}
		try {
			ext.setCommunityGeneralSettings(community + 1000);
			fail("unknown community");
		} catch (RemoteException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("does not exist"));
		}

		// Each service runs sleep 300, so it stays up until the restart replaces its process.
		for (String svc : new String[] { "W3SVC", "IISADMIN" }) {
			sc("create", svc, "binPath=", "sleep 300");
			sc("start", svc);
		}
		String before = sc("query", "W3SVC");
		ext.stopAndRestartIIS("dchost");
		String after = sc("query", "W3SVC");
		// The services are removed before the asserts, so a failing check leaves none behind.
		for (String svc : new String[] { "W3SVC", "IISADMIN" }) {
			sc("stop", svc);
			sc("delete", svc);
		}
		assertTrue(after, after.matches("\\d+"));
		// A restart must leave W3SVC with a numeric PID that differs from the one before.
		assertNotEquals(before, after);
	}
}
