package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * The Class FileIndex.
 */
public final class FileIndex {

    /** The logger. */
    private static Logger logger = Logger.getLogger(FileIndex.class
            .getCanonicalName());

    /**
     * Column values of a FileIndex row.
     */
    private long account = 0L;
    private String path = "";
    private short deltaLevel = 0;
    private long deltaTdate = 0L;
    private long origSize = 0L;
    private long mdate = 0L;
    private short kind = 0;
    private short type = 0;
    private long tdate = 0L;
    private String fileName = "";
    private long archiveName = 0L;
    private long compressedSize = 0L;

    /**
     * Instantiates a new file index. Private constructor to prevent
     * instantiation
     */
    private FileIndex() {
    }

    /**
     * Instantiates a new file index.
     *
     * @param rs the rs
     */
    private FileIndex(final ResultSet rs) {
        // The result set must already be positioned on a row by next(). Name is read from
        // PathNames, so the query must join FileIndex with PathNames.
        try {
            this.account = rs.getLong("account");
            this.path = rs.getString("Name");
            this.deltaLevel = rs.getShort("deltalevel");
            this.deltaTdate = rs.getLong("deltatdate");
            this.origSize = rs.getLong("Origsize");
            this.mdate = rs.getLong("mdate");
            this.kind = rs.getShort("kind");
            this.type = rs.getShort("type");
            this.tdate = rs.getLong("tdate");
            this.fileName = rs.getString("filename");
            this.archiveName = rs.getLong("archivename");
            this.compressedSize = rs.getLong("compressedsize");
        } catch (final SQLException e) {
            final String uniqueMessage = "FAIL: Exception in FileIndex(final ResultSet rs) : ";
            final String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : (errorMessage);
        }
    }

    /**
     * Gets the latest tdate.
     *
     * @param account the account
     * @param filename the filename
     * @param path the path
     * @return the latest tdate
     */
    public static long getLatestTdate(final long account,
            final String filename, final String path) {
        // Stays 0 when no row matched or the lookup failed, so 0 covers both cases.
        long latestTdate = 0;
        FileIndex row = FileIndex.getLatestFileIndexRow(account, filename,
                path);
        if (row != null) {
            latestTdate = row.tdate;
        }
        return latestTdate;
    }

    /**
     * Gets the latest type of the row.
     *
     * @param account the account
     * @param filename the filename
     * @param path the path
     * @return the latest type
     */
    public static short getLatestType(final long account,
            final String filename, final String path) {
        // Stays 0 when getLatestFileIndexRow returns null.
        short latestType = 0;
        FileIndex row = FileIndex.getLatestFileIndexRow(account, filename,
                path);
        if (row != null) {
            latestType = row.getType();
        }
        return latestType;
    }

    /**
     * Gets the latest kind of the row
     *
     * @param account the account
     * @param filename the filename
     * @param path the path
     * @return the latest kind
     */
    public static short getLatestKind(final long account,
            final String filename, final String path) {
        // Stays 0 when getLatestFileIndexRow returns null.
        short latestKind = 0;
        FileIndex row = FileIndex.getLatestFileIndexRow(account, filename,
                path);
        if (row != null) {
            latestKind = row.getKind();
        }
        return latestKind;
    }

