// Stand-in for the Extension API SOAP client's port stub (see the class comment).
package ExtensionAPIService_pkg;

import com.connected.www.AdminAPI.v7_5.AdminAPIServer;

import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.AxisFault;

/**
 * Stand-in for the port stub ExtensionAPIServiceSoapStub of the product's Extension API SOAP
 * client, doing the server's work in this JVM. Technicians and communities are those of the Admin
 * API stand-in of the same server (com.connected.www.AdminAPI.v7_5.AdminAPIServer); agent settings
 * and rules live in the Registry database of the SQL Server stand-in on the server named by
 * -Dextensionapi.sql.server (default: the endpoint's host), see {@link ExtensionAPIRegistry};
 * website settings and configurations are kept in memory per server. The website settings the
 * server holds are named by -Dextensionapi.websites (names separated by '|', default
 * "Default 8.5 Profile &amp; Website Settings"), IDs 1, 2, ... in that order. Faults carry the
 * errcode of the Admin API stand-in (1001 not logged in, 1002 login refused, 1003 unknown
 * community, 1008 outside the technician's communities, 1015 invalid parameter, 1016 database
 * error).
 */
public class ExtensionAPIServiceSoapStub extends org.apache.axis.client.Stub {
	private static final Map<String, ServerState> SERVERS = new HashMap<String, ServerState>();

	/** What the server keeps beyond the database. */
	private static final class ServerState {
		final List<String> websites = new ArrayList<String>();
		final Map<Integer, Boolean[]> generalSettings = new HashMap<Integer, Boolean[]>();
		final List<Object[]> configurations = new ArrayList<Object[]>();
	}

	private final URL endpoint;
	private final String sqlServer;
	private final ServerState state;
	private Integer techCommunity;

	public ExtensionAPIServiceSoapStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		if (endpointURL == null)
			throw new AxisFault("No endpoint URL");
		this.cachedEndpoint = endpointURL;
		this.service = service;
		this.endpoint = endpointURL;
		this.sqlServer = System.getProperty("extensionapi.sql.server", endpointURL.getHost());
		String key = endpointURL.getHost().toLowerCase() + ":" + endpointURL.getPort();
		synchronized (SERVERS) {
			ServerState s = SERVERS.get(key);
			if (s == null) {
				s = new ServerState();
				for (String name : System.getProperty("extensionapi.websites", "Default 8.5 Profile & Website Settings").split("\\|"))
					s.websites.add(name.trim());
				SERVERS.put(key, s);
			}
			this.state = s;
		}
	}

	private int session() throws AxisFault {
		if (techCommunity == null)
			throw AdminAPIServer.fault(1001, "No technician is logged in");
		return techCommunity;
	}

	private void community(int id) throws AxisFault {
		AdminAPIServer.checkCommunity(endpoint, session(), id);
	}

	private static AxisFault dbFault(SQLException e) {
		return AdminAPIServer.fault(1016, "Registry database error: " + e.getMessage());
	}

	public int sessionLoginTechnician(String techName, String password) throws RemoteException {
		techCommunity = null;
		techCommunity = AdminAPIServer.loginTechnician(endpoint, techName, password);
		return techCommunity;
	}

	/** Keeps the community's two general settings flags; null flags are refused. */
	public void setCommunityGeneralSettings(int communityId, Boolean first, Boolean second) throws RemoteException {
		community(communityId);
		if (first == null || second == null)
			throw AdminAPIServer.fault(1015, "Invalid parameter: general settings flag is null");
		synchronized (state) {
			state.generalSettings.put(communityId, new Boolean[] { first, second });
		}
	}

	/**
	 * Stores the settings as a row of AgentSettingDetails (new ID: one above the highest) whose
	 * SettingDetails XML holds the agent type and the three post-install flags.
	 */
	public int createAgentSettings(int communityId, EAPI_PLATFORM_TYPE platform, AgentSettings settings) throws RemoteException {
		community(communityId);
		if (platform == null || settings == null || settings.agentType == null || settings.name == null || settings.name.trim().isEmpty())
			throw AdminAPIServer.fault(1015, "Invalid parameter: platform, settings, agent type or name missing");
		String xml = "<AdminSettings><AgentType>" + (settings.agentType == EAPI_AGENT_TYPE.EAPI_PC ? 0 : 1) + "</AgentType>"
				+ "<InstallRegisterSettings><PostInstallShowWelcome>" + settings.postInstallShowWelcome + "</PostInstallShowWelcome>"
				+ "<PostInstallShowAgent>" + settings.postInstallShowAgent + "</PostInstallShowAgent><ShowStartupWizard>"
				+ settings.showStartupWizard + "</ShowStartupWizard></InstallRegisterSettings></AdminSettings>";
		synchronized (SERVERS) {
			try (Connection con = ExtensionAPIRegistry.connect(sqlServer)) {
				int id;
				try (ResultSet rs = con.createStatement().executeQuery("SELECT COALESCE(MAX(ID), 0) + 1 FROM AgentSettingDetails")) {
					rs.next();
					id = rs.getInt(1);
				}
				try (PreparedStatement ps = con.prepareStatement(
						"INSERT INTO AgentSettingDetails (ID, CommunityID, Name, Platform, SettingDetails) VALUES (?, ?, ?, ?, ?)")) {
					ps.setInt(1, id);
					ps.setInt(2, communityId);
					ps.setString(3, settings.name);
					ps.setInt(4, platform == EAPI_PLATFORM_TYPE.EAPI_MAC ? 1 : 0);
					ps.setString(5, xml);
					ps.executeUpdate();
				}
				return id;
			} catch (SQLException e) {
				throw dbFault(e);
			}
		}
	}

	/** The ID of the website settings of that name (any case); community -1 means the server's own. */
	public int lookupWebsiteSettings(int communityId, String name) throws RemoteException {
		if (communityId != -1)
			community(communityId);
		else
			session();
		if (name == null)
			throw AdminAPIServer.fault(1015, "Invalid parameter: website settings name is null");
		synchronized (state) {
			for (int i = 0; i < state.websites.size(); i++)
				if (state.websites.get(i).equalsIgnoreCase(name.trim()))
					return i + 1;
		}
		throw AdminAPIServer.fault(1015, "Invalid parameter: no website settings named " + name);
	}

	/**
	 * Creates a configuration: the agent settings must exist for the same platform, the website
	 * settings must exist, the agent version must be positive and the rules ID 0 (none) or one of
	 * AgentRules. Returns its ID (1, 2, ... per server).
	 */
	public int createConfiguration(int communityId, EAPI_PLATFORM_TYPE platform, AgentConfiguration conf) throws RemoteException {
		community(communityId);
		if (platform == null || conf == null || conf.name == null || conf.name.trim().isEmpty() || conf.agentVersionId <= 0)
			throw AdminAPIServer.fault(1015, "Invalid parameter: platform, configuration name or agent version");
		synchronized (state) {
			if (conf.websiteSettingsId < 1 || conf.websiteSettingsId > state.websites.size())
				throw AdminAPIServer.fault(1015, "Invalid parameter: website settings " + conf.websiteSettingsId);
		}
		synchronized (SERVERS) {
			try (Connection con = ExtensionAPIRegistry.connect(sqlServer)) {
				try (PreparedStatement ps = con.prepareStatement("SELECT Platform FROM AgentSettingDetails WHERE ID = ?")) {
					ps.setInt(1, conf.agentSettingsId);
					try (ResultSet rs = ps.executeQuery()) {
						if (!rs.next() || rs.getInt(1) != (platform == EAPI_PLATFORM_TYPE.EAPI_MAC ? 1 : 0))
							throw AdminAPIServer.fault(1015, "Invalid parameter: no " + platform + " agent settings " + conf.agentSettingsId);
					}
				}
				if (conf.rulesId != 0) {
					try (PreparedStatement ps = con.prepareStatement("SELECT ID FROM AgentRules WHERE ID = ?")) {
						ps.setInt(1, conf.rulesId);
						try (ResultSet rs = ps.executeQuery()) {
							if (!rs.next())
								throw AdminAPIServer.fault(1015, "Invalid parameter: no rules " + conf.rulesId);
						}
					}
				}
			} catch (SQLException e) {
				throw dbFault(e);
			}
		}
		synchronized (state) {
			state.configurations.add(new Object[] { communityId, platform, conf });
			return state.configurations.size();
		}
	}
}
