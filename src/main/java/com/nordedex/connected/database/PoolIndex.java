package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServer;

import org.apache.log4j.Logger;

/**
 * Class is used for accessing Pool table for performing delete Operations.
 */
public final class PoolIndex
{
    private static Logger logger = Logger.getLogger("com.nordedex.connected.database.PoolIndex");

    private PoolIndex()
    {
    }

    /**
     * Delete the pool file.
     *
     * @param sAccountNumber Account Number.
     * @param sFileName      File Name.
     * @param sFullPath      Full Path.
     * @return true false.
     */
    public static boolean deletePoolIndex(String sAccountNumber, String sFileName, String sFullPath)
    {

        boolean rs = true;
        String strQuery =
                "delete from PoolIndex where TrueName=(select top 1 TrueName from fileindex, pathnames where account=" +
                        sAccountNumber + " and filename='" + sFileName + "' and name='" + sFullPath +
                        "' and type=5 and fileindex.pathid=pathnames.nameid" + " order by tdate desc)";

        SqlServer sql = new SqlServer();
        try
        {
            sql.setDatabase("Directory");
            if (sql.getConnection())
            {
                rs = sql.sqlInsertRecord(strQuery);
                sql.close();
            }
        }
        catch (Exception e)
        {
            String uniqueMessage =
                    "FAIL: Exception in deletePoolIndex : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        finally
        {
            sql.close();
        }
        return rs;
    }

    /**
     * Delete all pool files
     *
     * @param sAccountNumber Account
     * @return true/false.
     */
    public static boolean deletePoolIndexAllRows(String sAccountNumber)
    {

        boolean rs = true;
        String strQuery = "delete from PoolIndex where account=" + sAccountNumber;

        SqlServer sql = new SqlServer();
        try
        {
            sql.setDatabase("Directory");
            if (sql.getConnection())
            {
                rs = sql.sqlInsertRecord(strQuery);
            }
        }
        catch (Exception e)
        {
            String uniqueMessage =
                    "FAIL: Exception in deletePoolIndexAllRows : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        finally
        {
            sql.close();
        }
        return rs;
    }

    /**
     * Delete Pool File
     *
     * @param account     Account
     * @param archiveName Archive Name
     * @return true / false.
     */
    public static boolean deleteAllRows(String account, String archiveName)
    {
        String sQuery =
                "DELETE FROM PoolIndex  WHERE Account = " + account + " AND OrigArchiveName = '" + archiveName + "'";
        boolean rs = true;

        SqlServer sql = new SqlServer();
        try
        {
            sql.setDatabase("Directory");
            if (sql.getConnection())
            {
                rs = sql.sqlInsertRecord(sQuery);
            }
        }
        catch (Exception e)
        {
            String uniqueMessage =
                    "FAIL: Exception in deleteAllRows : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : errorMessage;
        }
        finally
        {
            sql.close();
        }
        return rs;
    }
}