    /**
     * Waits for the archive index queue of the account to empty, then gets
     * the newest row for the file.
     *
     * @param account the account
     * @param filename the filename
     * @param path the path
     * @return the latest row, or null if none was found
     */
    public static FileIndex getLatestFileIndexRow(long account, String filename,
            String path) {
        // Waits up to 10000 for the account's archive index queue to empty, so that queued rows
        // are in FileIndex before it is read. The assert message takes this as 10 seconds.
        ArchiveIndexQueue aiq = new ArchiveIndexQueue();
        if (!aiq.pollActivityForQueueEmptied(Long.toString(account),
                10000)) {
            // Without -ea a timeout is ignored and the query still runs, so a row that is still
            // queued may be missing from the result.
            assert false : "File was not indexed within 10 seconds";
        }
        FileIndex row = null;
        // "top 1" with "order by tdate desc" picks the newest revision for this account, file name
        // and exact path. filename and path go inside single quotes, so they must not contain a
        // quote.
        final String strQuery
                = "select top 1 * from fileindex, pathnames where account="
                + account
                + " and filename='"
                + filename
                + "' and name='"
                + path
                + "' and fileindex.pathid=pathnames.nameid order by tdate desc";
        logger.debug("Query is: " + strQuery);
        // Each call opens its own connection to "Directory" and closes it in finally.
        SqlServer sql = new SqlServer();
        sql.setDatabase("Directory");
        try {
            // If no connection is made, null is returned with nothing logged.
            if (sql.getConnection()) {
                final ResultSet rs = sql.sqlQueryResultSet(strQuery);
                if (rs.next()) {
                    row = new FileIndex(rs);
                } else {
                    logger.debug("...no results were returned!");
                }
                rs.close();
            }
        } catch (SQLException e) {
            final String uniqueMessage = "FAIL: Exception in getLatestFileIndexRow : ";
            final String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : (errorMessage);
        } finally {
            sql.close();
        }
        return row;
    }

    /**
     * Gets the max tdate.
     *
     * @param account the account
     * @param filename the filename
     * @return the max tdate
     */
    public static long getMaxTdate(final long account, final String filename) {
        // max() over no matching rows still returns one row holding NULL. getLong reads NULL as 0,
        // so 0 means "no revisions".
        long maxTdate = 0;
        // There is no path filter, so this covers the file name under every path of the account.
        final String strQuery = "select max(Tdate) from fileindex where Account="
                + account + " and FileName='" + filename + "'";
        SqlServer sql = new SqlServer();
        sql.setDatabase("Directory");
        try {
            if (sql.getConnection()) {
                final ResultSet rs = sql.sqlQueryResultSet(strQuery);
                if (rs.next()) {
                    maxTdate = rs.getLong(1);
                }
                rs.close();
            }
        } catch (SQLException e) {
            final String uniqueMessage = "FAIL: Exception in getMaxTdate : ";
            final String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : (errorMessage);
        } finally {
            sql.close();
        }

        return maxTdate;
    }

    /**
     * Gets the max tdate of type.
     *
     * @param account the account
     * @param filename the filename
     * @param iType the type
     * @return the max tdate of type
     */
    public static long getMaxTdateOfType(final long account,
            final String filename, int iType) {
        long maxTdate = 0;
        // Same as getMaxTdate but limited to one type. It returns 0 when no revision has that
        // type.
        final String strQuery = "select max(Tdate) from fileindex where Account="
                + account + " and FileName='" + filename + "' and type=" + iType;
        SqlServer sql = new SqlServer();
        sql.setDatabase("Directory");
        try {
            if (sql.getConnection()) {
                final ResultSet rs = sql.sqlQueryResultSet(strQuery);
                if (rs.next()) {
                    maxTdate = rs.getLong(1);
                }
                rs.close();
            }
        } catch (SQLException e) {
            final String uniqueMessage = "FAIL: Exception in getMaxTdateOfType : ";
            final String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : (errorMessage);
        } finally {
            sql.close();
        }
        return maxTdate;
    }

    /**
     * Gets the all file index rows.
     *
     * @param account the account
     * @param filename the filename
     * @param path the path
     * @return the all file index rows
     */
    public static ArrayList<FileIndex> getAllFileIndexRows(
            final long account, final String filename, final String path) {
        // Newest first. The list is empty when nothing matched, no connection was made, or the
        // query failed.
        final ArrayList<FileIndex> rows = new ArrayList<FileIndex>();
        final String strQuery = "select * from fileindex, pathnames where account="
                + account + " and filename='" + filename + "' and name='"
                + path + "' and fileindex.pathid=pathnames.nameid order by tdate desc";

        SqlServer sql = new SqlServer();
        sql.setDatabase("Directory");
        try {
            if (sql.getConnection()) {
                final ResultSet rs = sql.sqlQueryResultSet(strQuery);
                while (rs.next()) {
                    final FileIndex row = new FileIndex(rs);
                    rows.add(row);
                }
                rs.close();
            }
        } catch (SQLException e) {
            final String uniqueMessage
                    = "FAIL: Exception in getAllFileIndexRows : ";
            final String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : (errorMessage);
        } finally {
            sql.close();
        }
        return rows;
    }

