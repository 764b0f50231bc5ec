package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class FileIndexMT
{
    private final String database = "Directory";
    private final Logger logger = Logger.getLogger("com.nordedex.connected.database.FileIndexMT");

    private final SqlServerMT iSql;

    private String account = "";
    private String path = "";
    private short deltaLevel = 0;
    private long deltaTdate = 0;
    private long origSize = 0;
    private long mDate = 0;
    private short kind = 0;
    private short type = 0;
    private long tDate = 0;
    private String filename = "";
    private long archivename = 0;
    private long compressedSize = 0;

    public FileIndexMT(String serverName, String serverUser, String serverPassword)
    {
        iSql = new SqlServerMT(serverName, database, serverUser, serverPassword);
    }

    public final boolean getLatestFileIndexRow(String myAccount, String myFilename, String myPath)
    {
        boolean bResult = false;
        ResultSet rs = null;
        String strQuery =
                "select top 1 * from fileindex, pathnames where account=" + myAccount + " and filename='" + myFilename +
                        "' and name='" + myPath + "' and fileindex.pathid=pathnames.nameid order by tdate desc";

        try
        {
            if (iSql.getConnection())
            {
                rs = iSql.executeSelectQuery(strQuery);
                if (rs.next())
                {
                    account = rs.getString("account");
                    path = rs.getString("Name");
                    deltaLevel = rs.getShort("deltalevel");
                    deltaTdate = rs.getLong("deltatdate");
                    origSize = rs.getLong("Origsize");
                    mDate = rs.getLong("mdate");
                    kind = rs.getShort("kind");
                    type = rs.getShort("type");
                    tDate = rs.getLong("tdate");
                    filename = rs.getString("filename");
                    archivename = rs.getLong("archivename");
                    compressedSize = rs.getLong("compressedsize");
                    bResult = true;
                }
            }
        }
        catch (SQLException sql)
        {
            String uniqueMessage = "FAIL: Exception in getLatestFileIndexRow : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return bResult;
    }

    public final long getFiletypeForDeltaEMO(long tDate, String backupAccount, short fileType)
    {
        ResultSet rs = null;
        String strQuery = "select type from fileindex where account=" + backupAccount
                + " and filename like '%.cmf%' and Tdate=" + tDate + " and type=" + fileType;

        try
        {
            if (iSql.getConnection())
            {
                rs = iSql.executeSelectQuery(strQuery);
                if (rs.next())
                {
                    final short fileTypedb = rs.getShort("type");
                    return fileTypedb;
                }
            }
        }
        catch (SQLException sql)
        {
            String uniqueMessage = "FAIL: Exception in getLatestFileIndexRow : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return type;
    }

    public final boolean isEmpty(String myAccount, String myFilename, String myPath)
    {
        boolean bResult = true;
        ResultSet rs = null;
        String strQuery =
                "select top 1 * from fileindex, pathnames where account=" + myAccount + " and filename='" + myFilename +
                        "' and name='" + myPath + "' and fileindex.pathid=pathnames.nameid order by tdate desc";

        try
        {
            if (iSql.getConnection())
            {
                rs = iSql.executeSelectQuery(strQuery);
                bResult = !rs.next();
            }
        }
        catch (SQLException sql)
        {
            String uniqueMessage = "FAIL: Exception in isEmpty : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return bResult;
    }

    public final boolean getAFileIndexRowOfType(String myAccount, String myFilename, String myPath, short myType)
    {
        boolean bResult = false;
        ResultSet rs = null;
        String strQuery =
                "select top 1 * from fileindex, pathnames where account=" + myAccount + " and filename='" + myFilename +
                        "' and name='" + myPath + "' and type='" + myType +
                        "' and fileindex.pathid=pathnames.nameid order by tdate desc";

        try
        {
            if (iSql.getConnection())
            {
                rs = iSql.executeSelectQuery(strQuery);
                if (rs.next())
                {
                    account = rs.getString("account");
                    path = rs.getString("Name");
                    deltaLevel = rs.getShort("deltalevel");
                    deltaTdate = rs.getLong("deltatdate");
                    origSize = rs.getLong("Origsize");
                    mDate = rs.getLong("mdate");
                    kind = rs.getShort("kind");
                    type = rs.getShort("type");
                    tDate = rs.getLong("tdate");
                    filename = rs.getString("filename");
                    archivename = rs.getLong("archivename");
                    compressedSize = rs.getLong("compressedsize");
                    bResult = true;
                }
            }
        }
        catch (SQLException sql)
        {
            String uniqueMessage = "FAIL: Exception in getAFileIndexRowOfType : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return bResult;
    }

    public final long getRevisionCount(String myAccount)
    {
        long lRevisionCount = -1;
        String strQuery = "select count(*) from fileindex where account=" + myAccount;

        try
        {
            if (iSql.getConnection())
            {
                ResultSet rs = iSql.executeSelectQuery(strQuery);
                if (rs.next())
                    lRevisionCount = rs.getLong(1);
            }
        }
        catch (SQLException sql)
        {
            String uniqueMessage = "FAIL: Exception in getRevisionCount : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return lRevisionCount;
    }

    public final long getRevisionCountUnderPath(String myPath, String myAccount)
    {
        long lRevisionCount = -1;
        String strQuery =
                "select count(*) from FileIndex,PathNames where Name='" + myPath + "' and NameId=PathID and account=" +
                        myAccount;

        try
        {
            if (iSql.getConnection())
            {
                ResultSet rs = iSql.executeSelectQuery(strQuery);
                if (rs.next())
                    lRevisionCount = rs.getLong(1);
            }
        }
        catch (SQLException sql)
        {
            String uniqueMessage = "FAIL: Exception in getRevisionCountUnderPath : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return lRevisionCount;
    }

    public final long getPathId(String myPath)
    {
        ResultSet rs = null;
        long lPathID = -1;
        String strQuery = "select NameID from PathNames where Name='" + myPath + "'";

        try
        {
            if (iSql.getConnection())
            {
                rs = iSql.executeSelectQuery(strQuery);
                if (rs.next())
                    lPathID = rs.getLong(1);
            }
        }
        catch (SQLException sql)
        {
            String uniqueMessage = "FAIL: Exception in getPathId : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return lPathID;
    }

    public final long getPathHash(String myPath)
    {
        ResultSet rs = null;
        long lPathID = -1;
        String strQuery = "select PathHash from PathNames where Name='" + myPath + "'";

        try
        {
            if (iSql.getConnection())
            {
                rs = iSql.executeSelectQuery(strQuery);
                if (rs.next())
                    lPathID = rs.getLong(1);
            }
        }
        catch (SQLException sql)
        {
            String uniqueMessage = "FAIL: Exception in getPathHash : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return lPathID;
    }

    public final boolean corrupt(String myAccount, String myPath, String myFileName, String myFieldName, String myValue)
    {
        getLatestFileIndexRow(myAccount, myFileName, myPath);
        String query = "update FileIndex set " + myFieldName + "='" + myValue + "' where account=" + myAccount +
                " and FileName='" + myFileName + "' and tdate=" + tDate +
                " and PathId=(select nameid from PathNames where Name='" + myPath + "')";
        if (iSql.getConnection())
        {
            int iRows = iSql.executeUpdateQuery(query);
            if (iRows == 1)
                return true;
        }
        return false;
    }

    public final boolean corrupt(String myAccount, String myPath, String myFilename, String myFieldname, long lValue)
    {
        getLatestFileIndexRow(myAccount, myFilename, myPath);
        String query = "update FileIndex set " + myFieldname + "=" + lValue + " where account=" + myAccount +
                " and FileName='" + myFilename + "' and tdate=" + tDate +
                " and PathId=(select nameid from PathNames where Name='" + myPath + "')";
        if (iSql.getConnection())
        {
            int iRows = iSql.executeUpdateQuery(query);
            if (iRows == 1)
                return true;
        }
        return false;
    }

    public final ArrayList<String> getArchiveSetName(String account, String fileName)
    {
        ArrayList<String> archiveNames = new ArrayList<String>();
        ResultSet rs = null;
        String sQuery =
                "SELECT ArchiveName FROM FileIndex WHERE Account = " + account + " AND FileName = '" + fileName + "'";
        try
        {
            if (iSql.getConnection())
            {
                rs = iSql.executeSelectQuery(sQuery);
                while (rs.next())
                {
                    String archiveName = rs.getString("archiveName");
                    archiveNames.add(archiveName);
                }
                iSql.closeConnection();
            }
            else
                logger.error("Error connecting to registry database!");
        }
        catch (Exception e)
        {
            logger.error("Exception occurred! " + e);
            e.printStackTrace();
        }
        return archiveNames;
    }

    public final boolean deleteAllRows(String account, String archiveName)
    {
        String sQuery =
                "DELETE FROM FileIndex  WHERE Account = " + account + " AND ArchiveName = '" + archiveName + "'";
        String sQuery2 =
                "DELETE FROM FileIndex,PathNames  WHERE Account = " + account + " AND FileIndex.PathId = PathNames.NameId";
        boolean bResult = true;

        try
        {
            if (iSql.getConnection())
            {
                int iRowCnt = iSql.executeUpdateQuery(sQuery);
                if (iRowCnt >= 0)
                    bResult = true;
            }
        }
        catch (Exception e)
        {
            String uniqueMessage = "FAIL: Exception in deleteAllRows : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return bResult;
    }

    public final boolean deleteAllRowsByPathName(String account, String pathName)
    {
        String sQuery =
                "DELETE FROM FileIndex  WHERE Account in " + "(select Account from fileindex F, pathnames P where " +
                        "F.pathid = P.nameid  AND p.name like '" + pathName + "' AND Account=" + account + ")";
        boolean bResult = true;
        logger.info("FileIndex delete sql : " + sQuery);

        try
        {
            if (iSql.getConnection())
            {
                int iRowCnt = iSql.executeUpdateQuery(sQuery);
                if (iRowCnt >= 0)
                    bResult = true;
            }
        }
        catch (Exception e)
        {
            String uniqueMessage = "FAIL: Exception in deleteAllRows : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return bResult;
    }

    public final boolean deleteAllRowsByPathId(String account)
    {
        String sQuery =
                "DELETE FROM FileIndex  WHERE Account in " + "(select Account from fileindex F, pathnames P where " +
                        "F.pathid = P.nameid AND Account=" + account + ")";
        boolean bResult = true;
        logger.info("FileIndex delete sql : " + sQuery);

        try
        {
            if (iSql.getConnection())
            {
                int iRowCnt = iSql.executeUpdateQuery(sQuery);
                if (iRowCnt >= 0)
                    bResult = true;
            }
        }
        catch (Exception e)
        {
            String uniqueMessage = "FAIL: Exception in deleteAllRows : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
        return bResult;
    }

    public final long getArchiveName()
    {
        return archivename;
    }

    public final short getType()
    {
        return type;
    }

    public final short getKind()
    {
        return kind;
    }

    public final long getTdate()
    {
        return tDate;
    }
}
