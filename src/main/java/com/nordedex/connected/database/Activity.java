package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Queries against the Registry database: ACTIVITY, ARCHIVEINDEXQUEUE and AccountBackupDates.
 */
public final class Activity 
{
    private static Logger logger = Logger.getLogger(Activity.class);
    private final SqlServerMT sqlServer;
    private final String database = "Registry";
	
    public Activity(String ServerName, String ServerUser, String ServerPassword)
    {
        sqlServer = new SqlServerMT(ServerName, database, ServerUser, ServerPassword);
    }
	
    /**
     * Polls ACTIVITY for a SESSIONSTATUS=41 row for the account on server 1 (primary) or server 2.
     * The timeout is in milliseconds and is compared against the accumulated sleep time. Returns
     * true once a row is found, and false when the timeout passes with no row or on a failed connect.
     */
    public boolean pollActivityForWaitingForIndexerStatus(boolean isPrimaryServer, String account, int timeout)
    {
        int serverId = 1;
        // serverId is only ever 1 or 2.
        if(isPrimaryServer == true) { serverId = 1; } else { serverId = 2; }
        
        String getTimeofLastActivity = "SELECT TOP 1 ACTDATE FROM ACTIVITY WHERE SERVERID=" + serverId + " AND ACCOUNT= " + account + " ORDER BY ACTDATE DESC";
        
        String timeOfLastActivity = "";
        String checkForWaitingForIndexerStatus = ""; 
        ResultSet rsCheckForWaitingForIndexerStatus = null;
            
        int countdown = 0;
        int sleepInterval = 10000;
        
        try
        {
            if (sqlServer.getConnection()) 
            {
                ResultSet rs = sqlServer.executeSelectQuery(getTimeofLastActivity);
                if(rs.next())
                {
                    // Later checks only accept status rows newer than this timestamp, so status 41
                    // rows that already existed are not counted.
                    timeOfLastActivity = rs.getString("ACTDATE");
                    logger.info("timeOfLastActivity=" + timeOfLastActivity);

                    do
                    {
                        try
                        {
                            checkForWaitingForIndexerStatus = "SELECT SESSIONSTATUS FROM ACTIVITY WHERE SERVERID=" + serverId + " AND ACCOUNT= " + account + " AND SESSIONSTATUS=41 AND ACTDATE >'" + timeOfLastActivity + "'"; 
                            rsCheckForWaitingForIndexerStatus = sqlServer.executeSelectQuery(checkForWaitingForIndexerStatus); 
                            // Each pass queries, sleeps 10 s, then checks the timeout. For
                            // example, with a timeout of 25000 the query runs three times, and
                            // after the third sleep countdown is 30000 and the third query's
                            // result is returned.
                            Thread.sleep(sleepInterval);
                            
                            countdown += sleepInterval;
                            if(countdown > timeout)
                            {
                                return rsCheckForWaitingForIndexerStatus.next();
                            }
                        }
                        catch (InterruptedException e)
                        {
                            String uniqueMessage = "FAIL: Exception in pollActivityForWaitingForIndexerStatus : ";
                            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
                            logger.error (errorMessage);
                        } 	
                    }
                    while(!rsCheckForWaitingForIndexerStatus.next());
                    return true;
                }
                else
                {
                    logger.info("Last activity on this account is not found=");
                    // With no earlier activity for this account, any status 41 row counts.
                    do
                    {
                        try
                        {
                            checkForWaitingForIndexerStatus = "SELECT SESSIONSTATUS FROM ACTIVITY WHERE SERVERID=" + serverId + " AND ACCOUNT= " + account + " AND SESSIONSTATUS=41 "; 
                            rsCheckForWaitingForIndexerStatus = sqlServer.executeSelectQuery(checkForWaitingForIndexerStatus); 
                            Thread.sleep(sleepInterval);
                            
                            countdown += sleepInterval;
                            if(countdown > timeout)
                            {
                                return rsCheckForWaitingForIndexerStatus.next();
                            }
                        }
                        catch (InterruptedException e)
                        {
                            String uniqueMessage = "FAIL: Exception in pollActivityForWaitingForIndexerStatus : ";
                            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
                            logger.error (errorMessage);
                        } 	
                    }
                    while(!rsCheckForWaitingForIndexerStatus.next());
                    return true;
                }
            }
            else
            {
                // A failed connect returns false without logging.
                return false;
            }
        }
        catch (SQLException e)
        {
            String uniqueMessage = "FAIL: Exception in pollActivityForWaitingForIndexerStatus : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error (errorMessage);	
            assert false : errorMessage;
        }
        finally
        {
            sqlServer.closeConnection();
        }

        return false;
    }
    /**
     * Returns -1 when no row matches or the lookup fails and assertions are disabled.
     */
    public long getTDateOfLatestArchive(String accountNumber )
    {
    	String getLatestArchiveNameSql = "SELECT TOP 1 tDate from ARCHIVEINDEXQUEUE WHERE ACCOUNT=" + accountNumber;
        try
        {
            if (sqlServer.getConnection()) 
            {
                ResultSet rs = sqlServer.executeSelectQuery(getLatestArchiveNameSql);
                
                if(rs.next())
                {
                    return (rs.getLong("tDate"));
                }
                else
                {
                    assert false : "Archive not found in the ArchiveIndexQueue table";
                }
            }
        }
        catch (SQLException e)
        {
            String uniqueMessage = "FAIL: Exception in getTDateOfLatestArchive : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error (errorMessage);	
            assert false : errorMessage;
        }
        finally
        {
            sqlServer.closeConnection();
        }
        return -1;  
    }
    