    /**
     * Gets the a file index row.
     *
     * @param account the account
     * @param filename the filename
     * @param path the path
     * @param tdate the tdate
     * @return the a file index row
     */
    public static FileIndex getAFileIndexRow(final long account,
            final String filename, final String path, final long tdate) {
        ResultSet rs = null;
        FileIndex row = null;
        // Only the first matching row is used; null when none matched.
        final String strQuery
                = "select * from fileindex, pathnames where account="
                + account + " and filename='" + filename
                + "' and name='" + path + "' and tdate='" + tdate
                + "' and fileindex.pathid=pathnames.nameid order by tdate desc";
        SqlServer sql = new SqlServer();
        sql.setDatabase("Directory");
        try {
            if (sql.getConnection()) {
                rs = sql.sqlQueryResultSet(strQuery);
                if (rs.next()) {
                    row = new FileIndex(rs);
                }
                rs.close();
            }
        } catch (SQLException e) {
            final String uniqueMessage
                    = "FAIL: Exception in getAFileIndexRow : ";
            final String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : (errorMessage);
        } finally {
            sql.close();
        }
        return row;
    }

    /**
     * Gets the revision count.
     *
     * @param account the account
     * @return the revision count
     */
    public static long getRevisionCount(final long account) {
        ResultSet rs = null;
        long lRevisionCount = 0L;
        // Counts every revision of the account across all paths and file names.
        final String strQuery = "select count(*) from fileindex where account="
                + account;
        SqlServer sql = new SqlServer();
        sql.setDatabase("Directory");
        try {
            if (sql.getConnection()) {
                rs = sql.sqlQueryResultSet(strQuery);
                if (rs.next()) {
                    lRevisionCount = rs.getLong(1);
                }
                rs.close();
            }
        } catch (SQLException e) {
            final String uniqueMessage = "FAIL: Exception in getRevisionCount : ";
            final String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : (errorMessage);
        } finally {
            sql.close();
        }
        return lRevisionCount;
    }

    /**
     * Gets the path id.
     *
     * @param path the path
     * @return the path id
     */
    public static long getPathId(final String path) {
        ResultSet rs = null;
        // -1 is returned when the name is not in PathNames, no connection was made, or the query
        // failed.
        long lPathID = -1;
        final String strQuery = "select NameID from PathNames where Name='"
                + path + "'";
        SqlServer sql = new SqlServer();
        sql.setDatabase("Directory");
        try {
            if (sql.getConnection()) {
                rs = sql.sqlQueryResultSet(strQuery);
                if (rs.next()) {
                    lPathID = rs.getLong(1);
                }
                rs.close();
            }
        } catch (SQLException e) {
            final String uniqueMessage = "FAIL: Exception in getPathId : ";
            final String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : (errorMessage);
        } finally {
            sql.close();
        }
        return lPathID;
    }

    /**
     * Gets the revision count under path.
     *
     * @param path the path
     * @param accountNo the account no
     * @return the revision count under path
     */
    public static long getRevisionCountUnderPath(String path,
            final String accountNo) {
        ResultSet rs = null;
        long lRevisionCount = 0L;
        // Name must equal path exactly, so revisions in subfolders are not counted. accountNo is
        // inserted unquoted and must be a numeric string.
        final String strQuery = "select count(*) from FileIndex,PathNames where Name='"
                + path + "' and NameId=PathID and account=" + accountNo;
        SqlServer sql = new SqlServer();
        sql.setDatabase("Directory");
        try {
            if (sql.getConnection()) {
                rs = sql.sqlQueryResultSet(strQuery);
                if (rs.next()) {
                    lRevisionCount = rs.getLong(1);
                }
                rs.close();
            }
        } catch (SQLException e) {
            final String uniqueMessage
                    = "FAIL: Exception in getRevisionCountUnderPath : ";
            final String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : (errorMessage);
        } finally {
            sql.close();
        }
        return lRevisionCount;
    }

