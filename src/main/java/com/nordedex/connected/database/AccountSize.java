/*
 * Reads single values for one account from the accountsize table of the Registry database. Each
 * getter builds a select on the account, opens a connection through the shared SqlServerMT
 * instance, and reads the first column of the first row if there is one. Every getter closes the
 * connection in a finally block, so each call opens and releases its own connection. When no row
 * matches, the connection fails, or a SQLException is caught, the getter returns its starting
 * value: -1 for the numeric getters, null for the timestamp.
 */
package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class AccountSize 
{
    /**
     * Shared by all getters; each call opens it and closes it in its own finally block.
     */
    private final SqlServerMT iSql;
    private final String database = "Registry";
    private static Logger logger = Logger.getLogger("com.nordedex.connected.database.AccountSize");

    public AccountSize(String ServerName, String ServerUser, String ServerPassword)
    {
        // No connection is opened or query run here; the getters do that on each call.
        iSql = new SqlServerMT(ServerName, database, ServerUser, ServerPassword);
    }

    public final long getSizeUnique(String backupAccount)
    {
    	ResultSet rs = null;
    	// Stays -1 when no row matches, the connection fails or the query throws; getLong gives 0
    	// for a SQL NULL column, not -1.
    	long sizeunique = -1;

    	// The account is appended without quotes, so it must read as a literal in SQL, e.g. "1234"
    	// gives "where account=1234".
    	String strQuery = "select sizeunique from accountsize where account="+backupAccount;
    	
    	try 
    	{ 
            if (iSql.getConnection())
            {
            	rs = iSql.executeSelectQuery(strQuery);
                // Only the first row is read; any further rows for the same account are ignored.
                if (rs.next())
                {
		   	sizeunique = rs.getLong(1) ;
                }

                rs.close();
            } 
            else
            {
                logger.error("Unable to establish connection");
            }
        }
		catch (SQLException sql)
		{
            String uniqueMessage = "FAIL: Exception in getSizeUnique : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
			logger.error(errorMessage);
            // Throws only when assertions are enabled; otherwise the method goes on to return the
            // starting value.
            assert (false) : errorMessage;  
        } 
		finally
		{
            // Runs after success, a failed connection or an exception alike, so the connection is
            // always released before returning.
            iSql.closeConnection();
        }

        return sizeunique;
    }

    public final Timestamp getSnapShotDate(String backupAccount)
    {
    	ResultSet rs = null;
    	// Stays null when no row matches or on failure; getTimestamp also returns null for a SQL
    	// NULL column.
    	Timestamp strSnapshotdate = null;

    	String strQuery = "select snapshotdate from accountsize where account="+backupAccount;
    	
    	try 
    	{            
            if (iSql.getConnection())
            {
                rs = iSql.executeSelectQuery(strQuery);
                if (rs.next())
                {
				   	strSnapshotdate = rs.getTimestamp(1) ;
                }

                rs.close();

            } 
            else
            {
                logger.error("Unable to establish connection");
            }
        }
		catch (SQLException sql)
		{
            String uniqueMessage = "FAIL: Exception in getSnapShotDate : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
			logger.error(errorMessage);
            assert (false) : errorMessage;  
        } 
		finally
		{
            iSql.closeConnection();
        }

        return strSnapshotdate;
    }
    
    public final int getSource(String backupAccount)
    {
    	ResultSet rs = null;
    	// Stays -1 when no row matches or on failure; a SQL NULL source reads as 0 through getInt.
    	int source = -1;

    	String strQuery = "select source from accountsize where account="+backupAccount;
    	
    	try 
    	{
            if (iSql.getConnection())
            {
            	rs = iSql.executeSelectQuery(strQuery);
                if (rs.next())
                {
				   	source = rs.getInt(1) ;
                }

                rs.close();
            } 
            else
            {
                logger.error("Unable to establish connection");
            }
        }
		catch (SQLException sql)
		{
            String uniqueMessage = "FAIL: Exception in getSource : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
			logger.error(errorMessage);
            assert (false) : errorMessage;  
        } 
		finally
		{
            iSql.closeConnection();
        }
        return source;
    }

    public final int getAccountSizeCount(String backupAccount) 
    {
        int count = -1;
        
        // Counts only this account's rows whose source is 2; count(*) always yields one row, so -1
        // here means the connection or query failed.
        String strQuery = " select count (*) from accountsize where account=" + backupAccount + " and source=2";
        try 
        {
            if (iSql.getConnection()) 
            {
                ResultSet rs = iSql.executeSelectQuery(strQuery);
                if (rs.next()) 
                {
                    count = rs.getInt(1);
                }
                rs.close();
            } 
            else 
            {
                logger.error("Error connecting to database!");
            }
        } 
        catch (SQLException sqle) 
        {
            String uniqueMessage = "FAIL: Exception in getAccountSizeCount : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sqle);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        } 
        finally 
        {
            iSql.closeConnection();
        }
        return count;
    }
}
