package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServer;
import com.nordedex.util.database.SqlServerMT;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public final class ArchiveSet {

	 /**
	 * Logger
	 */
	private static Logger logger = Logger.getLogger("com.nordedex.connected.database.ArchiveSet");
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
	public ArchiveSet(String serverName, String serverUser, String serverPassword) {
		this.iSql = new SqlServerMT(serverName, database, serverUser, serverPassword);
	}	
	public int getVolumeId (int archiveName) {
		ResultSet rs = null;
		int volumeId = -1;
		String strQuery = "select VolumeId from directory.dbo.archiveset where archivename=" + archiveName;
		
		try {
			if (iSql.getConnection()) {			
				rs = iSql.executeSelectQuery(strQuery);
				if (rs.next())
				{
					volumeId = rs.getInt(1);
				}
				rs.close();
			}
		} catch (SQLException sql ) {
			String uniqueMessage = "FAIL: Exception in getVolumeId : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
			logger.error(errorMessage);
			assert false : errorMessage;
		} finally {
			iSql.closeConnection();
		}
		
		return volumeId;
	}
	
	public static boolean deleteAllRows(String account, String archiveName){
	    String sQuery = "DELETE FROM ArchiveSet  WHERE Account = " + account + " AND ArchiveName = '" + archiveName + "'";
		boolean rs = true;		
		SqlServer sql = new SqlServer();
		try {
			sql.setDatabase("Directory");		
			if (sql.getConnection())
				rs = sql.sqlInsertRecord(sQuery);  
		 
		} catch (Exception e ) {
			String uniqueMessage = "FAIL: Exception in deleteAllRows : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		} finally {
			sql.close();
		}
		
		return rs;
	}
	
	public int getArchiveSetSize(String backupAccount)
	{
		ResultSet rs = null;
		int count = -1;
		String strQuery = " select count (*) from directory.dbo.archiveset where account=" + backupAccount;
		try {
			if (iSql.getConnection()) { 
				rs = iSql.executeSelectQuery(strQuery);
				if (rs.next()) 
				{
					count = rs.getInt(1);
				}
				rs.close();
			} else {
				logger.error("Error connecting to registry database!");
				return count;
			}
		}
		catch (SQLException sqle) {
			String uniqueMessage = "FAIL: Exception in checkReplicationQueueSize : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sqle);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		finally {
			iSql.closeConnection();
		}
		return count; 
	}
	
	public static BigDecimal getAccountArchiveSize(String serverName, String serverUser, String serverPassword, String account) {
		ResultSet rs = null;
		SqlServerMT iSql = new SqlServerMT(serverName, "Directory", serverUser, serverPassword);
		String strQuery = "Select SUM(Size) sumsize from ArchiveSet Where Account = " + account;
		try {
			if (iSql.getConnection()) {
				rs = iSql.executeSelectQuery(strQuery);
				if (rs.next()) {
					return rs.getBigDecimal("sumsize");
				}
				else 
					iSql.closeConnection();
			} 
			else {
				logger.error("Error connecting to registry database!");
			}
		} 
		catch (Exception e) {
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		return null;
	}
}
