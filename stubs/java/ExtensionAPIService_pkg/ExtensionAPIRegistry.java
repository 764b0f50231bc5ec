// Stand-in for the Extension API's part of the Registry database (see the class comment).
package ExtensionAPIService_pkg;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the part of the product's Registry database (on SQL Server) that the Extension API
 * server keeps its agent settings and rules in: the tables AgentSettingDetails and AgentRules and
 * the stored procedure sp_AddAgentRules, made in the Registry database of the SQL Server stand-in
 * (com.microsoft.sqlserver.jdbc.SQLServerDriver) when the Extension API stand-in first reaches it.
 */
public final class ExtensionAPIRegistry {
	private ExtensionAPIRegistry() {
	}

	/** A connection to the Registry database of the SQL server, with the tables and procedure in place. */
	static Connection connect(String sqlServer) throws SQLException {
		try {
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		} catch (ClassNotFoundException e) {
			throw new SQLException(e);
		}
		Connection con = DriverManager.getConnection("jdbc:sqlserver://" + sqlServer + ":1433;DatabaseName=Registry");
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS AgentSettingDetails (ID INT PRIMARY KEY, CommunityID INT, Name VARCHAR(128),"
					+ " Platform INT, SettingDetails VARCHAR)");
			st.execute("CREATE TABLE IF NOT EXISTS AgentRules (ID INT IDENTITY(1,1) PRIMARY KEY, Name VARCHAR(128), CommunityID INT,"
					+ " Description VARCHAR(256), TrueName VARBINARY(64), Flags INT, Rules VARCHAR, Platform INT, Options INT)");
			st.execute("CREATE ALIAS IF NOT EXISTS sp_AddAgentRules FOR 'ExtensionAPIService_pkg.ExtensionAPIRegistry.addAgentRules'");
		}
		return con;
	}

	/**
	 * sp_AddAgentRules(name, community, description, true name, flags, rules XML, platform, options):
	 * adds a rule set and returns its ID. The name and the rules must not be empty.
	 */
	public static int addAgentRules(Connection con, String name, int communityId, String description, byte[] trueName, int flags,
			String rules, int platform, int options) throws SQLException {
		if (name == null || name.trim().isEmpty() || rules == null || rules.trim().isEmpty())
			throw new SQLException("sp_AddAgentRules: rule set name and rules are required", "23000", 515);
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO AgentRules (Name, CommunityID, Description, TrueName, Flags,"
				+ " Rules, Platform, Options) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
			ps.setString(1, name);
			ps.setInt(2, communityId);
			ps.setString(3, description);
			ps.setBytes(4, trueName);
			ps.setInt(5, flags);
			ps.setString(6, rules);
			ps.setInt(7, platform);
			ps.setInt(8, options);
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}
}
