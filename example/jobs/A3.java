import com.connected.www.AdminAPI.v7_5.ACCOUNT_STATUS;
import com.connected.www.AdminAPI.v7_5.AdminAPIUserInfo;
import com.connected.www.AdminAPI.v7_5.PRODUCTCODE;
import com.nordedex.connected.AutoAgentInstall.AutoAgentConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Job A3: Admin API provisioning with AutoAgentConfiguration: log in, create a community (and one in
 * a server group), download the agent installer in 1 MiB chunks, run a report and read it.
 *   example/run A3 [community-name]
 * Settings: -Dimd.cb.dc.SSWSServer (the server name the endpoint is built from, default localhost;
 * the Admin API stand-in keeps one state per name), -Dimd.cb.strTechname / -Dimd.cb.strPassword.
 */
public class A3 {
	public static void main(String[] args) throws Exception {
		String name = args.length > 0 ? args[0] : "Provisioned";
		AutoAgentConfiguration conf = new AutoAgentConfiguration(System.getProperty("imd.cb.dc.SSWSServer", "localhost"));
		int root = conf.sessionLogin(System.getProperty("imd.cb.strTechname", "admin"), System.getProperty("imd.cb.strPassword", "admin"));
		System.out.println("login                -> root community " + root);
		int community = conf.communityCreate(root, name);
		System.out.println("community            -> " + community);
		System.out.println("in server group 2    -> " + conf.communityCreateInServerGroup(community, name + "-SG", 2));
		for (String user : new String[] { "amy", "bob" })
			AutoAgentConfiguration.adminService.communityReserveTicket(community, 1, new AdminAPIUserInfo(name + "-" + user, user, null, "Doe",
					null, name, null, null, null, null, null, user + "@example.com", null, null, null), PRODUCTCODE.PRODUCTCODE_PC_AGENT);

		Path dir = Files.createTempDirectory("A3-");
		conf.downloadAgentMSI(community, 3, dir.toString(), "PC");
		Path msi = dir.resolve("AgentSetup.msi");
		byte[] bytes = Files.readAllBytes(msi);
		System.out.println("installer            -> " + msi + ", " + bytes.length + " bytes, header: "
				+ new String(bytes, 0, 80).split("\n")[0]);

		conf.reportTemplateRun(community, "Accounts", community, name + "-report");
		System.out.print("report               ->\n" + conf.getReport(community, name + "-report"));
		try {
			conf.getReport(community, "no-such-report");
		} catch (java.rmi.RemoteException e) {
			System.out.println("unknown report       -> " + e.getMessage());
		}
		System.out.println("accounts reserved    -> " + AutoAgentConfiguration.adminService.communityFindAccounts(community,
				com.connected.www.AdminAPI.v7_5.SEARCHFIELD.SEARCHFIELD_COMPANY, name, ACCOUNT_STATUS.ACCOUNT_RESERVED).length);
	}
}