    /**
     * Gets the all tdates for file.
     *
     * @param account the account
     * @param filename the filename
     * @param path the path
     * @return the all tdates for file
     */
    public static ArrayList<Long> getAllTdatesForFile(final long account,
            final String filename, final String path) {
        // Only tdates, newest first. A revision stored in several rows appears once per row.
        final ArrayList<Long> rows = new ArrayList<Long>();
        final String strQuery = "select Tdate from fileindex, pathnames where account="
                + account + " and filename='" + filename + "' and name='"
                + path + "' and fileindex.pathid=pathnames.nameid order by tdate desc";
        SqlServer sql = new SqlServer();
        sql.setDatabase("Directory");
        try {
            if (sql.getConnection()) {
                final ResultSet rs = sql.sqlQueryResultSet(strQuery);
                while (rs.next()) {
                    final Long row = rs.getLong(1);
                    rows.add(row);
                }
                rs.close();
            }
        } catch (SQLException e) {
            final String uniqueMessage
                    = "FAIL: Exception in getAllTdatesForFile : ";
            final String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : (errorMessage);
        } finally {
            sql.close();
        }
        return rows;
    }

    /**
     * Delete all rows.
     *
     * @param account the account
     * @param archiveName the archive name
     * @return true, if successful
     */
    public static boolean deleteAllRows(final String account,
            final String archiveName) {
        final String sQuery = "DELETE FROM FileIndex "
                + " WHERE Account = "
                + account
                + " AND ArchiveName = '"
                + archiveName
                + "'";
        // Starts true, so the method also returns true when no connection is made or an exception
        // is caught. Otherwise it returns what sqlInsertRecord reports for the delete.
        boolean rs = true;
        SqlServer sql = new SqlServer();
        try {
            sql.setDatabase("Directory");
            if (sql.getConnection()) {
                rs = sql.sqlInsertRecord(sQuery);
            }
        } catch (Exception e) {
            final String uniqueMessage
                    = "FAIL: Exception in deleteAllRows : ";
            final String errorMessage = Utility.getErrorMessageWithStackTrace(
                    uniqueMessage, e);
            logger.error(errorMessage);
            assert (false) : (errorMessage);
        } finally {
            sql.close();
        }
        return rs;
    }

    /**
     * Set the query to extract ArchiveName column value from the FileIndex
     * table of the Directory database.
     *
     * @param account account-ID
     * @param fileName name of the file
     * @return the archive name, or an empty string if none was found
     */
    public static String getArchiveSetName(String account, String fileName) {
        String archiveName = "";
        String dbName = "Directory";
        ResultSet rs = null;
        // There is no ORDER BY, so when several revisions match, the value comes from whichever
        // row the server returns first.
        final String sQuery = "SELECT ArchiveName FROM FileIndex"
                + " WHERE Account = " + account
                + " AND FileName = '" + fileName + "'";
        SqlServer sql = new SqlServer();
        sql.setDatabase("Directory");
        try {
            if (sql.getConnection()) {
                rs = sql.sqlQueryResultSet(sQuery);
                if (rs.next()) {
                    archiveName = rs.getString(1);
                }
                rs.close();
            } else {
                logger.error("Error connecting to registry database!");
            }
        } catch (Exception e) {
            logger.error("Exception occurred! " + e);
            e.printStackTrace();
        } finally {
            sql.close();
        }
        // "" when nothing matched, no connection was made, or an error occurred. A NULL column
        // yields null.
        return archiveName;
    }

    /**
     * @return the type
     */
    public short getType() {
        return type;
    }

    /**
     * @return the kind
     */
    public short getKind() {
        return kind;
    }
}
