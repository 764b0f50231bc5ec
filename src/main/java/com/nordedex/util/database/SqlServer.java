package com.nordedex.util.database;

import com.nordedex.util.Utility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Wrapper class to connect and perform queries on SQL Server.
 */
public class SqlServer {
	/** Logger. */
	private final Logger logger =
		Logger.getLogger("com.nordedex.connected.qa.util.SqlServer");

	/**
	 * SQL Server name IP address - by default initialized from the system
	 * property "imd.cb.dc.PrimaryServer".
	 */
	private String strServerName;
	/** SQL Server port number. */
	private final String strServerPort;
	/** SQL Server database to connect too - populated/initialized with "directory". */
	private String strServerDatabase;

	/** SQL Server user. */
	private final String strServerUser;
	/** SQL Server password. */
	private final String strServerPassword;
	/** SQL Server URL. */
	private final String strServerUrl;

	/** Latest SQL Server T-Date. */
	private String strLastTDate;
	/** Is the Java.sql connection connected. */
	private boolean isConnected;

	/** InDay account ID used in lookups/queries. */
	private String strAccountID;

	/** Java.sql Connection object. */
	private Connection sqlConnection;
	/** List of TDates. */
	private List<String> tdateList;
	/** ResultSet to store sqlExecuteQuery results. */
	private ResultSet sqlServerResults;

	/** Default Constructor. */
	public SqlServer() {
		super();
		sqlConnection = null;
		isConnected = false;
		strLastTDate = "0";

	    // Without the property the server name is "INVALID!". The URL still builds, but connecting
	    // fails.
	    strServerName = System.getProperty("imd.cb.dc.PrimaryServer", "INVALID!");
		strServerPort = System.getProperty("imd.cb.SQLServer.port", "1433");
		strServerDatabase = "directory";
		strServerUser = System.getProperty("imd.cb.SQLServer.user", "sa");
		strServerPassword =
			System.getProperty("imd.cb.SQLServer.password", "<password>");
		strServerUrl =
			System.getProperty("imd.cb.SQLServer.url", "jdbc:sqlserver://");

		tdateList = new ArrayList<String>();
		return;
	}

	public SqlServer(String argServerName) {
		super();
		sqlConnection = null;
		isConnected = false;
		strLastTDate = "0";

	    strServerName = argServerName;
		strServerPort = System.getProperty("imd.cb.SQLServer.port", "1433");
		strServerDatabase = "directory";
		strServerUser = System.getProperty("imd.cb.SQLServer.user", "sa");
		strServerPassword =
			System.getProperty("imd.cb.SQLServer.password", "<password>");
		strServerUrl =
			System.getProperty("imd.cb.SQLServer.url", "jdbc:sqlserver://");

		tdateList = new ArrayList<String>();
		return;
	}

	/**
	 * Does nothing; the connection is opened by getConnection.
	 */
	final public void connect() {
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
		// The database name is read only when a new connection is opened, so it has no effect
		// while a connection is open.
		strServerDatabase = strDatabase;
		return;
	}

	/**
	 * Build the url string to connect to the sql server.
	 * 
	 * @return the sql server url
	 */
	private String getConnectionUrl() {

		logger.trace("Generating connection url");

		String strFullUrl = strServerUrl + strServerName + ":" + strServerPort +
			";DatabaseName=" + strServerDatabase;
		return strFullUrl;
	}

