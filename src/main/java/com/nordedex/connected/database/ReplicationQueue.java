package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReplicationQueue
{
    private final Logger logger = Logger.getLogger("com.nordedex.connected.database.SymlinkMT");

    private final SqlServerMT sql;
    private final String database = "Directory";

    public ReplicationQueue(String serverName, String serverUser, String serverPassword)
    {
        sql = new SqlServerMT(serverName, database, serverUser, serverPassword);
    }

    public final boolean isArchiveReplicationQueueEmpty(String account)
    {
        boolean bResult = false;
        ResultSet rs = null;
        String strQuery = "select top 1 * from ArchiveReplicationQueue where account=" + account;

        try
        {
            if (sql.getConnection())
            {
                rs = sql.executeSelectQuery(strQuery);
                bResult = !rs.next();
            }
        }
        catch (SQLException e)
        {
            String uniqueMessage = "FAIL: Exception in isArchiveReplicationQueueEmpty : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        finally
        {
            sql.closeConnection();
        }
        return bResult;
    }

    public final boolean isDirectoryReplicationQueueEmpty(String account)
    {
        boolean bResult = false;
        ResultSet rs = null;
        String strQuery = "select top 1 * from DirReplQ where account=" + account;

        try
        {
            if (sql.getConnection())
            {
                rs = sql.executeSelectQuery(strQuery);
                bResult = !rs.next();
            }
        }
        catch (SQLException e)
        {
            String uniqueMessage = "FAIL: Exception in isDirectoryReplicationQueueEmpty : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        finally
        {
            sql.closeConnection();
        }
        return bResult;
    }
}
