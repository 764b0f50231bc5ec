package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.apache.log4j.Logger;

public final class ArchiveReplicationQueue {

	 /**
	 * Logger
	 */
	private static Logger logger = Logger.getLogger("com.nordedex.connected.database.ArchiveReplicationQueue");
	/**
	 * SQL Server handler
	 */
	private final SqlServerMT iSql;
	
	/**
	 * Database this class is connected to
	 */
	private final String database = "Directory";
	
		
	/**
	 * Constructor
	 * @param serverName Name of the SQL Server
	 * @param serverUser User name to connect with
	 * @param serverPassword Password for User name
	 */ 
	public ArchiveReplicationQueue(String serverName, String serverUser, String serverPassword) {
		this.iSql = new SqlServerMT(serverName, database, serverUser, serverPassword);
	}	
	public boolean isArchivePresent(String archiveName, String source) {
			String strSql = "SELECT ACCOUNT FROM ARCHIVEREPLICATIONQUEUE WHERE tdate= " + archiveName + " and Source=" + source;
			try {
				if (!iSql.getConnection()) {
					return false;
				}
				ResultSet rs = iSql.executeSelectQuery(strSql);
				if (rs.next()) {
					return true;
				}
				else return false;
			} catch (SQLException e) {
				String uniqueMessage = "FAIL: Exception in isArchivePresent : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
				logger.error(errorMessage);
				assert false : errorMessage;
				return false;
			} 
	}
	
	public boolean isReplicationQueueEmpty(String account) {
		String strSql = "SELECT ACCOUNT FROM ARCHIVEREPLICATIONQUEUE WHERE ACCOUNT= " + account;
		try {
			if (!iSql.getConnection()) {
				return true;
			}
			ResultSet rs = iSql.executeSelectQuery(strSql);
			if (rs.next()) {
				return false;
			}
			else
				return true;
		} catch (SQLException e) {
			String uniqueMessage = "FAIL: Exception in isArchivePresent : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
			return true;
		} 
	}
	
	public int getCountOfReplicationRows (String account) {
		String strSql = "SELECT count(account) row_count"
					+ " FROM ARCHIVEREPLICATIONQUEUE"
					+ " WHERE ACCOUNT= " + account;
		try {
			if (!iSql.getConnection()) {
				return -1;
			}
			ResultSet rs = iSql.executeSelectQuery(strSql);
			if (rs.next()) {
				return rs.getInt("row_count");
			}
			else
				return -1;
		} catch (SQLException e) {
			String uniqueMessage = "FAIL: Exception in getCountOfReplicationRows : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
			return -1;
		} 
	}
	/**
	 * 
	 * @return returns the list of archiveName(s) as list of strings 
	 */
	public String[] getListOfFilesToBeReplicated(String account) {
		String strSql = "SELECT TDATE FROM ARCHIVEREPLICATIONQUEUE WHERE ACCOUNT= " + account + " order by tdate asc";
		String[] listOfFiles = new String[4];
		try {
			if (iSql.getConnection()) {
				ResultSet rs = iSql.executeSelectQuery(strSql);
				int i = 0;
				while (rs.next()) {
					if (i == listOfFiles.length) listOfFiles = Arrays.copyOf(listOfFiles, i + 1);
					listOfFiles[i] = "" + rs.getLong("tdate"); 
					i++;
				}
			}
		
		} catch (SQLException e) {
			String uniqueMessage = "FAIL: Exception in getCountOfReplicationRows : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		} 
		return listOfFiles;
	}

	/**
	 * Checks if the ARCHIVEREPLICATIONQUEUE is empty
	 * @return boolean value
	 */
	 public boolean isTableEmpty() {
			String isTableEmptySql = "SELECT ACCOUNT FROM ARCHIVEREPLICATIONQUEUE";
			try {
				if (!iSql.getConnection()) {
					return false;
				}
				ResultSet rs = iSql.executeSelectQuery(isTableEmptySql);
				if (rs.next()) {
					return false;
				}
				else return true;
			} catch (SQLException e) {
				String uniqueMessage = "FAIL: Exception in isTableEmpty : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
				logger.error(errorMessage);
				assert false : errorMessage;
				return false;
			} 
	 }
}
