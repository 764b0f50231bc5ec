package com.nordedex.util.database;

import com.nordedex.util.Utility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Static-only holder. The private constructor blocks instances.
 */
public final class SQLite {

	private static Logger logger = Logger.getLogger("com.nordedex.util.database.SQLite");
	private static int scanValue = 1216499522;
	private static int hookValue = 1216499523;
	
	
	public static final String OPEN_FILE_HANDLER_COULDNOT_CREATE_SNAPSHOT ="2290241274";
	public static final String VSSREQUESTOR_DID_NOT_LAUNCH = "2290241393";
	public static final String OPEN_FILE_HANDLING_IS_DISABLED = "2290241318";

	private SQLite() {}

	public static int getHookValue() {
		return hookValue;
	}

	public static int getScanValue() {
		return scanValue;
	}

	/**
	 * Returns the diagnostic for the first key the Hashtable enumerates, or null when no rows came
	 * back. Enumeration order follows the key hashes, not row order.
	 */
	public static String checkLogMax() {

		Hashtable<Integer, String> hook = getLog();
		Enumeration<Integer> scanKeys = hook.keys();
		logger.info("Number of entries: "+hook.size());
		if (hook.size() == 0)
			return null;

		Object tempValue = scanKeys.nextElement();
		String diagnosticValue = hook.get(tempValue).toString();

		return (diagnosticValue);
	}

	/**
	 * Keeps the value of whichever entry the HashMap iterates last, or null when the map is empty.
	 * HashMap order follows the key hashes, not the order in which the query returned rows.
	 */
	public static String checkWarningLogMax() {

		HashMap<Integer, String> warnings  = getWarningLog();
		logger.info("Number of entries: "+warnings.size());
		if (warnings.size() == 0)
			return null;

		String warningValue=null;
		Set<Map.Entry<Integer,String>> entry = warnings.entrySet();
		for(Map.Entry<Integer, String> e:entry){
			warningValue = e.getValue();
		}
		return (warningValue);
	}
	public static String checkSummaryLogMax() {

		HashMap<Integer, String> summary  = getSummaryLog();
		logger.debug("Number of entries: "+summary.size());
		if (summary.size() == 0)
			return null;

		String summaryValue=null;
		Set<Map.Entry<Integer,String>> entry = summary.entrySet();
		for(Map.Entry<Integer, String> e:entry){
			summaryValue = e.getValue();
		}
		return (summaryValue);
	}

	/**
	 * Applies the same rule as checkWarningLogMax(), limited by startTime through the generated
	 * query.
	 */
	public static String checkWarningLogMax(String startTime) {

		HashMap<Integer, String> warnings  = getWarningLog(startTime);
		logger.info("Number of entries: "+warnings.size());
		if (warnings.size() == 0)
			return null;

		String warningValue=null;
		Set<Map.Entry<Integer,String>> entry = warnings.entrySet();
		for(Map.Entry<Integer, String> e:entry){
			warningValue = e.getValue();
		}
		return (warningValue);
	}

	/**
	 * Applies the same last-iterated rule to the Details column of rows matching startTime.
	 */
	public static String checkDetailsLog(int startTime) {

		HashMap<Integer, String> details  = getDetailsLog(startTime);
		logger.info("Number of entries: "+details.size());
		if (details.size() == 0)
			return null;

		String detailsValue=null;
		Set<Map.Entry<Integer,String>> entry = details.entrySet();
		for(Map.Entry<Integer, String> e:entry){
			detailsValue = e.getValue();
		}
		return (detailsValue);
	}

	private static Hashtable<Integer, String> getLog() {
		String strSqlQuery = SQLiteMT.genMaxDiagSQLQuery();
		logger.debug("strSqlQuery => " + strSqlQuery);
		SQLiteMT sqlLiteMT = new SQLiteMT();
		Hashtable<Integer, String> resultMap = new Hashtable<Integer, String>();

		try {
			ResultSet rs = sqlLiteMT.executeSelectQuery(strSqlQuery);
			while (rs.next()) {
				// Rows are keyed by EndTime, so rows sharing an EndTime overwrite each other.
				// getInt reads SQL NULL as 0, so all rows with no EndTime share key 0. Hashtable
				// refuses null values: a NULL diagnostic throws NullPointerException, which the
				// generic handler logs, and the rows read before it stay in the map.
				resultMap.put(rs.getInt("EndTime"),
						rs.getString("diagnostic"));
			}

			rs.close();
			sqlLiteMT.closeConnection();

		} catch (SQLException e) {

			logger.info("SQL Exception was caught.See stacktrace below.");
			String uniqueMessage = "FAIL: Exception in getLog : " ;
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
			
		} catch (Exception e) {
			logger.info("Unknown exception was caught.Please see stack trace below");
			String uniqueMessage = "FAIL: Exception in getLog : " ;
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}


		// With assertions disabled, errors return an empty or partly filled map instead of
		// throwing.
		return resultMap;
	}


