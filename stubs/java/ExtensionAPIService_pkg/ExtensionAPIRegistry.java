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
 * the stored procedure sp_AddAgentRules, in the Registry schema (standin-schema.sql) that the SQL
 * Server stand-in (com.microsoft.sqlserver.jdbc.SQLServerDriver) gives every server.
 */
public final class ExtensionAPIRegistry {
	private ExtensionAPIRegistry() {
	}

	/** A connection to the Registry database of the SQL server. */
	static Connection connect(String sqlServer) throws SQLException {
		try {
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		} catch (ClassNotFoundException e) {
			throw new SQLException(e);
		}
		return DriverManager.getConnection("jdbc:sqlserver://" + sqlServer + ":1433;DatabaseName=Registry");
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
