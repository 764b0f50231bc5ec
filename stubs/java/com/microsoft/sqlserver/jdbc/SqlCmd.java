// Stand-in for the engine of SQL Server's sqlcmd utility (see the class comment).
package com.microsoft.sqlserver.jdbc;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the engine of SQL Server's sqlcmd utility (run by stubs/bin/sqlcmd): it runs T-SQL
 * batches through the SQL Server stand-in (SQLServerDriver, jdbc:sqlserver://) and prints the result
 * sets as sqlcmd does: column names, a dashed line, the rows separated by the -s separator (a space
 * by default), then "(N rows affected)".
 * Handled options: -S server, -d database, -i file (several allowed), -Q query, -h -1 (no headers),
 * -s separator, -b (exit 1 on an error; without it, as sqlcmd, errors are printed and the exit code
 * is 0); -E, -U, -P, -W are accepted and ignored. "USE name" switches the database, "GO" lines end
 * a batch.
 */
public class SqlCmd {
	public static void main(String[] args) throws Exception {
		String server = "localhost", database = "master", sep = " ";
		boolean headers = true, failOnError = false;
		List<String> batches = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			String opt = a.length() >= 2 ? a.substring(0, 2) : a;
			String val = a.length() > 2 ? a.substring(2) : (i + 1 < args.length ? args[i + 1] : null);
			boolean takesValue = "-S-d-i-Q-h-s-U-P".contains(opt);
			if (takesValue && a.length() == 2) {
				i++;
			}
			switch (opt) {
				case "-S": server = val; break;
				case "-d": database = val; break;
				case "-h": headers = !"-1".equals(val); break;
				case "-s": sep = val; break;
				case "-b": failOnError = true; break;
				case "-Q": batches.add(val); break;
				case "-i": batches.add(new String(Files.readAllBytes(Paths.get(val)), StandardCharsets.UTF_8)); break;
				default: break;
			}
		}
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		boolean failed = false;
		Connection con = null;
		for (String text : batches) {
			for (String batch : text.split("(?im)^\\s*GO\\s*$")) {
				for (String stmt : batch.split(";\\s*(\\r?\\n|$)")) {
					String sql = stmt.replaceAll("(?m)^\\s*--.*$", "").trim();
					if (sql.isEmpty()) {
						continue;
					}
					if (sql.matches("(?is)use\\s+\\[?\\w+\\]?")) {
						database = sql.replaceAll("(?is)use\\s+\\[?(\\w+)\\]?", "$1");
						if (con != null) {
							con.close();
							con = null;
						}
						continue;
					}
					try {
						if (con == null) {
							con = DriverManager.getConnection("jdbc:sqlserver://" + server + ";databaseName=" + database);
						}
						run(con, sql, headers, sep);
					}
					catch (SQLException e) {
						System.out.println("Msg 50000, Level 16, State 1, Server " + server + ", Line 1");
						System.out.println(e.getMessage());
						failed = true;
					}
				}
			}
		}
		if (con != null) {
			con.close();
		}
		System.exit(failed && failOnError ? 1 : 0);
	}

	private static void run(Connection con, String sql, boolean headers, String sep) throws SQLException {
		try (Statement st = con.createStatement()) {
			if (!st.execute(sql)) {
				System.out.println("(" + st.getUpdateCount() + " rows affected)");
				return;
			}
			ResultSet rs = st.getResultSet();
			ResultSetMetaData md = rs.getMetaData();
			int n = md.getColumnCount();
			if (headers) {
				StringBuilder names = new StringBuilder(), dashes = new StringBuilder();
				for (int i = 1; i <= n; i++) {
					names.append(i > 1 ? sep : "").append(md.getColumnLabel(i));
					dashes.append(i > 1 ? sep : "").append("-".repeat(Math.max(1, md.getColumnLabel(i).length())));
				}
				System.out.println(names);
				System.out.println(dashes);
			}
			int rows = 0;
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= n; i++) {
					String v = rs.getString(i);
					row.append(i > 1 ? sep : "").append(v == null ? "NULL" : v);
				}
				System.out.println(row);
				rows++;
			}
			System.out.println();
			System.out.println("(" + rows + " rows affected)");
		}
	}
}
