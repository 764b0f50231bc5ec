package com.nordedex.connected.newDatabase.agent;

import com.nordedex.connected.newDatabase.SQLiteDBFactory;
import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentFileVersion;
import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentLog;
import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentMessage;
import com.nordedex.util.database.DatabaseHelper;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * AgentDB backed by a single SQLite connection. Each method prepares, runs and closes its own
 * statement and result set. Every SQLException is logged and rethrown as a RuntimeException, so a
 * null return only ever means no matching row.
 */
public class AgentSQLiteDB implements AgentDB {

    private final Logger           logger              = Logger.getLogger(AgentSQLiteDB.class);

    /**
     * The connection is held for the object's lifetime and is released only through
     * closeConnection.
     */
    private final Connection       con;

    /*
     * CONSTRUCTOR
     */
    public AgentSQLiteDB(Connection con) {
        
        // Forces auto-commit on, so every insert or delete in this class commits by itself with no
        // explicit commit call. If this fails, the constructor throws and the object is never
        // built.
        try {
            if (!con.getAutoCommit()) {
                con.setAutoCommit(true);
            }
        } catch (SQLException sqle) {
            logger.error("Could not set auto-commit");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } //todo: what if connection is in inTransaction state?
        this.con = con;
    } //construct AgentSQLiteDB

    /*
     * METHODS
     */
    /*
     * OVERRIDDEN METHODS
     */
    @Override
    public void closeConnection() {
        logger.debug("Closing agent database connection");
        // Closing goes through the factory. After this call the object must not be used, because
        // every method runs on this connection.
        SQLiteDBFactory.closeConnection(con);
    } //closeConnection() 

