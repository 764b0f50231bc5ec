package com.nordedex.connected.newDatabase.directory;

import com.nordedex.connected.newDatabase.MSSQLDBFactory;
import com.nordedex.util.database.DatabaseHelper;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * MS SQL Server implementation of the directory database access.
 * 
 * @see DirectoryDB
 * 
 *
 */
public class DirectoryMSSQLDB implements DirectoryDB {

	private final Logger logger = Logger.getLogger(DirectoryMSSQLDB.class);
	
	private final Connection con;

	/**
	 * The directory table class turns the auto-commit setting of the connection back on
	 * in case it is off.
	 *  
	 * @param con (Connection)  This object contains the connection to the MS SQL Server Instance.
	 */
	public DirectoryMSSQLDB(Connection con) {
		
		// Set auto-commit to true and fail if unable
		try {
			// Reading first skips the call when auto-commit is already on; under JDBC, switching
			// it on mid-transaction commits the pending work.
			if (!con.getAutoCommit()) {
				con.setAutoCommit(true);
			}
		} catch (SQLException sqle) {
			logger.error("Could not set auto-commit");
			DatabaseHelper.logSQLExceptionInfo(sqle);
			// The field is set only after this point, so a failure leaves no object and the caller
			// still holds the connection.
			throw new RuntimeException(sqle);
		}
		
		this.con = con;
		
	}
	
	/**
	 * This function allows the client to close the database connection.
	 * 
	 * @see DirectoryDB#closeConnection()
	 */
	@Override
	public void closeConnection() {
		logger.debug("Closing directory database connection"); 
		MSSQLDBFactory.closeConnection(con);
	}
}
