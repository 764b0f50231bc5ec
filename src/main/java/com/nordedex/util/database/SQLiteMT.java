package com.nordedex.util.database;

import com.nordedex.connected.Config;
import com.nordedex.util.Utility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Wrapper class for SQLite database connections.
 */
public class SQLiteMT {

	private final Logger logger = Logger.getLogger(SQLiteMT.class);

	private String strSQLFile = null;
	// Java.sql Connection object
	private Connection sqlConnection = null;
	private boolean isConnected = false;

	/**
	 * Constructor. Reads the SQLite file path from the settings.
	 */
	public SQLiteMT() {
		Config settings = new Config(false);
		strSQLFile = settings.get("imd.log.SQLFile");
	}

	/**
	 * Build the jdbc url for the SQLite file.
	 * 
	 * @return the SQLite jdbc url
	 */
	private String getConnectionUrl() {
		logger.trace("Generating connection url");
		// The file path is appended as is, e.g. agent.db gives jdbc:sqlite:agent.db.
		String connectionString = "jdbc:sqlite:"+strSQLFile;
		logger.debug("Using connection String code of: " + connectionString);
		return connectionString;
	}

	/**
	 * Get the jdbc connection to the SQLite database.
	 * 
	 * @return true if connected
	 */
	private boolean getConnection() {
		try {
			// Load the SQLite Driver
			Class.forName("org.sqlite.JDBC");

			// An open connection is reused. A new one is opened only when none exists or the last
			// attempt or close cleared the flag.
			if (sqlConnection == null || !isConnected) {
				Connection con = DriverManager.getConnection(getConnectionUrl());
				if (con != null) {
					sqlConnection = con;
					isConnected = true;
				}
			}
		} catch (ClassNotFoundException e) {
			// The flag is cleared so the next query tries to connect again. The assert fires only
			// with assertions enabled; otherwise the method just returns false.
			isConnected = false;
			String uniqueMessage = "FAIL: Exception in getConnection : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		} catch (SQLException e) {
			isConnected = false;
			String uniqueMessage = "FAIL: Exception in getConnection : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		} catch (Exception e) {
			isConnected = false;
			logger.debug("Unknown exception was caught: " + e.getMessage());
			String uniqueMessage = "FAIL: Exception in getConnection : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		return isConnected;
	}

	/**
	 * Execute a select query. This means that the ResultSet is populated and
	 * returned to the calling program so the retrieved data can be used
	 * appropriately.
	 * 
	 * @param strQuery
	 *            The query string to pass to the database
	 * @return ResultSet back to the calling program, or null on error
	 */
	public final ResultSet executeSelectQuery(String strQuery) {

		ResultSet sqlServerResults = null;
		Statement stmt = null;

		try {
			logger.debug("Enter into the execution of select query:::");
			// isConnected short-circuits the check, so getConnection runs only when no connection
			// is flagged open. If connecting fails, no query is run and null is returned.
			if (isConnected || getConnection()) {
				// The statement is left open because closing a JDBC Statement also closes the
				// ResultSet returned to the caller.
				stmt = sqlConnection.createStatement();
				logger.debug("Executing sql query:'" + strQuery + "'");
				sqlServerResults = stmt.executeQuery(strQuery);
			}

		} catch (SQLException e) {
			logger.debug("Error while executing query");
			String uniqueMessage = "FAIL: Exception in executeSelectQuery : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}

		return sqlServerResults;

	}

	/**
	 * Execute queries that update or change the database. Called when
	 * performing actions like an update or delete. This does not
	 * perform a select query!
	 * 
	 * @param strQuery
	 *            The query string to pass to the database
	 * @return the number of rows affected, or -1 on error
	 */
	public final int executeUpdateQuery(String strQuery) {
		// -1 is kept when the connection cannot be opened or the update throws, so it stays
		// distinct from 0 affected rows.
		int iRowCnt = -1;

		PreparedStatement stmt = null;

		try {

			if (isConnected || getConnection()) {
				stmt = sqlConnection.prepareStatement(strQuery);
				logger.debug("Executing update query:'" + strQuery + "'");

				iRowCnt = stmt.executeUpdate();

				logger.debug(iRowCnt + " rows updated/modified");
			}
		} catch (SQLException e) {
			logger.debug("Error while executing query");
			String uniqueMessage = "FAIL: Exception in executeUpdateQuery : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		return iRowCnt;
	}

	/**
	 * Close the connection so that other code can access the database.
	 */
	public final void closeConnection() {

		try {
			// Close runs only while the flag is set, so calling it twice, or after a failed
			// connect, does nothing. The next query opens a new connection.
			if (sqlConnection != null && isConnected) {
				sqlConnection.close();
				isConnected = false;
				logger.trace("Connection is closed::::");
			}
		} catch (Exception e) {
			logger.debug("Error while closing the connection: " + e.getMessage());
			String uniqueMessage = "FAIL: Exception in closeConnection : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

	/*
	 * Method to create maximum diagnostic query.
	 */
	public static String genMaxDiagSQLQuery() {

		String strString = "select max (EndTime),diagnostic, EndTime from AgentLogs WHERE EndTime= (select max(EndTime) from AgentLogs );";

		// Matches every row whose EndTime equals the table's greatest EndTime. Columns are the max
		// EndTime, the diagnostic text, then EndTime again.
		return "select max (EndTime),diagnostic, EndTime from AgentLogs WHERE EndTime= (select max(EndTime) from AgentLogs );";

	}
/*
 * Method to create maximum warning query.
 */
	public static String genMaxWarningSQLQuery() {

		String strString = "select max (EndTime),Warnings, EndTime from AgentLogs WHERE EndTime= (select max(EndTime) from AgentLogs );";

		return "select max (EndTime),Warnings, EndTime from AgentLogs WHERE EndTime= (select max(EndTime) from AgentLogs );";

	}

	/*
	 * Method to create query for getting warning from particular start time.
	 */
	public static String genMaxWarningSQLQuery(String startTime) {

		// escape quotes so the value stays inside the string literal
		String safeStartTime = startTime == null ? null : startTime.replace("'", "''");
		// Quotes are doubled so the value stays inside the literal, e.g. 10'00 becomes 10''00. A
		// null startTime is joined as the text null, so the query compares StartTime with 'null'.
		String warningQuery = "select max (EndTime),Warnings, EndTime from AgentLogs WHERE EndTime= (select max(EndTime) from AgentLogs ) and StartTime = '"
				+ safeStartTime + "';";

		return warningQuery;

	}

	/*
	 * Method to create maximum summary query.
	 */
	public static String genMaxSummarySQLQuery() {

		String strString = "select max (EndTime),Summary, EndTime from AgentLogs WHERE EndTime= (select max(EndTime) from AgentLogs );";

		return "select max (EndTime),Summary, EndTime from AgentLogs WHERE EndTime= (select max(EndTime) from AgentLogs );";

	}

	/*
	 * Method to get details based on start time.
	 */
	public static String getDetailsSQLQuery(int startTime) {

		// The int is quoted as text, e.g. 1500 gives StartTime= '1500'. Only rows with neither
		// warnings nor errors match.
		String detailsQuery = "select details,StartTime,EndTime from AgentLogs WHERE StartTime= '" + startTime
				+ "' and warnings is null and Errors is null";

		return detailsQuery;

	}
}