    @Override
    public int getSchemaVersion() {
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        int schemaVersion;
        
        try {
            pstmt = con.prepareStatement("SELECT Version FROM SchemaVersion");
            rs = pstmt.executeQuery();
            
            // Only the first row is read. A table with several rows still yields a single version.
            rs.next();
            schemaVersion = rs.getInt("Version");
        } catch (SQLException sqle) {
            logger.error("Could not get Schema Version");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally

        return schemaVersion;
    } //getSchemaVersion()

    @Override
    public boolean isTouchedBit() {
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        boolean isTouched;
        
        try {
            pstmt = con.prepareStatement("SELECT Touched FROM TouchedBit");
            rs = pstmt.executeQuery();
            
            // Only the first row of TouchedBit is read.
            rs.next();
            isTouched = parseBoolean(rs.getString("Touched"));
        } catch (SQLException sqle) {
            logger.error("Could not get Touched Bit");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally

        return isTouched;
    } //isTouchedBit()

    @Override
    public List<AgentLog> getAllAgentLogs() {

        List<AgentLog> agentLogList = new ArrayList<AgentLog>();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Newest first by EndTime. The list is empty, never null, when the table has no rows.
            pstmt = con.prepareStatement("SELECT * FROM AgentLogs " +
                                         "ORDER BY EndTime DESC");
            rs = pstmt.executeQuery();
            
            while (rs.next()) {
                agentLogList.add(getPopulatedAgentLog(rs));
            } //while
        } catch (SQLException sqle) {
            logger.error("Could not get Agent Log");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally

        return agentLogList;
    } //getAllAgentLogs()

    @Override
    public AgentLog getAgentLog(long time) {
        
        AgentLog agentLog = null;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Returns the most recent log that ended at or before the given time, or null if every
            // log ended later or the table is empty.
            pstmt = con.prepareStatement("SELECT * FROM AgentLogs " +
                                         "WHERE EndTime <= ? " +
                                         "ORDER BY EndTime DESC " +
                                         "LIMIT 1");
            int paramCount = 1;
            pstmt.setLong(paramCount++, time);

            rs = pstmt.executeQuery();
            
            if (rs.next()) {
                agentLog = getPopulatedAgentLog(rs);
            } 
        } 
        
        catch (SQLException sqle) {
            logger.error("Could not get Agent Log");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } 
        
        finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally

        return agentLog;
    } //getAgentLog()

    @Override
    public AgentLog getLatestAgentLog() {
        
        AgentLog agentLog = null;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement("SELECT * FROM AgentLogs " +
                                         "ORDER BY EndTime DESC " +
                                         "LIMIT 1");
            rs = pstmt.executeQuery();
            
            if (rs.next()) {
                agentLog = getPopulatedAgentLog(rs);
            } //if
        } catch (SQLException sqle) {
            logger.error("Could not get Agent Log");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally

        return agentLog;
    } //getLatestAgentLog()

    @Override
    public AgentLog getLatestAgentLog(int logType, int status) {
        
        AgentLog agentLog = null;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Returns the newest log that matches both type and status, or null when no log has
            // that combination.
            pstmt = con.prepareStatement("SELECT * FROM AgentLogs " +
                                         "WHERE LogType  = ?" +
                                         " AND " +
                                         "Status = ? " +
                                         "ORDER BY EndTime DESC " +
                                         "LIMIT 1");
            int paramCount = 1;
            pstmt.setInt(paramCount++, logType);
            pstmt.setInt(paramCount++, status);

            rs = pstmt.executeQuery();
            
            if (rs.next()) {
                agentLog = getPopulatedAgentLog(rs);
            } //if
        } catch (SQLException sqle) {
            logger.error("Could not get Agent Log");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally

        return agentLog;


    } //getLatestAgentLog()

    @Override
    public AgentLog getLatestAgentLog(int logType) {
        
        AgentLog agentLog = null;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement("SELECT * FROM AgentLogs " +
            "WHERE LogType  = ? "+
            "ORDER BY EndTime DESC " +
            "LIMIT 1"); 
            int paramCount = 1;
            pstmt.setInt(paramCount++, logType);

            rs = pstmt.executeQuery();
            
            if (rs.next()) {
                agentLog = getPopulatedAgentLog(rs);
            } //if
        } catch (SQLException sqle) {
            logger.error("Could not get Agent Log");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally

        return agentLog;


    } //getLatestAgentLog()

    @Override
    public List<AgentMessage> getAllAgentMessages() {
        
        List<AgentMessage> agentMessageList = new ArrayList<AgentMessage>();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Newest message first. The list is empty when there are no messages.
            pstmt = con.prepareStatement("SELECT * FROM AgentMessage " +
                                         "ORDER BY CreatedOn DESC");
            rs = pstmt.executeQuery();
            
            while (rs.next()) {
                agentMessageList.add(getPopulatedAgentMessage(rs));
            } //while
        } catch (SQLException sqle) {
            logger.error("Could not get Agent Message");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally

        return agentMessageList;
    } //getAllAgentMessages()

    @Override
    public AgentMessage getAgentMessage(long time) {
        
        AgentMessage agentMessage = null;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Returns the newest message created at or before the time, or null if there is none.
            pstmt = con.prepareStatement("SELECT * FROM AgentMessage " +
                                         "WHERE CreatedOn <= ? " +
                                         "ORDER BY CreatedOn DESC LIMIT 1");
            
            int paramCount = 1;
            // CreatedOn is compared as a Timestamp built from epoch milliseconds, so the time
            // argument must be in milliseconds.
            Timestamp timestamp = new Timestamp(time);
            pstmt.setTimestamp(paramCount++, timestamp);
            
            rs = pstmt.executeQuery();
            
            if (rs.next()) {
                agentMessage = getPopulatedAgentMessage(rs);
            } //if
        } catch (SQLException sqle) {
            logger.error("Could not get Agent Message");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally

        return agentMessage;
    } //getAgentMessage()

    @Override
    public AgentMessage getLatestAgentMessage() {
        
        AgentMessage agentMessage = null;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement("SELECT * FROM AgentMessage " +
                                         "ORDER BY CreatedOn DESC " +
                                         "LIMIT 1");
            rs = pstmt.executeQuery();
            
            if (rs.next()) {
                agentMessage = getPopulatedAgentMessage(rs);
            } //if
        } catch (SQLException sqle) {
            logger.error("Could not get Agent Message");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally

        return agentMessage;
    } //getLatestAgentMessage()

    @Override
    public List<String> getFilePaths(String fileName) {

        List<String> filePathsList = new ArrayList<String>();
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Returns one path for each FileName row with this name. The list is empty when no
            // file has the name.
            pstmt = con.prepareStatement("SELECT PathName.Name AS PathName " +
                                         "FROM PathName " +
                                         "INNER JOIN FileName USING (PathID) " +
                                         "WHERE FileName.Name = ?");
            int paramCount = 1;
            pstmt.setString(paramCount++, fileName);
            
            rs = pstmt.executeQuery();
            
            while (rs.next()) {
                filePathsList.add(rs.getString("PathName"));
            }
        } catch (SQLException sqle) {
            logger.error("Could not get file paths");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally
        
        return filePathsList;
    } //getFilePaths()

    @Override
    public List<String> getPathFiles(String pathName) {

        List<String> pathFilesList = new ArrayList<String>();
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Returns one name for each FileName row under this path. The list is empty when the
            // path has no files or does not exist.
            pstmt = con.prepareStatement("SELECT FileName.Name AS FileName " +
                                         "FROM FileName " +
                                         "INNER JOIN PathName USING (PathID) " +
                                         "WHERE PathName.Name = ?");
            int paramCount = 1;
            pstmt.setString(paramCount++, pathName);
            
            rs = pstmt.executeQuery();
            
            while (rs.next()) {
                pathFilesList.add(rs.getString("FileName"));
            }
        } catch (SQLException sqle) {
            logger.error("Could not get file names");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally
        
        return pathFilesList;        
    } //getPathFiles

    @Override
    public List<AgentFileVersion> getAllFileVersions() {
        
        List<AgentFileVersion> fileVersionList = new ArrayList<AgentFileVersion>();
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // The outer joins keep versions whose FileID or PathID has no name row, so the list
            // holds every FileVersion row, newest TDate first.
            pstmt = con.prepareStatement("SELECT MDate, TDate, OrigSize, TrueName, "+
                                         "VersionType, VersionKind, FileName.Name AS FileName, "+
                                         "PathName.Name AS PathName "+
                                         "FROM FileVersion "+
                                         "LEFT OUTER JOIN FileName USING (FileID) "+
                                         "LEFT OUTER JOIN PathName USING (PathID) "+
                                         "ORDER BY TDate DESC");
            rs = pstmt.executeQuery();
        
            while (rs.next()) {
                fileVersionList.add(getPopulatedFileVersion(rs));
            } //while
        } catch (SQLException sqle) {
            logger.error("Could not get revision");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally
        
        return fileVersionList;
        
    } //getAllFileVersions()

    @Override
    public List<AgentFileVersion> getAllFileVersions(String filePath) {
        
        List<AgentFileVersion> fileVersionList = new ArrayList<AgentFileVersion>();
        
        // A filePath without a separator is looked up with an empty path name.
        Map<String, String> splitFilePath = splitFilePath(filePath);
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement("SELECT MDate, TDate, OrigSize, TrueName, "+
                                         "VersionType, VersionKind, FileName.Name AS FileName, "+
                                         "PathName.Name AS PathName "+
                                         "FROM FileVersion "+
                                         "LEFT OUTER JOIN FileName USING (FileID) "+
                                         "LEFT OUTER JOIN PathName USING (PathID) "+
                                         "WHERE PathName.Name = ? AND FileName.Name = ? "+
                                         "ORDER BY TDate DESC");
            int paramCount = 1;
            pstmt.setString(paramCount++, splitFilePath.get("path"));
            pstmt.setString(paramCount++, splitFilePath.get("file"));
            
            rs = pstmt.executeQuery();
        
            while (rs.next()) {
                fileVersionList.add(getPopulatedFileVersion(rs));
            } //while
        } catch (SQLException sqle) {
            logger.error("Could not get revision");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally
        
        return fileVersionList;
        
    } //getAllFileVersions(filePath)

    @Override
    public AgentFileVersion getFileVersion(String filePath, long time) {
        
        AgentFileVersion fileVersion = null;
        
        Map<String, String> splitFilePath = splitFilePath(filePath);
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement("SELECT MDate, TDate, OrigSize, TrueName, "+
                                         "VersionType, VersionKind, FileName.Name AS FileName, "+
                                         "PathName.Name AS PathName "+
                                         "FROM FileVersion "+
                                         "INNER JOIN FileName USING (FileID) "+
                                         "INNER JOIN PathName USING (PathID) "+
                                         "WHERE PathName.Name = ? AND FileName.Name = ? AND TDate <= ? "+
                                         "ORDER BY TDate DESC");
            int paramCount = 1;
            pstmt.setString(paramCount++, splitFilePath.get("path"));
            pstmt.setString(paramCount++, splitFilePath.get("file"));

            pstmt.setLong(paramCount++, time);
            
            rs = pstmt.executeQuery();
        
            // The query has no LIMIT, but only the first row is read. Because of the ORDER BY,
            // that is the newest version with TDate at or before the given time.
            if (rs.next()) {
                fileVersion = getPopulatedFileVersion(rs);
            }
        } catch (SQLException sqle) {
            logger.error("Could not get revision");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally
        
        return fileVersion;
        
    } //getFileVersion()

    @Override
    public AgentFileVersion getLatestFileVersion(String filePath) {
        
        AgentFileVersion fileVersion = null;
        
        Map<String, String> splitFilePath = splitFilePath(filePath);
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Returns the newest version of this file, or null when the path and name have no
            // version rows.
            pstmt = con.prepareStatement("SELECT MDate, TDate, OrigSize, TrueName, "+
                                         "VersionType, VersionKind, FileName.Name AS FileName, "+
                                         "PathName.Name AS PathName "+
                                         "FROM FileVersion "+
                                         "INNER JOIN FileName USING (FileID) "+
                                         "INNER JOIN PathName USING (PathID) "+
                                         "WHERE PathName.Name = ? AND FileName.Name = ? "+
                                         "ORDER BY TDate DESC LIMIT 1");
            int paramCount = 1;
            pstmt.setString(paramCount++, splitFilePath.get("path"));
            pstmt.setString(paramCount++, splitFilePath.get("file"));
            
            rs = pstmt.executeQuery();
        
            if (rs.next()) {
                fileVersion = getPopulatedFileVersion(rs);
            }
        } catch (SQLException sqle) {
            logger.error("Could not get revision");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeResultSet(rs);
            DatabaseHelper.closeStatement(pstmt);
        } // finally
        
        return fileVersion;
        
    } //getLatestFileVersion()