	/**
	 * Get the jdbc connection to sql server using the configured user and
	 * password.
	 * 
	 * @return true if connected
	 */
	final public boolean getConnection() {

		try {
			logger.debug("Connecting to the sql server:" + strServerName);
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			// An open connection is reused; a new one is opened only when none exists or the flag
			// was cleared.
			if (sqlConnection == null || !isConnected) {
				Connection con =
					DriverManager.getConnection(getConnectionUrl(),
						strServerUser, strServerPassword);

				logger.trace("Check to make sure that the connection is not null." +
					"  In this case, don't do anything.");

				if (con != null) {
					logger.trace("Connection is not null.  " +
						"proceeding to assign connection to sqlConnection");
					sqlConnection = con;
					isConnected = true;
				}
			}
		}
		catch (ClassNotFoundException e) {
			isConnected = false;

			String uniqueMessage =
				"FAIL: Exception in getConnection : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
		catch (Exception e) {
			// This also catches SQLException from DriverManager, leaving the flag false so a later
			// call retries.
			isConnected = false;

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
	 * Execute a select query. This means that the ResultSet is populated and
	 * returned to the calling program so the retrieved data can be used
	 * appropriately.
	 * 
	 * @param strQuery
	 *            The query string to pass to the SQL Server
	 * @return SQL Server ResultSet back to the calling program, or null on error
	 */
	final public ResultSet sqlQueryResultSet(String strQuery) {

		try {
			logger.trace("constructing createSteatement");
			// This method never connects. getConnection must succeed first; otherwise
			// sqlConnection is null, the exception is caught and null is returned.
			Statement stmt =
				sqlConnection.createStatement(
					ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);

			logger.debug("executing sql query:" + strQuery);
			// The field is overwritten by every query, so it holds only the latest result.
			sqlServerResults = stmt.executeQuery(strQuery);
			return sqlServerResults;
		}
		catch (Exception e) {
			String uniqueMessage =
				"FAIL: Exception in sqlQueryResultSet : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
			return null;
		}
	}

	/**
	 * Execute a select query with bound string parameters.
	 */
	private ResultSet preparedQueryResultSet(String strQuery, String... params) {

		try {
			PreparedStatement stmt =
				sqlConnection.prepareStatement(strQuery,
					ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			// Parameters bind in order to the ? placeholders, which JDBC numbers from 1. Two
			// values fill positions 1 and 2.
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}

			logger.debug("executing sql query:" + strQuery);
			sqlServerResults = stmt.executeQuery();
			return sqlServerResults;
		}
		catch (Exception e) {
			String uniqueMessage =
				"FAIL: Exception in sqlQueryResultSet : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
			return null;
		}
	}

	/**
	 * Execute queries that update or change the database. Called when
	 * performing SQL Server actions like an update or delete. This does not
	 * perform a select query!
	 * 
	 * @param strQuery
	 *            The query string to pass to the SQL Server
	 * @return true on success, false on error
	 */
	final public boolean sqlInsertRecord(String strQuery) {

		try {
			logger.trace("constructing createSteatement");
			Statement stmt = sqlConnection.createStatement();

			logger.debug("executing sql query:" + strQuery);
			// The update count is ignored, so true means only that no exception was thrown, even
			// when zero rows changed.
			stmt.executeUpdate(strQuery);
			return true;
		}
		catch (Exception e) {
			String uniqueMessage =
				"FAIL: Exception in sqlInsertRecord : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}

		return false;
	}

	/**
	 * Set the InDay account ID used in lookups/queries.
	 * 
	 * @param argStrAccountID
	 *            The new InDay account to use for lookups/queries.
	 */
	final public void setAccountNumber(String argStrAccountID) {
		strAccountID = argStrAccountID;
		return;
	}

	/**
	 * Query the distinct TDates of the account, store them in the TDate list
	 * and keep the last one as the latest TDate.
	 */
	final public void setLastBackupTDate() {

		try {
			logger.trace("Setting the sql query to use the account ID already set");

			// Ascending order makes the last list element the greatest TDate, which is what
			// setLastBackupTDate keeps.
			String strQueryFullString = "select distinct Tdate from FileIndex where account = ? order by Tdate";
			logger.debug("query is: " + strQueryFullString + " (account " + strAccountID + ")");
			// If the query fails, results is null. The list is still cleared below before next()
			// throws, so the list ends empty while strLastTDate keeps its previous value.
			ResultSet results = preparedQueryResultSet(strQueryFullString, strAccountID);

			tdateList.clear();

			while (results.next()) {
				String strTDateTemp = results.getString("TDate");

				logger.debug("Assigning TDate: " + strTDateTemp + " to the list");
				if (strTDateTemp != null) {
					tdateList.add(strTDateTemp);
				}
			}
			results.getStatement().close();

			// With no rows, strLastTDate keeps its previous value, which is "0" before the first
			// successful call.
			if (tdateList != null && tdateList.size() > 0) {
				strLastTDate = (tdateList.get((tdateList.size() - 1))).toString();
				logger.debug("assigned " + strLastTDate + " to strLastTDate");
			}
		}
		catch (Exception e) {
			String uniqueMessage =
				"FAIL: Exception in setLastBackupTDate : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
		return;
	}

	/**
	 * Query the distinct TDates of the account without changing the stored
	 * TDate list.
	 * 
	 * @return list of TDates, or null on error
	 */
	final public List<String> getBackupTDates() {

		List<String> tempLTDates = new LinkedList<String>();
		String strTDateTemp = null;
		try {

			// Tailor the query
			ResultSet results =
				preparedQueryResultSet("select distinct Tdate from FileIndex where account = ? order by Tdate",
					strAccountID);
			// A fresh list is returned and tdateList is left untouched. Gives an empty list when
			// there are no rows and null on failure.
			tempLTDates = new ArrayList<String>();
			while (results.next()) {
				strTDateTemp = results.getString("TDate");
				if (strTDateTemp != null) {
					tempLTDates.add(strTDateTemp);
				}

			}
			results.getStatement().close();
			return tempLTDates;

		}
		catch (Exception e) {
			String uniqueMessage =
				"FAIL: Exception in getBackupTDates : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;

		}

		return null;
	}

	/**
	 * Returns the TDate list filled by setLastBackupTDate.
	 * 
	 * @return - List of strings - tdateList
	 */
	final public List<String> getTDateList() {
		// This returns the field itself, so changes made by the caller show up here and are lost
		// on the next setLastBackupTDate.
		return tdateList;
	}

	/**
	 * Count the files of the account that are newer than the latest TDate.
	 * 
	 * @return The number of files, or 0 on error
	 */
	final public int getCountOfFiles() {
		int iRowCount;
		try {

			String strQuery1 = "select count(*) AS aliasRowCount from FileIndex where account = ? and Tdate > ?";
			// Only files with a TDate strictly greater than the stored latest TDate are counted.
			// Both values are bound as strings.
			ResultSet results = preparedQueryResultSet(strQuery1, strAccountID, strLastTDate);

			// last() moves onto the single count row. It needs the scrollable result type
			// requested in preparedQueryResultSet.
			results.last();

			iRowCount = results.getInt("aliasRowCount");
			results.getStatement().close();
			return iRowCount;

		}
		catch (Exception e) {
			String uniqueMessage =
				"FAIL: Exception in getCountOfFiles : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}

		// 0 is returned on any failure, so a failure cannot be told apart from having no newer
		// files.
		return 0;
	}

	/**
	 * Return the latest tdate to the user
	 * 
	 * @return tdate to calling program
	 */
	final public String getTDate() {
		return strLastTDate;
	}

	/**
	 * Return the latest TDate as a Date.
	 * 
	 * @return date of the latest TDate
	 */
	final public Date getDTDate() {
		return convertTDateToDate(strLastTDate);
	}

	/**
	 * Convert a TDate string (seconds since the epoch) into a date object.
	 * 
	 * @param strTDate
	 *            - the TDate in seconds since the epoch
	 * @return date of the TDate
	 */
	final public Date convertTDateToDate(String strTDate) {
		// Appending "000" turns seconds into milliseconds, e.g. "1400000000" becomes
		// 1400000000000. The default "0" gives the epoch. A null or non-numeric TDate throws
		// NumberFormatException.
		long timemil = Long.parseLong(strTDate + "000");
		return new Date(timemil);
	}

	/**
	 * Call this method to make sure the connection has been closed. Otherwise
	 * connections will be left open and they might lock something out that the
	 * user is trying to access.
	 */

	final public void close() {

		try {
			if (sqlConnection != null && isConnected) {
				sqlConnection.close();
				isConnected = false;
				logger.trace("Connection is closed::::");
			}
		}
		catch (Exception e) {

			String uniqueMessage =
				"FAIL: Exception in close : ";
			String errorMessage =
				Utility.getErrorMessageWithStackTrace(uniqueMessage, e);

			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}

}