    /**
     * Static, so it builds its own connection to the Registry database on each call. Returns the
     * newest BackupTDate with Status = 1, or -1 when there is none or on any exception.
     */
    public static long getTdateOfLastCompletedBackup(String ServerName, String ServerUser, String ServerPassword, String account)
    {
    	ResultSet rs = null;
    	SqlServerMT iSql = new SqlServerMT(ServerName, "Registry", ServerUser, ServerPassword);
    	String strQuery = "select Top 1 BackupTDate from AccountBackupDates where Account = " + account + " and Status = 1 ORDER BY BackupTDate DESC";
    	
    	try 
    	{            
            if (iSql.getConnection())
            {
                rs = iSql.executeSelectQuery(strQuery);
                if (rs.next())
                {
                    return (rs.getLong("BackupTDate"));
                }
            } 
            else
            {
                logger.error("Error connecting to registry database!");
            }
    	}
    	catch (Exception e)
    	{
            logger.error("Exception occurred! " + e);
            e.printStackTrace();
    	} 
    	finally
    	{
    		iSql.closeConnection();
    	}
		return -1;    	
    }
    
    /**
     * Returns one entry per row with Status = 1, duplicates included. The list is empty, never
     * null, when there are no rows or the lookup fails.
     */
    public static ArrayList<String> getBackupCompletedAccounts(String ServerName, String ServerUser, String ServerPassword)
    {	
    	ArrayList<String> accounts = new ArrayList<String>();
    	ResultSet rs = null;
    	SqlServerMT iSql = new SqlServerMT(ServerName, "Registry", ServerUser, ServerPassword);
        String strQuery = "select Account from AccountBackupDates where Status =1";
        
        try 
        {            
            if (iSql.getConnection())
            {
                rs = iSql.executeSelectQuery(strQuery);
                while (rs.next())
                {
                    // JDBC matches column labels case-insensitively, so "account" reads the
                    // Account column.
                    String account = rs.getString("account");
                    accounts.add(account);
                }
            } 
            else
            {
                logger.error("Error connecting to registry database!");
            }
        }
    	catch (Exception e)
    	{
            logger.error("Exception occurred! " + e);
            e.printStackTrace();
    	} 
    	finally
    	{
    		iSql.closeConnection();
    	}
		return accounts;    	
    }
}