    @Override
    public boolean deleteRevision(AgentFileVersion fileVersion) {
        
        Map<String, String> splitFilePath = splitFilePath(fileVersion.getFilePath());
        
        PreparedStatement pstmt = null;
        try {
            // only the most recently inserted matching row is removed
            pstmt = con.prepareStatement("DELETE FROM FileVersion WHERE RowID = (SELECT MAX(FileVersion.RowID) FROM FileVersion INNER JOIN FileName USING(FileID) INNER JOIN PathName USING(PathID) WHERE PathName.Name = ? AND FileName.Name = ? AND TDate = ?)");

            int paramCount = 1;
            pstmt.setString(paramCount++, splitFilePath.get("path"));
            pstmt.setString(paramCount++, splitFilePath.get("file"));
            pstmt.setLong(paramCount++, fileVersion.getTDate());
            
            if (pstmt.executeUpdate() <= 0) {
                return false;
            }
        } catch (SQLException sqle) {
            logger.error("Could not delete revision");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeStatement(pstmt);
        } // finally
        
        return true;
    } //deleteRevision()

    @Override
    public boolean deleteLatestRevision(String filePath) {
        
        // As in the other lookups, a filePath with no File.separator has an empty path.
        Map<String, String> splitFilePath = splitFilePath(filePath);
        String pathName = splitFilePath.get("path");
        String fileName = splitFilePath.get("file");
        
        PreparedStatement pstmt = null;
        try {
            // Removes only the matching row with the highest RowID, so one call deletes a single
            // revision even when several rows share the path and name.
            pstmt = con.prepareStatement("DELETE FROM FileVersion "+
                                         "WHERE RowID = (SELECT MAX(FileVersion.RowID) "+
                                                        "FROM FileVersion "+ 
                                                        "INNER JOIN FileName USING(FileID) "+
                                                        "INNER JOIN PathName USING(PathID) "+ 
                                                        "WHERE PathName.Name = ? AND FileName.Name = ?)");

            int paramCount = 1;
            pstmt.setString(paramCount++, pathName);
            pstmt.setString(paramCount++, fileName);
            
            if (pstmt.executeUpdate() <= 0) {
                return false;
            }
        } catch (SQLException sqle) {
            logger.error("Could not delete revision");
            DatabaseHelper.logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        } finally {
            DatabaseHelper.closeStatement(pstmt);
        } // finally
        
        return true;
        
    } //deleteLatestRevision()

