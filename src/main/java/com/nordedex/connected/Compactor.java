package com.nordedex.connected;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServer;
import com.nordedex.util.microsoft.Win32;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public final class Compactor {
	
	private static Logger logger = Logger.getLogger("com.nordedex.connected.ExpireRules");
	private Compactor() {
		
	}
	
	/**
	 * Every value is concatenated into the SQL text. This returns true once a connection is made,
	 * because the query outcome is not checked.
	 */
	public static boolean setExpirationRules(int iCanceledAccount, int iDeletedRevs, int iExcludedRevs, int iOldRevs, int iCommunityId) {
		String strQuery = "update ExpireRules set OldRevs=" + iOldRevs + ", DeletedRevs=" + iDeletedRevs +
				",ExcludedRevs= " + iExcludedRevs + ",CanceledAccounts=" + iCanceledAccount + " where CommunityId = " + iCommunityId;
		SqlServer sql = new SqlServer();
		sql.setDatabase("registry");
		
		if(sql.getConnection()){
			sql.sqlInsertRecord(strQuery);
			sql.close();
			return true;
		}else{
			logger.error("Error connecting to registry database!");	
		}
	
		return false;
     		
	}
	
	public static boolean setExpirationRules(int iCanceledAccount, int iDeletedRevs, int iExcludedRevs, int iOldRevs){
		// Passes -1 as CommunityId.
		return Compactor.setExpirationRules(iCanceledAccount, iDeletedRevs, iExcludedRevs, iOldRevs, -1);
	}
	/**
	 * Sets a registry key on the DC system so that when the compactor executable runs it will either not perform compaction
	 * or it will test compaction without actually compacting a file.  This can be used when test is setup with large account
	 * sizes so that the test itself will not take long but compaction may take a while.
	 * @param bValue value to setup registry for
	 * @param dcSysName system name of DC
	 * @param dcSysDomain computer domain of the DC system
	 * @param dcSysUser username of user on DC system that has access to modify local system's registry
	 * @param dcSysPass password for user account specified by dcSysUser argument
	 * @return true if successful, false on failure
	 */
	public static boolean setTestCompactor(boolean bValue,String dcSysName,String dcSysDomain,String dcSysUser,String dcSysPass ){
		
		Win32 wDC = new Win32(dcSysName,dcSysDomain,dcSysUser,dcSysPass); 
		int iValue = 0 ;
		
		// Written as an integer value, 1 for true and 0 for false.
		if(bValue == true)
			iValue = 1;
		
		return wDC.putIntToRegistry("SOFTWARE\\Connected\\Compactor", "testcompactor",iValue);
	}
	
	/**
	 * This function will check the Status column of the CompactionLog table for the status of the most recent compaction
	 * attempt.
	 * 
	 * @param backupAccount
	 *            the backup account
	 * @return the status
	 */
	public static String checkCompactionLogStatus(String backupAccount) {
		String status = null;

		// quoteLiteral doubles single quotes, so a'b becomes 'a''b'. A null account becomes
		// account=NULL, which matches no rows, so the method returns null.
		String strQuery = "select TOP 1 Status from CompactionLog where account=" + quoteLiteral(backupAccount) + " order by StartTime desc";
		try {
			SqlServer sql = new SqlServer();
			sql.setDatabase("Directory");
			if (sql.getConnection()) {

				ResultSet rs = sql.sqlQueryResultSet(strQuery);
				// TOP 1 with StartTime descending picks the latest attempt. status stays null when
				// there are no rows, the connection fails or a SQLException occurs.
				if (rs.next()) {
					status = rs.getString(1);
				}
				rs.close();
				sql.close();
			} else {
				logger.error("Error connecting to registry database!");
			}

		} catch (SQLException sqle) {
			String uniqueMessage = "FAIL: Exception in checkCompactionLogStatus : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					uniqueMessage, sqle);
			logger.error(errorMessage);
			assert (false) : errorMessage;

		}

		return status;
	}

	/**
	 * Renders the given value as a SQL Server string literal.
	 */
	private static String quoteLiteral(String value) {
		// Returns the unquoted keyword NULL, not a string literal.
		if (value == null) {
			return "NULL";
		}
		return "'" + value.replace("'", "''") + "'";
	}
}
