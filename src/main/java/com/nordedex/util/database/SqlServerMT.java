package com.nordedex.util.database;

import com.nordedex.util.Utility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Wrapper class to connect and perform queries to SQL Server database.
 */
public class SqlServerMT {
	/** Logger. */
	private static Logger logger =
		Logger.getLogger("com.nordedex.util.database.SqlServerMT");

	/** SQL Server name IP address. */
	private String strServerName;
	/** SQL Server port number. */
	private String strServerPort;
	/** SQL Server database to connect too. */
	private String strServerDatabase;
	/** SQL Server user. */
	private String strServerUser;
	/** SQL Server password. */
	private String strServerPassword;
	/** SQL Server URL. */
	private final String strServerUrl;
	/** Is the Java.sql connection connected. */
	private boolean isConnected;
	/** Java.sql Connection object. */
	private Connection sqlConnection;
	/** Manual connection flag, set by setManualConnection. */
	private boolean bManualConnection;

	/** Default Constructor. */
	public SqlServerMT() {
		// PrimaryServer has no default, so when it is unset the server name is null and the URL
		// contains the text null.
		this(System.getProperty("imd.cb.dc.PrimaryServer"),
			"Directory",
			System.getProperty("imd.cb.SQLServer.user", "sqluser"),
			System.getProperty("imd.cb.SQLServer.password", "<password>"),
			System.getProperty("imd.cb.SQLServer.port", "1433"));
		return;
	}

	/**
	 * Constructor to initialize to valid SQL Server connection information.
	 * 
	 * @param newServerName
	 *            The SQL Server name (IP address)
	 * @param newServerDatabase
	 *            The SQL Server database to connect too
	 * @param newServerUser
	 *            The SQL Server user
	 * @param newServerPassword
	 *            The SQL Server user password
	 */
	public SqlServerMT(String newServerName, String newServerDatabase,
			String newServerUser, String newServerPassword) {
		// Uses the default SQL Server port 1433.
		this(newServerName, newServerDatabase, newServerUser,
				newServerPassword, "1433");
		return;
	}

	/**
	 * Constructor to initialize a non-standard SQL Server port numbers and valid
	 * SQL Server connection information.
	 * 
	 * @param newServerName
	 *            The SQL Server name (IP address)
	 * @param newServerDatabase
	 *            The SQL Server database to connect too
	 * @param newServerUser
	 *            The SQL Server user
	 * @param newServerPassword
	 *            The SQL Server user password
	 * @param newServerPort
	 *            The non-standard SQL Server port number
	 */
	public SqlServerMT(String newServerName, String newServerDatabase,
			String newServerUser, String newServerPassword,
			String newServerPort) {
		super();

		strServerName = newServerName;
		strServerDatabase = newServerDatabase;
		strServerUser = newServerUser;
		strServerPassword = newServerPassword;
		strServerPort = newServerPort;
		// The URL prefix is fixed here and is not read from a system property.
		strServerUrl = "jdbc:sqlserver://";
		sqlConnection = null;
		isConnected = false;
		bManualConnection = false;
		return;
	}

	/**
	 * Set the SQL Server database name for queries performed after setting the
	 * result.
	 * 
	 * @param strDatabase
	 *            The new database name to query on
	 */
	final public void setDatabase(String strDatabase) {
		strServerDatabase = strDatabase;
		return;
	}

	/**
	 * Build the url string to connect to the sql server.
	 * 
	 * @return the sql server url
	 */
	private String getConnectionUrl() {
		logger.debug("Generating connection url");
		String strFullUrl =
			strServerUrl + strServerName + ":" + strServerPort +
				";DatabaseName=" + strServerDatabase + ";user=" +
				strServerUser + ";password=" + strServerPassword;
		return strFullUrl;
	}

