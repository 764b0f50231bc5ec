package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Class is used to access NotifyAccountResync Table
 */
public final class NotifyAccountResync
{
    private static Logger logger =
            Logger.getLogger("com.nordedex.connected.database.NotifyAccountResync");
    private final SqlServerMT iSql;
    private final String database = "Directory";

    /**
     * Constructor
     */
    public NotifyAccountResync(String serverName, String serverUser,
                               String serverPassword)
    {
        iSql = new SqlServerMT(serverName, database, serverUser, serverPassword);
    }

    /**
     * This method checks whether a row is available in the table for the given account or not.
     *
     * @param account Account whose row is to be searched.
     * @return true / false.
     */
    public boolean isRowPresent(String account)
    {
        String isRowPresentSql =
                "SELECT COUNT(ACCOUNT) ROW_COUNT FROM NOTIFYACCOUNTRESYNC WHERE account= "
                        + account;
        try
        {
            if (!iSql.getConnection())
                return false;
            ResultSet rs = iSql.executeSelectQuery(isRowPresentSql);
            if (!rs.next())
                return false;
            if (rs.getInt("row_count") != 0)
                return true;
            else
                return false;
        }
        catch (SQLException e)
        {
            String uniqueMessage =
                    "FAIL: Exception in isRowPresent : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
            return false;
        }
    }
}
