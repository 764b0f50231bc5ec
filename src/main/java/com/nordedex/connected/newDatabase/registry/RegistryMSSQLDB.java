package com.nordedex.connected.newDatabase.registry;

import com.nordedex.connected.newDatabase.MSSQLDBFactory;
import com.nordedex.util.database.DatabaseHelper;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class RegistryMSSQLDB implements RegistryDB {

	private final Logger logger = Logger.getLogger(RegistryMSSQLDB.class);
	
	private final Connection con;
	
	/**
	 * Wraps the given connection, turning its auto-commit setting back on
	 * in case it is off.
	 * 
	 * @param con (Connection)  This object contains the connection to the MS SQL Server Instance.
	 * @see RegistryDB
	 */
	public RegistryMSSQLDB(Connection con) {
		// Set auto-commit to true and fail if unable
		try {
			// JDBC commits any open transaction when auto-commit is switched on, so pending work
			// on the passed connection is committed here.
			if (!con.getAutoCommit()) {
				con.setAutoCommit(true);
			}
		} catch (SQLException sqle) {
			logger.error("Could not set auto-commit");
			DatabaseHelper.logSQLExceptionInfo(sqle);
			// Wrapped as unchecked, so callers need no throws clause; the connection stays the
			// caller's to close.
			throw new RuntimeException(sqle);
		}
		this.con = con;
	}
	
	/**
	 * This function allows the client to close the database connection.
	 * 
	 * @see RegistryDB#closeConnection()
	 */
	@Override
	public void closeConnection() {
		logger.debug("Closing registry database connection"); 
		MSSQLDBFactory.closeConnection(con);
	}
}