	/**
	 * Get the jdbc connection to sql server.
	 * 
	 * @return true if connected
	 */
	final public boolean getConnection() {
		try {

			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			// An open connection is reused, so setDatabase takes effect only after closeConnection
			// and a new connect.
			if (sqlConnection == null || !isConnected) {
				// SQL Server Connection
				Connection con = DriverManager.getConnection(getConnectionUrl());
				if (con != null) {
					logger.debug("SqlConnection is established with Server:" +
						strServerName + " Database:" + strServerDatabase);
					sqlConnection = con;
					isConnected = true;
				}
			}
		}
		catch (ClassNotFoundException e) {
			// Only ClassNotFoundException and SQLException are caught here. Other runtime
			// exceptions reach the caller.
			String uniqueMessage =
				"FAIL: Exception in getConnection : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		catch (SQLException e) {
			String uniqueMessage =
				"FAIL: Exception in getConnection : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		return isConnected;
	}

	/**
	 * Set the manual connection flag.
	 * 
	 * @param manualConnection
	 */
	final public void setManualConnection(boolean manualConnection) {
		bManualConnection = manualConnection;
		return;
	}

	/**
	 * Execute a select query. This means that the ResultSet is populated and
	 * returned to the calling program so the retrieved data can be used
	 * appropriately.
	 * 
	 * @param strQuery
	 *            The query string to pass to the SQL Server
	 * @return SQL Server ResultSet back to the calling program. If there is an
	 *         exception then it will return null
	 */
	final public ResultSet executeSelectQuery(String strQuery) {

		ResultSet sqlServerResults = null;
		PreparedStatement stmt = null;

		// connect first if not already connected
		try {
			// A connection is opened on first use. If that fails, no query runs and null is
			// returned.
			if (isConnected || getConnection()) {
				// The scroll-sensitive, updatable type lets callers move backward, jump to last()
				// or update rows through the result.
				stmt =
					sqlConnection.prepareStatement(strQuery,
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);

				logger.debug("Executing sql query:'" + strQuery + "'");
				sqlServerResults = stmt.executeQuery();
			}
		}
		catch (SQLException e) {
			String uniqueMessage =
				"FAIL: Exception in executeSelectQuery : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		return sqlServerResults;

	}

	/**
	 * Execute queries that update or change the database. Called when
	 * performing SQL Server actions like an update or delete. This does not
	 * perform a select query!
	 * 
	 * @param strQuery
	 *            The query string to pass to the SQL Server
	 * @return this will return the number of rows that were affected by the
	 *         update query. If there was an exception then it will return -1
	 */
	final public int executeUpdateQuery(String strQuery) {

		// -1 stays when no connection can be opened or the update throws, so it is distinct from 0
		// affected rows.
		int iRowCnt = -1;

		try {
			// connect first if not already connected
			if (isConnected || getConnection()) {
				try (PreparedStatement stmt = sqlConnection.prepareStatement(strQuery)) {
					logger.debug("Executing update query:'" + strQuery + "'");
					iRowCnt = stmt.executeUpdate();
					logger.debug(iRowCnt + " rows updated/modified");
				}
			}
		}
		catch (SQLException e) {
			String uniqueMessage =
				"FAIL: Exception in executeUpdateQuery : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		return iRowCnt;
	}

	/**
	 * Call this method to make sure the connection has been closed. Otherwise
	 * connections will be left open and they might lock something out that the
	 * user is trying to access.
	 */

	final public void closeConnection() {

		try {
			// Close runs only while the flag is set, so calling it again does nothing. The next
			// query reconnects.
			if (this.sqlConnection != null && isConnected) {
				sqlConnection.close();
				isConnected = false;
				logger.trace("Connection is closed::::");
			}
		}
		catch (Exception e) {
			String uniqueMessage =
				"FAIL: Exception in closeConnection : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		return;
	}

	/**
	 * Renames a SQL Server table.
	 * 
	 * @param tableName
	 *            - the name of the table in SQL Server that you wish to rename.
	 * @param newTableName
	 *            - the new name to assign the table.
	 * @return - an int signifying the result of the SQL UPDATE. See
	 *         executeUpdateQuery for details.
	 */
	public int renameTable(String tableName, String newTableName) {

		// Both names are bound as parameters to sp_rename instead of being joined into the SQL
		// text.
		String renameTableSql = "EXEC sp_rename ?, ?";
		int resultCode = -1;

		try {
			// connect first if not already connected
			if (isConnected || getConnection()) {
				try (PreparedStatement stmt = sqlConnection.prepareStatement(renameTableSql)) {
					stmt.setString(1, tableName);
					stmt.setString(2, newTableName);

					logger.debug("Executing update query:'" + renameTableSql + "' (" +
						tableName + ", " + newTableName + ")");
					// Returns whatever update count the driver reports for the procedure call; -1
					// remains when not connected or on failure.
					resultCode = stmt.executeUpdate();
					logger.debug(resultCode + " rows updated/modified");
				}
			}
		}
		catch (SQLException e) {
			// The log text carries the executeUpdateQuery label, so rename failures appear under
			// that name in the log.
			String uniqueMessage =
				"FAIL: Exception in executeUpdateQuery : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}

		return resultCode;
	}

}
