// Stand-in for SQL Server and its JDBC driver, over H2 (see the class comment).
package com.microsoft.sqlserver.jdbc;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * STAND-IN for Microsoft SQL Server and its JDBC driver (SQL Server can't be had on this machine).
 * It accepts the code's jdbc:sqlserver://host[:port];databaseName=...;user=...;password=... URLs and
 * serves them from an embedded H2 database in MSSQLServer mode: one H2 database per server name, in
 * which each SQL Server database (Directory, Registry, ...) is a schema of that name, so that
 * three-part names such as directory.dbo.fileindex reach another database of the same server as on
 * SQL Server. The schema resource standin-schema.sql beside this class (the plainest tables and
 * columns the project's queries use) is run on the first connection to a server.
 * <p>
 * Where the databases live: the system property sqlserver.standin.dir, else the environment
 * variable SQLSERVER_STANDIN_DIR, names a folder that holds one H2 file per server (shared by the
 * processes of a run: the sqlcmd and service stand-ins reach the same data); without either they are
 * kept in memory for the life of the JVM. Any user and password are accepted.
 */
public class SQLServerDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver://";
	/** H2 databases of this JVM that already got the schema. */
	private static final Set<String> prepared = new HashSet<String>();

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		}
		catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] parts = url.substring(PREFIX.length()).split(";");
		String server = parts[0].replaceAll(":\\d*$", "").replaceAll("\\\\.*$", "");
		String database = "master";
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq > 0) {
				String key = parts[i].substring(0, eq).trim().toLowerCase(Locale.ROOT);
				if (key.equals("databasename") || key.equals("database")) {
					database = parts[i].substring(eq + 1).trim();
				}
			}
		}
		if (info != null && info.getProperty("databaseName") != null) {
			database = info.getProperty("databaseName");
		}
		if (server.isEmpty()) {
			server = "localhost";
		}
		String serverKey = server.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
		String dir = System.getProperty("sqlserver.standin.dir", System.getenv("SQLSERVER_STANDIN_DIR"));
		String h2Url = (dir == null || dir.isEmpty())
			? "jdbc:h2:mem:sqlserver-" + serverKey + ";DB_CLOSE_DELAY=-1"
			: "jdbc:h2:file:" + new java.io.File(dir, serverKey).getAbsolutePath() + ";AUTO_SERVER=TRUE;DB_CLOSE_DELAY=-1";
		h2Url += ";MODE=MSSQLServer";
		Connection h2;
		try {
			h2 = new org.h2.Driver().connect(h2Url, new Properties());
		}
		catch (SQLException e) {
			throw new SQLException("Cannot open connection to server " + server + ": " + e.getMessage(), "08001", e);
		}
		synchronized (prepared) {
			if (prepared.add(h2Url)) {
				runSchema(h2);
			}
		}
		String schema = database.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9_]", "_");
		try (Statement st = h2.createStatement()) {
			st.execute("CREATE SCHEMA IF NOT EXISTS " + schema);
			st.execute("SET SCHEMA " + schema);
		}
		return wrap(h2, Connection.class);
	}

	/** Runs the schema resource: statements end with ';' at a line end. */
	private static void runSchema(Connection h2) throws SQLException {
		String text;
		try (InputStream in = SQLServerDriver.class.getResourceAsStream("standin-schema.sql")) {
			if (in == null) {
				throw new SQLException("standin-schema.sql is not on the classpath");
			}
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (java.io.IOException e) {
			throw new SQLException(e);
		}
		text = text.replaceAll("(?m)--.*$", "");
		try (Statement st = h2.createStatement()) {
			for (String sql : text.split(";\\s*(\\n|$)")) {
				if (!sql.trim().isEmpty()) {
					st.execute(sql);
				}
			}
		}
	}

	/**
	 * T-SQL forms H2 reads otherwise: db.dbo.table becomes db.table (the database is a schema here),
	 * dbo.table becomes table, and "delete Table where ..." gets its FROM.
	 */
	static String translate(String sql) {
		if (sql == null) {
			return null;
		}
		String out = sql.replaceAll("(?i)\\b(\\w+)\\.dbo\\.", "$1.");
		out = out.replaceAll("(?i)(?<![\\w.])dbo\\.", "");
		out = out.replaceAll("(?i)^(\\s*delete)\\s+(?!from\\b)", "$1 FROM ");
		return out;
	}

	/** A proxy that passes SQL text through translate and wraps the statements and metadata it hands out. */
	@SuppressWarnings("unchecked")
	private static <T> T wrap(final T target, Class<T> type) {
		return (T) Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(), new Class<?>[] {type},
			new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
					if (args != null && args.length > 0 && args[0] instanceof String
						&& !m.getName().startsWith("get") && !m.getName().startsWith("set")
						&& !m.getName().equals("unwrap") && !m.getName().equals("isWrapperFor")) {
						args[0] = translate((String) args[0]);
					}
					Object result;
					try {
						result = m.invoke(target, args);
					}
					catch (InvocationTargetException e) {
						throw e.getCause();
					}
					if (result instanceof java.sql.CallableStatement) {
						return result;
					}
					if (result instanceof java.sql.PreparedStatement) {
						return wrap((java.sql.PreparedStatement) result, java.sql.PreparedStatement.class);
					}
					if (result instanceof Statement) {
						return wrap((Statement) result, Statement.class);
					}
					return result;
				}
			});
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 13;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
