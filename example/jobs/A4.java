import com.nordedex.connected.AutoAgentInstall.AgentConstants;
import com.nordedex.connected.AutoAgentInstall.AutoAgentConfiguration;
import com.nordedex.connected.AutoAgentInstall.ExtensionAPIOperations;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Job A4: Extension API agent configuration with ExtensionAPIOperations: login, community general
 * settings, new agent settings (PC, made "data only" in SQL, and MAC), website settings lookup, empty
 * rules through sp_AddAgentRules, agent configuration, and an IIS stop and restart through STAF.
 *   example/run A4 [community-name]
 * Stand-ins: Extension API and Admin API (stubs/java, in this JVM, one state per server name), SQL
 * Server (stubs/java com.microsoft.sqlserver.jdbc, H2), STAF (stubs/java com.ibm.staf) with the sc
 * stand-in of stubs/bin (W3SVC, HTTPFilter and IISADMIN are made there as services running "sleep").
 * Settings: -Dimd.cb.dc.SSWSServer (server name of both APIs and of the SQL Server, default
 * localhost), -Dimd.cb.strTechname / -Dimd.cb.strPassword, -Dextensionapi.sql.server.
 */
public class A4 {
	static String sc(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "sc";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	static String pid(String service) throws Exception {
		String out = sc("query", service);
		return out.contains("RUNNING") ? out.replaceAll("(?s).*PID\\s*:\\s*(\\d+).*", "$1") : "stopped";
	}

	public static void main(String[] args) throws Exception {
		String name = args.length > 0 ? args[0] : "ExtCommunity";
		String server = System.getProperty("imd.cb.dc.SSWSServer", "localhost");
		String tech = System.getProperty("imd.cb.strTechname", "admin"), pw = System.getProperty("imd.cb.strPassword", "admin");

		AutoAgentConfiguration admin = new AutoAgentConfiguration(server);
		int community = admin.communityCreate(admin.sessionLogin(tech, pw), name);
		System.out.println("community (Admin API)   -> " + community);

		ExtensionAPIOperations ext = new ExtensionAPIOperations(server);
		ext.sessionLoginExtensionAPI(tech, pw);
		ext.setCommunityGeneralSettings(community);
		int pc = ext.makeNewAgentSettings(community, name + "-PC", "PC", server, "sa", "sa-pw");
		int mac = ext.makeNewAgentSettings(community, name + "-MAC", "MAC", server, "sa", "sa-pw");
		System.out.println("agent settings PC / MAC -> " + pc + " / " + mac);
		int ws = ext.lookupForWebSettingsID(AgentConstants.AGENT_WEBSITE_NAME);
		System.out.println("website settings        -> " + ws);
		ext.createEmptyRules(server, "sa", "sa-pw", community, "PC");

		try (Connection con = DriverManager.getConnection("jdbc:sqlserver://" + server + ":1433;DatabaseName=Registry;user=sa;password=sa-pw")) {
			PreparedStatement ps = con.prepareStatement("SELECT ID, Name, Platform, SettingDetails FROM AgentSettingDetails WHERE CommunityID = ? ORDER BY ID");
			ps.setInt(1, community);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String xml = rs.getString(4);
				System.out.println("  AgentSettingDetails " + rs.getInt(1) + " " + rs.getString(2) + " platform " + rs.getInt(3)
						+ ": BackUpType " + xml.replaceAll("(?s).*<BackUpType>(\\d+)</BackUpType>.*|(?s).*", "$1") + ", " + xml.length() + " chars");
			}
			ps = con.prepareStatement("SELECT MAX(ID) FROM AgentRules WHERE CommunityID = ?");
			ps.setInt(1, community);
			rs = ps.executeQuery();
			rs.next();
			int rules = rs.getInt(1);
			System.out.println("empty rules             -> " + rules);
			System.out.println("PC configuration        -> " + ext.createAgentConfiguration(community, 1, pc, ws, rules, "PC"));
			System.out.println("MAC configuration       -> " + ext.createAgentConfiguration(community, 1, mac, ws, 0, "MAC"));
		}
		try {
			ext.createAgentConfiguration(community, 1, pc, ws, 0, "MAC");
		} catch (java.rmi.RemoteException e) {
			System.out.println("PC settings as MAC      -> " + e.getMessage());
		}
		try {
			ext.setCommunityGeneralSettings(987654);
		} catch (java.rmi.RemoteException e) {
			System.out.println("unknown community       -> " + e.getMessage());
		}

		String dc = System.getProperty("imd.cb.dc.PrimaryServer", "dchost");
		for (String svc : new String[] { "W3SVC", "HTTPFilter", "IISADMIN" }) {
			sc("create", svc, "binPath=", "sleep 3600");
			sc("start", svc);
		}
		String before = pid("W3SVC") + " " + pid("HTTPFilter") + " " + pid("IISADMIN");
		ext.stopAndRestartIIS(dc);
		System.out.println("IIS on " + dc + " restarted: PIDs " + before + " -> " + pid("W3SVC") + " " + pid("HTTPFilter") + " " + pid("IISADMIN"));
		for (String svc : new String[] { "W3SVC", "HTTPFilter", "IISADMIN" }) {
			sc("stop", svc);
			sc("delete", svc);
		}
	}
}
