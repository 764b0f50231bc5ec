package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Queries ARCHIVEINDEXQUEUE in the Directory database. Every query method closes its connection in
 * finally.
 */
public final class ArchiveIndexQueue 
{
	private static Logger logger = Logger.getLogger("com.nordedex.connected.database.ArchiveIndexQueue");
	private final SqlServerMT iSql;
	private final String database = "Directory";
	
    /**
     * Uses SqlServerMT's own defaults; the database field is not passed here.
     */
    public ArchiveIndexQueue()  
    {
        iSql = new SqlServerMT();
    }
    
    public ArchiveIndexQueue(String ServerName, String ServerUser, String ServerPassword)
    {
        iSql = new SqlServerMT(ServerName, database, ServerUser, ServerPassword);
    }
    
    /**
     * archiveName is matched against the tdate column, and both values go into the query unquoted.
     */
    public boolean isArchivePresent(String archiveName, String source )
    {
        String isArchivePresentSql = "SELECT ACCOUNT FROM ARCHIVEINDEXQUEUE WHERE tdate= " + archiveName + " and Source=" + source;
        try
        {  
            if (iSql.getConnection()) 
            {
                ResultSet rs = iSql.executeSelectQuery(isArchivePresentSql);
                
                if(rs.next())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        catch (SQLException e)
        {
            String uniqueMessage = "FAIL: Exception in isArchivePresent : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error (errorMessage);	
            assert false : errorMessage;
        }
        finally
        {
            iSql.closeConnection();
        }
        return false;  
    }
    /**
     * True only when the query ran and returned no row. A failed connect returns false, the same
     * as a non-empty table.
     */
    public boolean isTableEmpty()
    {
        String isTableEmptySql = "SELECT ACCOUNT FROM ARCHIVEINDEXQUEUE";
        try
        {
            if (iSql.getConnection()) 
            {
                ResultSet rs = iSql.executeSelectQuery(isTableEmptySql);
                
                if(rs.next())
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }
        catch (SQLException e)
        {
            String uniqueMessage = "FAIL: Exception in isTableEmpty : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error (errorMessage);	
            assert false : errorMessage;
        }
        finally
        {
            iSql.closeConnection();
        }
        return false;  
    }
    /**
     * ORDER BY tDate DESC makes the single row returned the newest archive. Returns -1 when there
     * is none or the lookup fails.
     */
    public long getTDateOfLatestArchive(String accountNumber )
    {
        String getLatestArchiveNameSql = "SELECT TOP 1 tDate from ARCHIVEINDEXQUEUE WHERE ACCOUNT=" + accountNumber + " ORDER BY tDate DESC";
        try
        {
            if (iSql.getConnection()) 
            {
                ResultSet rs = iSql.executeSelectQuery(getLatestArchiveNameSql);
                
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
            iSql.closeConnection();
        }
        return -1;  
    }
    
    /**
     * An account with no rows gives 0, because count always returns one row. -1 means the connect
     * or query failed.
     */
    public int getCountOfRows(String account)
    {
        String strSql = "SELECT count(account) row_count FROM ARCHIVEINDEXQUEUE WHERE ACCOUNT= " + account;
        
        try
        {
            if (iSql.getConnection()) 
            {
                ResultSet rs = iSql.executeSelectQuery(strSql);

                if(rs.next())
                {
                    return rs.getInt("row_count");
                }
                else
                {
                    return -1;
                }
            }
        }
        catch (SQLException e)
        {
            String uniqueMessage = "FAIL: Exception in getCountOfRows : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error (errorMessage);	
            assert false : errorMessage;
        }
        finally
        {
            iSql.closeConnection();
        }
        return -1;
    }
    /**
     * Returns tdate values oldest first, as strings. The array has length 4, or one slot per row
     * when there are more, and slots without a row stay null; for example, two rows give
     * [t1, t2, null, null].
     */
    public String[] getListOfFilesToBeIndexed(String account)
    {
        String strSql = "SELECT TDATE FROM ARCHIVEINDEXQUEUE WHERE ACCOUNT= " + account + " order by tdate asc";
        
        String[] listOfFiles = new String[4];
        try
        {
            if (iSql.getConnection())
            {
                ResultSet rs = iSql.executeSelectQuery(strSql);

                int i = 0;
                while(rs.next())
                {
                    if (i == listOfFiles.length) listOfFiles = Arrays.copyOf(listOfFiles, i + 1);
                    listOfFiles[i] = "" + rs.getLong("tdate");
                    i++;
                }
            }
        }
        catch (SQLException e)
        {
            String uniqueMessage = "FAIL: Exception in getCountOfReplicationRows : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error (errorMessage);	
            assert false : errorMessage;
        }
        finally
        {
            iSql.closeConnection();
        }
        return listOfFiles;
    }
    /**
     * Checks every 5 s and sleeps after each miss. A -1 from a failed count counts as not present.
     * With a timeout of 12000, counts are taken at 0, 5000 and 10000 ms, and false is returned
     * when countdown reaches 15000.
     */
    public boolean pollActivityForArchivePresence(String account, int timeout)
    {
        int countdown = 0;
        int sleepInterval = 5000;
        try
        {
            while(true)
            {  
                if(getCountOfRows(account)>0)
                {
                    return true;
                }
                Thread.sleep(sleepInterval);
                countdown += sleepInterval;
                if(countdown > timeout)
                {
                    return false;
                }
            }
        }
        catch (InterruptedException e)
        {
            String uniqueMessage = "FAIL: Exception in pollActivityForArchivePresence : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error (errorMessage);	
        }
        return false;
    }
    /**
     * Any count of 0 or less returns true, so a failed count (-1) also reads as emptied.
     */
    public boolean pollActivityForQueueEmptied(String account, int timeout)
    {
        int countdown = 0;
        int sleepInterval = 5000;
        try
        {
            while(true)
            {
                if(getCountOfRows(account) > 0)
                {
                    logger.info("There are files that haven't been indexed for account " + account);
                }
                else
                {
                    return true;
                }
                // The count comes before this check, so one last count is taken after the final
                // sleep. With a timeout of 12000, counts are taken at 0, 5000, 10000 and 15000 ms
                // before false is returned.
                if(countdown < timeout)
                {
                    Thread.sleep(sleepInterval);
                }
                else
                {
                    return false;
                }
                countdown += sleepInterval;
            }
        }
        catch (InterruptedException e )
        {
            String uniqueMessage = "FAIL: Exception in pollActivityForArchivePresence : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error (errorMessage);	
        }
        return false;
    }
}
