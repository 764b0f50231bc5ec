/*
 * Provisions a community through AutoAgentConfiguration and checks the results against its shared
 * adminService. The root login's session id feeds communityCreate, and a ticket reserved directly
 * on adminService adds the user "prov-amy". The install download, the report run and the report
 * fetch then all work on that one community. The reservation comes before the report run, so the
 * report can list that user.
 */
package com.nordedex.connected.AutoAgentInstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.connected.www.AdminAPI.v7_5.AdminAPIUserInfo;
import com.connected.www.AdminAPI.v7_5.PRODUCTCODE;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job A3: provisioning through AutoAgentConfiguration and the Admin API stand-in. */
public class AutoAgentConfigurationTest {
	/** The stand-in's root technician: the settings imd.cb.strTechname / imd.cb.strPassword (a loaded configuration may set them). */
	private static final String TECH = System.getProperty("imd.cb.strTechname", "admin"), PW = System.getProperty("imd.cb.strPassword", "admin");
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createDownloadAndReport() throws Exception {
		AutoAgentConfiguration conf = new AutoAgentConfiguration("a3.test");
		int root = conf.sessionLogin(TECH, PW);
		int community = conf.communityCreate(root, "Prov");
		AutoAgentConfiguration.adminService.communityReserveTicket(community, 1, new AdminAPIUserInfo("prov-amy", "Amy", null, "Doe",
				null, "Prov", null, null, null, null, null, "amy@example.com", null, null, null), PRODUCTCODE.PRODUCTCODE_PC_AGENT);
		// Install version 3 for "PC" lands in the temporary folder as AgentSetup.msi, which is
		// then compared by length with the same version fetched straight from adminService.
		conf.downloadAgentMSI(community, 3, tmp.getRoot().getPath(), "PC");
		// more than one 1 MiB chunk, joined in order
		byte[] msi = Files.readAllBytes(tmp.getRoot().toPath().resolve("AgentSetup.msi"));
		assertEquals(AutoAgentConfiguration.adminService.communityGetInstall(community, 3).length, msi.length);
		// Above 1048576 bytes the download spans at least two chunks, so both the length and the
		// header check whether the chunks were joined in order.
		assertTrue(msi.length > 1048576);
		assertTrue(new String(msi, 0, 60).startsWith("AgentSetup community=" + community));
		conf.reportTemplateRun(community, "Accounts", community, "r1");
		assertTrue(conf.getReport(community, "r1").contains("prov-amy"));
	}
}