    /*
     * HELPER METHODS
     */
    private boolean parseBoolean(String booleanString) {
        // Matches "t" or "true" in any case. Any other text, including "1" or "yes", reads as
        // false. A null string throws NullPointerException, so the column must not be NULL.
        if (booleanString.equalsIgnoreCase("t") || booleanString.equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        } // else
    } //parseBoolean()

    /**
     * Splits at the last File.separator. With "/" as separator, "dir/sub/a.txt" gives path
     * "dir/sub" and file "a.txt", and "/a.txt" gives path "" and file "a.txt". With no separator,
     * the path is "" and the whole string is the file name.
     */
    private Map<String, String> splitFilePath(String filePath) {

        String pathName, fileName;
        int separator = filePath.lastIndexOf(File.separator);

        if (separator == -1) {
            pathName = "";
            fileName = filePath;
        } else {
            pathName = filePath.substring(0, separator);
            fileName = filePath.substring(separator+1);
        } // else
        
        Map<String, String> pathMap = new HashMap<String, String>();
        pathMap.put("path", pathName);
        pathMap.put("file", fileName);

        return pathMap;
    } //splitFilePath()

    private AgentLog getPopulatedAgentLog(ResultSet rs) throws SQLException {
        AgentLog agentLog = new AgentLog();
        agentLog.setSource(rs.getInt("Source"));
        agentLog.setTrueName(rs.getLong("TrueName"));
        agentLog.setLogType(rs.getInt("LogType"));
        agentLog.setStatus(rs.getInt("Status"));
        agentLog.setStartTime(rs.getLong("StartTime"));
        agentLog.setEndTime(rs.getLong("EndTime"));
        agentLog.setDescription(rs.getString("Description"));
        agentLog.setSummary(rs.getString("Summary"));
        agentLog.setErrors(rs.getString("Errors"));
        agentLog.setWarnings(rs.getString("Warnings"));
        agentLog.setDiagnostic(rs.getString("Diagnostic"));
        agentLog.setDetails(rs.getString("Details"));

        return agentLog;
    } //getPopulatedAgentLog()

