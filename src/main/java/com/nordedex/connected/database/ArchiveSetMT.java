package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import org.apache.log4j.Logger;

public final class ArchiveSetMT {

	 /**
	 * Logger
	 */
	private static Logger logger = Logger.getLogger("com.nordedex.connected.database.ArchiveSetMT");
	
	/**
	 * Database this class is connected to
	 */
	private final String database = "Directory";
	
	/**
	 * SQL Server handler
	 */
	private final SqlServerMT sql;
	
	/**
	 * Constructor
	 * @param serverName Name of the SQL Server
	 * @param serverUser User name to connect with
	 * @param serverPassword Password for User name
	 */ 
	public ArchiveSetMT(String serverName, String serverUser, String serverPassword) {
		this.sql = new SqlServerMT(serverName, database, serverUser, serverPassword);
	}	


	/**
	 * Delete rows at once from ArchiveSet based on Account# and ArchiveName.
	 * 
	 * @param account account #
	 * @param archiveName archive name
	 * @return true
	 */
	public boolean deleteAllRows(String account, String archiveName){
	    String sQuery = "DELETE FROM ArchiveSet  WHERE Account = " + account + " AND ArchiveName = '" + archiveName + "'";
		boolean bResult = true;
		try {
			if (sql.getConnection()) {
				int iRowCnt = sql.executeUpdateQuery(sQuery);
				if(iRowCnt>=0){
					bResult = true;
				}
			}
		} catch (Exception e ) {
			String uniqueMessage = "FAIL: Exception in deleteAllRows : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		} 
		return bResult;
	}
	
	
}