	/**
	 * Uses the same EndTime keying as getLog, but HashMap accepts null Warnings values.
	 */
	private static HashMap<Integer, String> getWarningLog() {
		String strSqlQuery = SQLiteMT.genMaxWarningSQLQuery();
		logger.info("strSqlQuery ::::"+strSqlQuery);
		ResultSet rs = null;
		SQLiteMT sqlLiteMT = new SQLiteMT();
		HashMap<Integer, String> resultMap = new HashMap<Integer, String>();

		try {
			rs = sqlLiteMT.executeSelectQuery(strSqlQuery);

			while (rs.next()) {
				resultMap.put(rs.getInt("EndTime"),
						rs.getString("Warnings"));
			}
		}catch (SQLException e) {
			String uniqueMessage =  "FAIL: Exception in getWarningLog() : " ;
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
		}catch (Exception e) {
			String uniqueMessage =  "FAIL: Exception in getWarningLog() : " ;
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
		}finally{
			try{
				if (rs != null)
					rs.close();
			}catch(SQLException e){
				String uniqueMessage =  "FAIL: Exception in getWarningLog() : " ;
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
	        	logger.error(errorMessage);
	            assert false : errorMessage;
			}
			sqlLiteMT.closeConnection();
		}
		return resultMap;
	}
	/**
	 * Uses the same keying and error rules as getWarningLog(), applied to the Summary column.
	 */
	private static HashMap<Integer, String> getSummaryLog() {
		String strSqlQuery = SQLiteMT.genMaxSummarySQLQuery();
		logger.debug("strSqlQuery ::::"+strSqlQuery);
		ResultSet rs = null;
		SQLiteMT sqlLiteMT = new SQLiteMT();
		HashMap<Integer, String> resultMap = new HashMap<Integer, String>();

		try {
			rs = sqlLiteMT.executeSelectQuery(strSqlQuery);

			while (rs.next()) {
				resultMap.put(rs.getInt("EndTime"),
						rs.getString("Summary"));
			}
		}catch (SQLException e) {
			String uniqueMessage =  "FAIL: Exception in getSummaryLog() : " ;
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
		}catch (Exception e) {
			String uniqueMessage =  "FAIL: Exception in getSummaryLog() : " ;
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
		}finally{
			try{
				if (rs != null)
					rs.close();
			}catch(SQLException e){
				String uniqueMessage =  "FAIL: Exception in getSummaryLog() : " ;
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
	        	logger.error(errorMessage);
	            assert false : errorMessage;
			}
			sqlLiteMT.closeConnection();
		}
		return resultMap;
	}

	/**
	 * SQLiteMT builds the query from startTime. Rows are keyed by EndTime, so a later row with the
	 * same EndTime replaces an earlier one.
	 */
	private static HashMap<Integer, String> getDetailsLog(int startTime) {
		String strSqlQuery = SQLiteMT.getDetailsSQLQuery(startTime);
		logger.info("strSqlQuery ::::"+strSqlQuery);
		ResultSet rs = null;
		SQLiteMT sqlLiteMT = new SQLiteMT();
		HashMap<Integer, String> resultMap = new HashMap<Integer, String>();

		try {
			rs = sqlLiteMT.executeSelectQuery(strSqlQuery);

			while (rs.next()) {
				resultMap.put(rs.getInt("EndTime"),
						rs.getString("Details"));
			}
		}catch (SQLException e) {
			String uniqueMessage =  "FAIL: Exception in getWarningLog() : " ;
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
		}catch (Exception e) {
			String uniqueMessage =  "FAIL: Exception in getWarningLog() : " ;
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
		}finally{
			try{
				if (rs != null)
					rs.close();
			}catch(SQLException e){
				String uniqueMessage =  "FAIL: Exception in getWarningLog() : " ;
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
	        	logger.error(errorMessage);
	            assert false : errorMessage;
			}
			sqlLiteMT.closeConnection();
		}
		return resultMap;
	}
	/**
	 * Same as getWarningLog(), but SQLiteMT builds the query from startTime.
	 */
	private static HashMap<Integer, String> getWarningLog(String startTime) {
		String strSqlQuery = SQLiteMT.genMaxWarningSQLQuery(startTime);
		logger.info("strSqlQuery ::::"+strSqlQuery);
		SQLiteMT sqlLiteMT = new SQLiteMT();
		HashMap<Integer, String> resultMap = new HashMap<Integer, String>();
		ResultSet rs = null;

		try {
			rs = sqlLiteMT.executeSelectQuery(strSqlQuery);

			while (rs.next()) {
				resultMap.put(rs.getInt("EndTime"),
						rs.getString("Warnings"));
			}
		}catch (SQLException e) {
			String uniqueMessage =  "FAIL: Exception in getWarningLog() : " ;
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
		}catch (Exception e) {
			String uniqueMessage =  "FAIL: Exception in getWarningLog() : " ;
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
		}finally{
			try{
				if (rs != null)
					rs.close();
			}catch(SQLException e){
				String uniqueMessage =  "FAIL: Exception in getWarningLog() : " ;
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
	        	logger.error(errorMessage);
	            assert false : errorMessage;
			}
			sqlLiteMT.closeConnection();
		}
		return resultMap;
	}
}
