package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import org.apache.log4j.Logger;

/**
 * Class is used for accessing Pool table for performing delete Operations.
 */
public class PoolIndexMT
{
    private final Logger logger =
            Logger.getLogger("com.nordedex.connected.database.PoolIndexMT");

    private final SqlServerMT sql;
    private final String database = "Directory";

    public PoolIndexMT(String serverName, String serverUser,
                       String serverPassword)
    {
        sql = new SqlServerMT(serverName, database, serverUser, serverPassword);
    }

    /**
     * Delete the pool file.
     *
     * @param sAccountNumber Account Number.
     * @param sFileName      File Name.
     * @param sFullPath      Full Path.
     * @return true false.
     */
    public final boolean deletePoolIndex(String sAccountNumber, String sFileName, String sFullPath)
    {

        boolean bResult = false;
        String strQuery = "delete from PoolIndex where TrueName=(select top 1 TrueName from fileindex, pathnames " +
                "where account=" + sAccountNumber + " and filename='" + sFileName +
                "' and name='" + sFullPath + "' and type=5 and fileindex.pathid=pathnames.nameid order by tdate desc)";


        try
        {
            if (sql.getConnection())
            {
                int iRowCnt = sql.executeUpdateQuery(strQuery);
                if (iRowCnt >= 0)
                {
                    bResult = true;
                }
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

        return bResult;
    }

    /**
     * Delete all pool files
     *
     * @param sAccountNumber Account
     * @return true/false.
     */
    public final boolean deletePoolIndexAllRows(String sAccountNumber)
    {

        boolean bResult = false;
        String strQuery = "delete from PoolIndex where account=" + sAccountNumber;

        try
        {
            if (sql.getConnection())
            {
                int iRowCnt = sql.executeUpdateQuery(strQuery);
                if (iRowCnt >= 0)
                    bResult = true;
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
        return bResult;
    }

    /**
     * Delete Pool File
     *
     * @param account     Account
     * @param archiveName Archive Name
     * @return true / false.
     */
    public final boolean deleteAllRows(String account, String archiveName)
    {
        String sQuery = "DELETE FROM PoolIndex  WHERE Account" + " = " + account + " AND OrigArchiveName = '" + archiveName + "'";
        boolean bResult = true;

        try
        {
            if (sql.getConnection())
            {
                int iRowCnt = sql.executeUpdateQuery(sQuery);
                if (iRowCnt >= 0)
                    bResult = true;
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
        return bResult;
    }

    /**
     * Delete Pool File Rows by Path Name
     *
     * @param account - Account
     * @param pathName - Name of the Path
     * @return - true/false
     */
    public final boolean deleteAllRowsByPathName(String account, String pathName)
    {
        String sQuery = "DELETE FROM PoolIndex  WHERE Account in " +
                "(select account from poolindex PI, pathnames P where PI.OrigPathId = P.NameId" +
                "  and p.name like '" + pathName + "' AND account=" + account + ")";

        boolean bResult = true;
        logger.info("PoolIndex delete sql : " + sQuery);

        try
        {
            if (sql.getConnection())
            {
                int iRowCnt = sql.executeUpdateQuery(sQuery);
                if (iRowCnt >= 0)
                    bResult = true;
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
        return bResult;
    }

    /**
     * Delete Pool File Rows by Path ID
     *
     * @param account - Account
     * @return - true/false
     */
    public final boolean deleteAllRowsByPathId(String account)
    {
        String sQuery = "DELETE FROM PoolIndex  WHERE Account in " +
                "(select account from poolindex PI, pathnames P where PI.OrigPathId = P.NameId" +
                " and account=" + account + ")";

        boolean bResult = true;
        logger.info("PoolIndex delete sql : " + sQuery);

        try
        {
            if (sql.getConnection())
            {
                int iRowCnt = sql.executeUpdateQuery(sQuery);
                if (iRowCnt >= 0)
                    bResult = true;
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
        return bResult;
    }
}