    private AgentMessage getPopulatedAgentMessage(ResultSet rs) throws SQLException {
        AgentMessage agentMessage = new AgentMessage();
        // CreatedOn must not be NULL, or getTimestamp returns null and getTime throws
        // NullPointerException. The value is stored as epoch milliseconds.
        agentMessage.setCreatedOn(rs.getTimestamp("CreatedOn").getTime());
        agentMessage.setIsRead(parseBoolean(rs.getString("IsRead")));
        agentMessage.setMessage(rs.getString("MessageText"));

        return agentMessage;
    } //getPopulatedAgentMessage()

    private AgentFileVersion getPopulatedFileVersion(ResultSet rs) throws SQLException {
        AgentFileVersion fileVersion = new AgentFileVersion();
        // Rebuilds the full path as path, separator, file name, so a path "" with file "a.txt"
        // becomes "/a.txt", which splitFilePath splits back into "" and "a.txt". If an outer join
        // found no name, getString returns null and the concatenation holds the text "null".
        fileVersion.setFilePath(rs.getString("PathName")+File.separator+rs.getString("FileName"));
        fileVersion.setMDate(rs.getLong("MDate"));
        fileVersion.setTDate(rs.getLong("TDate"));
        fileVersion.setSize(rs.getLong("OrigSize"));
        fileVersion.setTrueName(rs.getLong("TrueName"));
        fileVersion.setType(rs.getInt("VersionType"));
        fileVersion.setKind(rs.getInt("VersionKind"));

        return fileVersion;
    } //getPopulatedFileVersion
} //class AgentSQLiteDB
