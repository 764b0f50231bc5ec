package com.nordedex.connected.dc.compactor;

import com.nordedex.connected.database.AccountSize;
import com.nordedex.connected.database.ArchiveSet;
import com.nordedex.connected.database.CustomerMT;
import com.nordedex.connected.database.Server;
import com.nordedex.connected.database.Volumes;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;
import org.testng.Assert;

/**
 * Drives the compactor Windows service and checks its effects in the primary database and, when
 * the data center is mirrored, the mirrored one.
 */
public class CompactorService extends DataCenterService {
  private DataCenterDatabaseServer dcDatabaseServer;
  private DataCenterDatabaseServer dcMirroredServer;

  ArchiveSet archiveSet;
  ArchiveSet archiveSetSecondary;
  Volumes volumes;
  Volumes volumesSecondary;
  Server server;
  AccountSize accountSize;
  AccountSize accountSizeSecondary;
  CustomerMT customer;
  CustomerMT customerSecondary;

  private static Logger logger = Logger.getLogger(CompactorService.class.getName());

  /**
   * Both formats use the same pattern, so getDateTime() output parses back through toDateTime to
   * the same second.
   */
  public static DateFormat DB_DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  public static DateFormat IN_DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  /**
   * Every secondary helper targets the mirrored data center host and reuses the primary's
   * credentials and database name.
   */
  public CompactorService(DataCenter dc, String dbServerName, String databaseName, String dbServerUser,
      String dbServerPassword) {
    super(dc);
    String secondaryServerName = dc.getMirroredDataCenterHostName();
    archiveSet = new ArchiveSet(dbServerName, dbServerUser, dbServerPassword);
    archiveSetSecondary = new ArchiveSet(secondaryServerName, dbServerUser, dbServerPassword);
    volumes = new Volumes(dbServerName, dbServerUser, dbServerPassword);
    volumesSecondary = new Volumes(secondaryServerName, dbServerUser, dbServerPassword);
    server = new Server(dbServerName, dbServerUser, dbServerPassword);
    accountSize = new AccountSize(dbServerName, dbServerUser, dbServerPassword);
    accountSizeSecondary = new AccountSize(secondaryServerName, dbServerUser, dbServerPassword);
    customer = new CustomerMT(dbServerName, dbServerUser, dbServerPassword);
    customerSecondary = new CustomerMT(secondaryServerName, dbServerUser, dbServerPassword);
    dcDatabaseServer = new DataCenterDatabaseServer(dbServerName, databaseName, dbServerUser, dbServerPassword);
    dcMirroredServer =
        new DataCenterDatabaseServer(secondaryServerName, databaseName, dbServerUser, dbServerPassword);
  }

  /**
   * Run compactor service on an account.
   *
   * @param backupAccount Account number
   */
  public void runCompactor(String backupAccount) {
    // First stop the compactor service
    String command[] = {"cmd.exe", "/C", "sc", "stop", "compactor", ">", "cmd.log"};
    // The service is stopped first so the following start actually applies the new arguments.
    // cmd.exe handles the ">" redirect and writes sc output to cmd.log in the working directory.
    DataCenterService.runWindowsCmdLineWithArguement(command);

    // Then restart compactor
    command = new String[] {"cmd.exe", "/C", "sc", "start", "compactor", "/account", backupAccount};
    DataCenterService.runWindowsCmdLineWithArguement(command);
  }

  public void runCompactor(String backupAccount1, String backupAccount2) {
    // First stop the compactor service
    String command[] = {"cmd.exe", "/C", "sc", "stop", "compactor", ">", "cmd.log"};
    DataCenterService.runWindowsCmdLineWithArguement(command);

    // Then restart compactor
    command = new String[] {"cmd.exe", "/C", "sc", "start", "compactor", "/account",
        backupAccount1 + "," + backupAccount2};
    DataCenterService.runWindowsCmdLineWithArguement(command);
  }

  // check compactionlog updated after date time value
  public boolean checkCompactionLog(String backupAccount, Date dateTime) {
    boolean isUpdate = false;

    String startTime = null;
    // backupAccount goes into the SQL text unquoted, so it must be a value the comparison accepts
    // as is, such as a numeric account.
    String selectStatement = "select * from directory.dbo.CompactionLog" + " where account=" + backupAccount
        + " AND Status='Active' " + " order by StartTime desc";
    try {
      if (dcDatabaseServer.getConnection()) {
        ResultSet rs = dcDatabaseServer.executeSelectQuery(selectStatement);
        if (rs.next()) {
          startTime = rs.getString("StartTime");
          String finishTime = rs.getString("FinishTime");
          logger.info("check CompactionLog table.");
          logger.info(backupAccount + startTime + finishTime);
        }
        rs.close();
      } else {
        logger.error("STATUS:Error-connecting to database!");
      }
    } catch (SQLException sqle) {
      logger.error("STATUS:ERROR-Exception in checkCompactionLogStatus.");
    } finally {
      // Runs even when getConnection returned false.
      dcDatabaseServer.closeConnection();
    }
    if (startTime != null) {
      Date date = CompactorService.getDateTime(startTime);
      isUpdate = dateTime.before(date);
      if (isUpdate) {
        logger.info("STATUS:OK-CompactionLog table has been updated.");
      } else {
        logger.error("STATUS:ERROR-CompactionLog table hasn't been updated.");
      }
    } else {
      logger.error("STATUS:ERROR-CompactionLog table hasn't been updated.");
    }
    return isUpdate;
  }

  // check notifyAccountReysnc table updated or not
  public boolean checkNotifyAccountResyncDB(String backupAccount, Date dateTime) {
    boolean isUpdate = false;
    String updateTime = null;
    String selectStatement =
        "select top 1 * from directory.dbo.NotifyAccountResync" + " where account=" + backupAccount + " order by Cdate desc";
    try {
      logger.info("Wait to check NotifyAccountResync table...");
      // An interrupt only prints the stack trace, and the check goes ahead.
      Thread.sleep(30 * 1000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    try {
      if (dcDatabaseServer.getConnection()) {
        ResultSet rs = dcDatabaseServer.executeSelectQuery(selectStatement);
        if (rs.next()) {

          updateTime = rs.getString("Cdate");

          int flag = rs.getInt("Flags");
          logger.info("Account Cdate flags");
          logger.info(backupAccount + " " + updateTime + " " + flag);
        }
        rs.close();
      } else {
        logger.error(" STATUS:Error-Cannot connect to database!");
      }
    } catch (SQLException sqle) {
      logger.error("STATUS:ERROR-Exception in checkNotifyAccountResyncDB.");
    } finally {
      dcDatabaseServer.closeConnection();
    }
    if (updateTime != null) {
      Date date = CompactorService.getDateTime(updateTime);
      isUpdate = dateTime.before(date);
      if (isUpdate) {
        logger.info("STATUS:OK-NotifyAccountResync table has been updated.");
      } else {
        logger.error("STATUS:ERROR-NotifyAccountResync table hasn't been updated.");
      }
    } else {
      logger.error("STATUS:ERROR-NotifyAccountResync table hasn't been updated.");
    }
    return isUpdate;
  }

  /**
   * True when the query returns no rows. The initial true is also returned when no connection is
   * obtained.
   */
  public final boolean checkDB(String strQuery) {
    boolean isUpdate = true;
    ResultSet rs = null;
    try {
      if (dcDatabaseServer.getConnection()) {
        rs = dcDatabaseServer.executeSelectQuery(strQuery);
        isUpdate = (!rs.next());
      }
    } catch (SQLException sql) {
      String uniqueMessage = "FAIL: Exception in checkFileIndexDB : ";
      String errorMessage =
          com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkFileIndexDB : ", sql);
      logger.error(errorMessage);
      // assert statements only take effect when the JVM runs with assertions enabled. Otherwise
      // the error is only logged.
      assert false : errorMessage;

    } finally {
      dcDatabaseServer.closeConnection();
    }
    return isUpdate;
  }

  /**
   * Counts rows by walking the result set. With no connection the count stays 0, so only count 0
   * can match.
   */
  public final boolean checkFileIndexDBCount(String strQuery, int count) {
    ResultSet rs = null;
    int rowCount = 0;
    try {
      if (dcDatabaseServer.getConnection()) {
        rs = dcDatabaseServer.executeSelectQuery(strQuery);
        while (rs.next()) {
          rowCount++;
        }
      }
    } catch (SQLException sql) {
      String uniqueMessage = "FAIL: Exception in checkFileIndexDB : ";
      String errorMessage =
          com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkFileIndexDB : ", sql);
      logger.error(errorMessage);
      assert false : errorMessage;

    } finally {
      dcDatabaseServer.closeConnection();
    }
    return rowCount == count;
  }

  /** Simulate the copy on reference - case on an account. */
  public void simulateCopyOnRef(String backupAccount) {
    logger.info("update poolindex table");
    String updateStatusQuery = "update directory.dbo.poolindex set Owner = '1' where account =" + backupAccount;
    try {
      if (dcDatabaseServer.getConnection()) {
        dcDatabaseServer.executeUpdateQuery(updateStatusQuery);
      }
    } finally {
      dcDatabaseServer.closeConnection();
    }
  }

  /**
   * @param backupAccount backup account
   */
  public void cancelAccount(String backupAccount) {
    logger.info("Simulate to cancel account" + backupAccount);
    logger.info("update customer table");
    String updateStatusQuery = "update registry.dbo.customer set status = 'C' where account =" + backupAccount;
    String updateCancelDateQuery =
        "update registry.dbo.customer set canceldate = getdate() - 61 where account =" + backupAccount;
    try {
      if (dcDatabaseServer.getConnection()) {

        dcDatabaseServer.executeUpdateQuery(updateStatusQuery);
        dcDatabaseServer.executeUpdateQuery(updateCancelDateQuery);
      }
    } finally {
      dcDatabaseServer.closeConnection();
    }
  }

  /**
   * @param backupAccount backup account
   */
  public void cancelAccountWithDate(String backupAccount, String updateCancelDateQuery) {
    logger.info("Simulate to cancel account" + backupAccount);
    logger.info("update customer table");
    String updateStatusQuery = "update registry.dbo.customer set status = 'C' where account =" + backupAccount;
    try {
      if (dcDatabaseServer.getConnection()) {

        dcDatabaseServer.executeUpdateQuery(updateStatusQuery);
        dcDatabaseServer.executeUpdateQuery(updateCancelDateQuery);
      }
    } finally {
      dcDatabaseServer.closeConnection();
    }
  }

  /**
   * Cancel accounts.
   *
   * @param backupAccount1 backup account.
   * @param backupAccount2 backup account.
   */
  public void cancelAccountWithDate(String backupAccount1, String backupAccount2, String updateCancelDateQuery) {
    logger.info("Simulate to cancel account" + backupAccount1 + "and" + backupAccount2);
    logger.info("update customer table");
    String updateStatusQuery =
        "update registry.dbo.customer set status = 'C' where account =" + backupAccount1 + "or account= "
            + backupAccount2;
    try {
      if (dcDatabaseServer.getConnection()) {

        dcDatabaseServer.executeUpdateQuery(updateStatusQuery);
        dcDatabaseServer.executeUpdateQuery(updateCancelDateQuery);
      }
    } finally {
      dcDatabaseServer.closeConnection();
    }
  }

  /**
   * Cancel accounts.
   *
   * @param backupAccount1 backup account
   * @param backupAccount2 backup account
   */
  public void cancelAccount(String backupAccount1, String backupAccount2) {
    logger.info("Simulate to cancel account" + backupAccount1 + "," + backupAccount2);
    logger.info("update customer table");
    String updateStatusQuery =
        "update registry.dbo.customer set status = 'C' where account =" + backupAccount1 + "or account = "
            + backupAccount2;
    String updateCancelDateQuery =
        "update registry.dbo.customer set canceldate = getdate() - 61 where account =" + backupAccount1 + " or "
            + "account =" + backupAccount2;
    try {
      if (dcDatabaseServer.getConnection()) {
        dcDatabaseServer.executeUpdateQuery(updateStatusQuery);
        dcDatabaseServer.executeUpdateQuery(updateCancelDateQuery);
      }
    } finally {
      dcDatabaseServer.closeConnection();
    }
  }

  /** Start compactor in canceled accounts only mode. */
  public void runCompactorCanceledAcctsOnly() {
    // stop the compactor service
    String command[] = {"cmd.exe", "/C", "sc", "stop", "compactor", ">", "cmd.log"};
    DataCenterService.runWindowsCmdLineWithArguement(command);

    // Then restart compactor
    command = new String[] {"cmd.exe", "/C", "sc", "start", "compactor", "/CanceledAcctsOnly"};
    DataCenterService.runWindowsCmdLineWithArguement(command);
  }

  public DataCenterDatabaseServer getDcDatabaseServer() {
    return dcDatabaseServer;
  }

  public void setDcDatabaseServer(DataCenterDatabaseServer dcDatabaseServer) {
    this.dcDatabaseServer = dcDatabaseServer;
  }

  public DataCenterDatabaseServer getDcMirroredServers() {
    return dcMirroredServer;
  }

  public void setDcMirroredServers(DataCenterDatabaseServer dcMirroredServer) {
    this.dcMirroredServer = dcMirroredServer;
  }

  public static String getDateTime() {
    Date date = new Date();
    return DB_DATETIME_FORMAT.format(date);
  }

  /**
   * toDateTime catches its own parse failures, so in practice this returns null for null, empty or
   * unparseable input.
   */
  public static Date getDateTime(Object value) {
    try {
      return toDateTime(value);
    } catch (ParseException pe) {
      pe.printStackTrace();
      return null;
    }
  }

  /**
   * Checks in order: null gives null, a Date is returned as is, and a String is parsed. A
   * Timestamp is a Date, so it skips parsing.
   */
  public static Date toDateTime(Object value) throws ParseException {
    // null always translates to null
    if (value == null) return (null);

    // date instances translate directly
    if (value instanceof Date) return ((Date) value);

    // non-null strings cast to dates and translate directly
    if (value instanceof String) {
      // An empty string gives null without parsing.
      if ("".equals((String) value)) return (null);
      try {
        // parse(String) stops after the seconds and ignores trailing text, so a fractional part
        // such as ".123" is dropped.
        return (DB_DATETIME_FORMAT.parse((String) value));
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }

    // non-nulls translate to strings
    try {
      // A String that failed the parse above reaches this point and is parsed again unchanged.
      // That fails the same way, so the result is null.
      return (DB_DATETIME_FORMAT.parse(value.toString()));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * True only when value1 is strictly later than value2. Equal times give false.
   */
  public static boolean after(String value1, String value2) {
    Date dateOne = CompactorService.getDateTime(value1);
    Date dateTwo = CompactorService.getDateTime(value2);
    return dateOne.after(dateTwo);
  }

  /**
   * Check specified query on True names table returns specified number of rows.
   *
   * @param strQuery Query to be used on fileindex table
   * @param trueNames True names to be used
   * @param count Number of rows expected by the query
   * @return True if actual number of rows return = count, else false
   */
  public boolean checkDBTrueNamesCount(String strQuery, byte[][] trueNames, int count) {
    ResultSet rs = null;
    int rowCount = 0;
    try {
      // Uses the raw JDBC connection so parameters can be bound. closeConnection in the finally
      // block still releases it.
      Connection conn = dcDatabaseServer.getJDBCConnection();
      if (conn != null) {
        PreparedStatement statement = conn.prepareStatement(strQuery);
        for (int index = 0; index < trueNames.length; index++) {
          statement.setBytes(index + 1, trueNames[index]);
        }
        logger.info("Executing query " + strQuery);
        rs = statement.executeQuery();

        while (rs.next()) {
          rowCount++;
        }
      }
    } catch (SQLException sql) {
      String uniqueMessage = "FAIL: Exception in checkDB : ";
      String errorMessage = com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkDB : ", sql);
      logger.error(errorMessage);
      assert false : errorMessage;

    } finally {
      dcDatabaseServer.closeConnection();
    }
    return rowCount == count;
  }

  /**
   * Check specified query with archive names returns specified number of rows.
   *
   * @param strQuery Query to be used on fileindex table
   * @param archiveNames Archive file names to be used
   * @param count Number of rows expected by the query
   * @return True if actual number of rows return = count, else false
   */
  public boolean checkDBArchiveNamesCount(String strQuery, Integer[] archiveNames, int count) {
    ResultSet rs = null;
    int rowCount = 0;
    try {
      Connection conn = dcDatabaseServer.getJDBCConnection();
      if (conn != null) {
        PreparedStatement statement = conn.prepareStatement(strQuery);
        for (int index = 0; index < archiveNames.length; index++) {
          statement.setInt(index + 1, archiveNames[index]);
        }
        logger.info("Executing query " + strQuery);
        rs = statement.executeQuery();

        while (rs.next()) {
          rowCount++;
        }
      }
    } catch (SQLException sql) {
      String uniqueMessage = "FAIL: Exception in checkDB : ";
      String errorMessage = com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkDB : ", sql);
      logger.error(errorMessage);
      assert false : errorMessage;

    } finally {
      dcDatabaseServer.closeConnection();
    }
    return rowCount == count;
  }

  /**
   * Seconds since the Unix epoch, narrowed to int: 1,700,000,000,000 ms becomes 1,700,000,000. The
   * value fits only while it stays below Integer.MAX_VALUE.
   */
  public int getCurrentTDate() {
    int currentTDate = (int) (System.currentTimeMillis() / 1000L);
    return currentTDate;
  }

  /**
   * Set global expiration rules to expire revisions.
   *
   * @param iCanceledAccount Canceled account days
   * @param iDeletedRevs Deleted revision days
   * @param iExcludedRevs Excluded revision days
   * @param iOldRevs Old revision days
   * @param iRecentRevs Recent revision days
   * @param iCommunityId Community id
   * @return true if successful else false
   */
  public final boolean setExpirationRules(int iCanceledAccount, int iDeletedRevs, int iExcludedRevs, int iOldRevs,
      int iRecentRevs, int iCommunityId) {
    boolean bResult = false;
    String strQuery =
        "update registry.dbo.ExpireRules set RecentRevs=" + iRecentRevs + ", OldRevs=" + iOldRevs + ", DeletedRevs="
            + iDeletedRevs + ",ExcludedRevs= " + iExcludedRevs + ",CanceledAccounts=" + iCanceledAccount
            + " where CommunityId = " + "-1";
    if (dcDatabaseServer.getConnection()) {
      int iRowCnt = dcDatabaseServer.executeUpdateQuery(strQuery);
      if (iRowCnt == 1) {
        bResult = true;
      }
    }
    return bResult;
  }

  /**
   * Wait until compaction completes on specified account.
   *
   * @param backupAccount Account on which compaction needs to be waited on.
   * @param maxWaitTimeInSec Maximum amount of time to wait.
   * @return Return true if compaction has occurred else false.
   */
  public boolean waitForCompactionCompletion(String backupAccount, int maxWaitTimeInSec) {
    int waitTimeInMillis = maxWaitTimeInSec * 1000;
    long startTimeInMillis = System.currentTimeMillis();
    // Any row ends this phase, including one left by an earlier run. clearCompactionLogStatus
    // removes such rows from the primary only, and the mirror is still read when mirrored.
    while (this.checkCompactionLogStatus(backupAccount) == null) {
      long currentTime = System.currentTimeMillis();
      if ((currentTime - startTimeInMillis) > waitTimeInMillis) {
        logger.info("Compactor is not finished in " + maxWaitTimeInSec + " seconds.");
        return false;
      }
      try {
        Thread.sleep(5000);
      } catch (Exception exp) {
        exp.printStackTrace();
      }
    }
    while (checkCompactionFinishTime(backupAccount) == null) {
      long currentTime = System.currentTimeMillis();
      if ((currentTime - startTimeInMillis) > waitTimeInMillis) {
        logger.info("Compactor is not finished in " + maxWaitTimeInSec + " seconds.");
        return false;
      }
      try {
        Thread.sleep(5000);
      } catch (Exception exp) {
        exp.printStackTrace();
      }

    }

    // isLocked is compared as text, so only the exact string "1" keeps the loop waiting.
    while (this.checkCompactionLockedStatus(backupAccount).equals("1")) {
      long currentTime = System.currentTimeMillis();
      if ((currentTime - startTimeInMillis) > waitTimeInMillis) {
        logger.info("Compactor is not finished in " + maxWaitTimeInSec + " seconds.");
        return false;
      }
      try {
        Thread.sleep(5000);
      } catch (Exception exp) {
        exp.printStackTrace();
      }

    }

    waitThirtySecond();
    return true;
  }

  /**
   * Wait until compaction cleanup completes on specified account.
   *
   * @param backupAccount Account on which compaction needs to be waited on.
   * @param maxWaitTimeInSec Maximum amount of time to wait.
   * @return Return true if compaction has occurred else false.
   */
  public boolean waitForCompactionCleanupCompletion(String backupAccount, int maxWaitTimeInSec) {
    int waitTimeInMillis = maxWaitTimeInSec * 1000;
    long startTimeInMillis = System.currentTimeMillis();
    // Until the CompactionLog row exists, it polls without checkCompactionLogCleanupStatus, which
    // calls Assert.fail when there is no row.
    while (this.checkCompactionLogStatus(backupAccount) == null || !this.checkCompactionLogCleanupStatus(backupAccount)) {
      long currentTime = System.currentTimeMillis();
      if ((currentTime - startTimeInMillis) > waitTimeInMillis) {
        logger.info("Compactor is not finished in " + maxWaitTimeInSec + " seconds.");
        return false;
      }
      try {
        Thread.sleep(5000);
      } catch (Exception exp) {
        exp.printStackTrace();
      }
    }
    while (checkCompactionFinishTime(backupAccount) == null) {
      long currentTime = System.currentTimeMillis();
      if ((currentTime - startTimeInMillis) > waitTimeInMillis) {
        logger.info("Compactor is not finished in " + maxWaitTimeInSec + " seconds.");
        return false;
      }
      try {
        Thread.sleep(5000);
      } catch (Exception exp) {
        exp.printStackTrace();
      }

    }
    while (this.checkCompactionLockedStatus(backupAccount).equals("1")) {
      long currentTime = System.currentTimeMillis();
      if ((currentTime - startTimeInMillis) > waitTimeInMillis) {
        logger.info("Compactor is not finished in " + maxWaitTimeInSec + " seconds.");
        return false;
      }
      try {
        Thread.sleep(5000);
      } catch (Exception exp) {
        exp.printStackTrace();
      }
    }
    return true;
  }

  /**
   * Wait until archive replication is completed on specified account.
   *
   * @param backupAccount Account on which replication needs to be waited on.
   * @param maxWaitTimeInSec Maximum amount of time to wait.
   * @return Return true if the replication queue is empty else false.
   */
  public boolean waitForReplicationCompletion(String backupAccount, int maxWaitTimeInSec) {
    int waitTimeInMillis = maxWaitTimeInSec * 1000;
    long startTimeInMillis = System.currentTimeMillis();
    // -1 from a failed query keeps the loop polling until the deadline.
    while (getArchiveReplicationQueueSize(backupAccount) != 0) {
      long currentTime = System.currentTimeMillis();
      if ((currentTime - startTimeInMillis) > waitTimeInMillis) {
        logger.info("Replication server hasn't moved the archives to fileindex table in" + maxWaitTimeInSec
            + " seconds.");
        return false;
      }
      try {
        Thread.sleep(5000);
      } catch (Exception exp) {
        exp.printStackTrace();
      }
    }
    return true;
  }

  /**
   * Wait for account to get indexed.
   *
   * @param backupAccount Account on which indexing needs to be waited on.
   * @param maxWaitTimeInSec Maximum amount of time to wait.
   * @return Return true if the index queue is empty else false.
   */
  public boolean waitForIndexingCompletion(String backupAccount, int maxWaitTimeInSec) {
    int waitTimeInMillis = maxWaitTimeInSec * 1000;
    long startTimeInMillis = System.currentTimeMillis();
    // A query failure yields -1, which is not 0, so the loop keeps polling until the deadline.
    while (getArchiveIndexQueueSize(backupAccount) != 0) {
      long currentTime = System.currentTimeMillis();
      if ((currentTime - startTimeInMillis) > waitTimeInMillis) {
        logger.info("Index server hasn't moved the archives to fileindex table in" + maxWaitTimeInSec + " seconds.");
        return false;
      }
      try {
        Thread.sleep(5000);
      } catch (Exception exp) {
        exp.printStackTrace();
      }
    }
    waitThirtySecond();
    return true;
  }

  /**
   * Check archiveIndexQueue for indexer activity.
   *
   * @param backupAccount backup account
   * @return count of entries in queue
   */
  private int getArchiveIndexQueueSize(String backupAccount) {
    int count = -1;
    String strQuery = " select count (*) from directory.dbo.archiveindexqueue";
    try {
      if (dcDatabaseServer.getConnection()) {
        ResultSet rs =
            dcDatabaseServer.executeSelectQuery(" select count (*) from directory.dbo.archiveindexqueue");
        if (rs.next()) {
          count = rs.getInt(1);
        }
        rs.close();
      } else {
        logger.error("Error connecting to database!");
      }
    } catch (SQLException sqle) {
      String uniqueMessage = "FAIL: Exception in checkArchiveIndexQueueCount : ";
      String errorMessage =
          com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkArchiveIndexQueueCount : ", sqle);
      logger.error(errorMessage);
      assert false : errorMessage;
    } finally {
      dcDatabaseServer.closeConnection();
    }
    return count;
  }

  /**
   * Check replicationQueue for replication server's activity.
   *
   * @param backupAccount backup account
   * @return count of entries for the account in the queue
   */
  private int getArchiveReplicationQueueSize(String backupAccount) {
    int count = -1;
    String strQuery = " select count (*) from directory.dbo.archivereplicationqueue where account=" + backupAccount;
    try {
      if (dcDatabaseServer.getConnection()) {
        ResultSet rs = dcDatabaseServer.executeSelectQuery(strQuery);
        if (rs.next()) {
          count = rs.getInt(1);
        }
        rs.close();
      } else {
        logger.error("Error connecting to  database!");
      }
    } catch (SQLException sqle) {
      String uniqueMessage = "FAIL: Exception in checkReplicationQueueSize : ";
      String errorMessage =
          com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkReplicationQueueSize : ", sqle);
      logger.error(errorMessage);
      assert false : errorMessage;
    } finally {
      dcDatabaseServer.closeConnection();
    }

    return count;
  }

  /**
   * Check CompactionLog status in compaction log for successful completion.
   *
   * @param StrBackupAccount Backup account to check compaction log for
   */
  public void checkCompactionLog(String StrBackupAccount) {

    String CompStatus = checkCompactionLogStatus(StrBackupAccount);


    // Accepts Active and Active(L). Otherwise the assertEquals against the combined text cannot
    // match any real status, so it fails the test and reports the actual value.
    if (!(CompStatus.equals("Active") || CompStatus.equals("Active(L)"))) {
      Assert.assertEquals(CompStatus, "Active or Active(L)",
          "Error while compacting the account. Please check logs for details");
    }
  }

  /**
   * Check CompactionLog status in compaction log.
   *
   * @param StrBackupAccount Backup account to check compaction log for
   */
  public boolean checkCompactionLogActiveL(String StrBackupAccount) {

    String CompStatus = checkCompactionLogStatus(StrBackupAccount);
    boolean activel = true;
    if (CompStatus == null) {
      Assert.fail("Compaction log is empty, no compaction happened yet...");
      return false;
    }

    if (!(CompStatus.equals("Active(L)"))) {
      activel = false;
    }
    Assert.assertEquals(CompStatus, "Active(L)",
        "Error while compacting the account. Please check logs for details");
    return activel;
  }

  /**
   * Check CompactionLog Failed status.
   *
   * @param StrBackupAccount lock backup account
   */
  public boolean checkCompactionLogFailed(String StrBackupAccount) {

    String CompStatus = checkCompactionLogStatus(StrBackupAccount);
    boolean failed = true;
    if (CompStatus == null) {
      Assert.fail("Compaction log is empty, no compaction happened yet...");
      return false;
    }

    if (!(CompStatus.equals("Failed"))) {
      failed = false;
    }
    Assert.assertEquals(CompStatus, "Failed",
        "Error while compacting the account. Please check logs for details");
    return failed;
  }

  /**
   * Check CompactionLog Deleted or Canceled status.
   *
   * @param StrBackupAccount lock backup account
   */
  public boolean checkCompactionLogCleanupStatus(String StrBackupAccount) {

    String CompStatus = checkCompactionLogStatus(StrBackupAccount);
    boolean failed = true;
    if (CompStatus == null) {
      Assert.fail("Compaction log is empty, no compaction happened yet...");
      return false;
    }

    if (!(CompStatus.equals("Deleted") || CompStatus.equals("Canceled"))) {
      failed = false;
    }

    return failed;
  }
  /**
   * Check the status for an account in compaction log to find out which status is set.
   *
   * @param backupAccount Backup account to get the status
   * @return The status of the account in compaction log.
   */
  public final String checkCompactionLogStatus(String backupAccount) {
    String status = null;
    String strQuery =
        "select TOP 1 Status from CompactionLog where account=" + backupAccount
            + " order by StartTime desc";
    try {
      if (dcDatabaseServer.getConnection()) {
        ResultSet rs = dcDatabaseServer.executeSelectQuery(strQuery);
        if (rs.next()) {
          status = rs.getString(1);
        }
        rs.close();
      } else {
        logger.error("Error connecting to database!");
      }
    } catch (SQLException sqle) {
      String uniqueMessage = "FAIL: Exception in checkCompactionLogStatus : ";
      String errorMessage =
          com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkCompactionLogStatus : ", sqle);
      logger.error(errorMessage);
      assert false : errorMessage;
    } finally {
      dcDatabaseServer.closeConnection();
    }
    if (getDataCenter().getISMirrored()) {
      try {
        if (dcMirroredServer.getConnection()) {
          ResultSet rs = dcMirroredServer.executeSelectQuery(strQuery);
          if (rs.next()) {
            status = rs.getString(1);
          }
          rs.close();
        } else {
          logger.error("Error connecting to registry database!");
        }
      } catch (SQLException sqle) {
        String uniqueMessage = "FAIL: Exception in checkCompactionLogStatus : ";
        String errorMessage =
            com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkCompactionLogStatus : ", sqle);
        logger.error(errorMessage);
        assert false : errorMessage;
      } finally {
        dcMirroredServer.closeConnection();
      }
    }
    return status;
  }

  /**
   * Look up compaction log finish time.
   *
   * @param backupAccount Backup account to get the finish time
   * @return The finish time of the latest compaction of the account.
   */
  public final String checkCompactionFinishTime(String backupAccount) {
    String status = null;
    String strQuery =
        "select TOP 1 FinishTime from CompactionLog where account=" + backupAccount + " order by StartTime desc";
    try {
      if (dcDatabaseServer.getConnection()) {
        ResultSet rs = dcDatabaseServer.executeSelectQuery(strQuery);
        if (rs.next()) {
          status = rs.getString(1);
        }
        rs.close();
      } else {
        logger.error("Error connecting to database!");
      }
    } catch (SQLException sqle) {
      String uniqueMessage = "FAIL: Exception in checkCompactionLogStatus : ";
      String errorMessage =
          com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkCompactionLogStatus : ", sqle);
      logger.error(errorMessage);
      assert false : errorMessage;
    } finally {
      dcDatabaseServer.closeConnection();
    }
    if (getDataCenter().getISMirrored()) {
      try {
        if (dcMirroredServer.getConnection()) {
          ResultSet rs = dcMirroredServer.executeSelectQuery(strQuery);
          if (rs.next()) {
            status = rs.getString(1);
          }
          rs.close();
        } else {
          logger.error("Error connecting to registry database!");
        }
      } catch (SQLException sqle) {
        String uniqueMessage = "FAIL: Exception in checkCompactionLogStatus : ";
        String errorMessage =
            com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkCompactionLogStatus : ", sqle);
        logger.error(errorMessage);
        assert false : errorMessage;
      } finally {
        dcMirroredServer.closeConnection();
      }
    }
    return status;
  }

  /**
   * Check the lock status for an account in customer table.
   *
   * @param backupAccount lock backup account
   * @return The status of the account in customer table.
   */
  public final String checkCompactionLockedStatus(String backupAccount) {
    String status = null;
    String strQuery = "select TOP 1 isLocked from registry.dbo.customer where account=" + backupAccount;
    try {
      if (dcDatabaseServer.getConnection()) {
        ResultSet rs = dcDatabaseServer.executeSelectQuery(strQuery);
        if (rs.next()) {
          status = rs.getString(1);
        }
        rs.close();
      } else {
        logger.error("Error connecting to registry database!");
      }
    } catch (SQLException sqle) {
      String uniqueMessage = "FAIL: Exception in checkCompactionLogStatus : ";
      String errorMessage =
          com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkCompactionLogStatus : ", sqle);
      logger.error(errorMessage);
      assert false : errorMessage;
    } finally {
      dcDatabaseServer.closeConnection();
    }
    if (getDataCenter().getISMirrored()) {
      try {
        if (dcMirroredServer.getConnection()) {
          ResultSet rs = dcMirroredServer.executeSelectQuery(strQuery);
          if (rs.next()) {
            status = rs.getString(1);
          }
          rs.close();
        } else {
          logger.error("Error connecting to registry database!");
        }
      } catch (SQLException sqle) {
        String uniqueMessage = "FAIL: Exception in checkCompactionLogStatus : ";
        String errorMessage =
            com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in checkCompactionLogStatus : ", sqle);
        logger.error(errorMessage);
        assert false : errorMessage;
      } finally {
        dcMirroredServer.closeConnection();
      }
    }
    return status;
  }

  /**
   * Finds all the archive names for an backupAccount.
   *
   * @param account Backup account
   * @return All archive names for the account
   */
  public final Integer[] getArchiveNames(String account) {
    String strQuery = "select ArchiveName from directory.dbo.fileindex" + " where account=" + account + "order by mdate";
    ArrayList<Integer> nameList = new ArrayList<Integer>();
    try {
      if (this.getDcDatabaseServer().getConnection()) {
        ResultSet rs = getDcDatabaseServer().executeSelectQuery(strQuery);

        while (rs.next()) {
          nameList.add(rs.getInt(1));
        }
        rs.close();
      } else {
        logger.error("Error connecting to database!");
      }
    } catch (SQLException sqle) {
      logger.error("ERROR: Exception in getting the archive file which " + "contains the delta1 revision.");
    } finally {
      getDcDatabaseServer().closeConnection();
    }

    return nameList.toArray(new Integer[0]);
  }

  /**
   * Finds first N archive names for an backupAccount.
   *
   * @param account Backup account
   * @param archiveNames First N archive names for the account
   */
  public final void getArchiveNames(String account, Integer[] archiveNames) {
    String strQuery =
        "select top " + archiveNames.length + " ArchiveName from directory.dbo.fileindex"
            + " where account=" + account + "order by mdate";
    int count = 0;
    try {
      if (this.getDcDatabaseServer().getConnection()) {
        ResultSet rs = getDcDatabaseServer().executeSelectQuery(strQuery);

        while (rs.next()) {
          archiveNames[count++] = rs.getInt(1);
        }
        rs.close();
      } else {
        logger.error("Error connecting to database!");
      }
    } catch (SQLException sqle) {
      logger.error("ERROR: Exception in getting the archive file which " + "contains the delta1 revision.");
    } finally {
      getDcDatabaseServer().closeConnection();
    }
  }

  /**
   * Finds first N true names for an backupAccount.
   *
   * @param account Backup account
   * @param trueNames First N true names for the account
   */
  public final void getTrueNames(String account, byte[][] trueNames) {
    String strQueryForTrueName =
        "select top " + trueNames.length + " TrueName from directory.dbo.fileindex"
            + " where account=" + account + "order by mdate";
    int count1 = 0;
    try {
      if (this.getDcDatabaseServer().getConnection()) {
        ResultSet rs = getDcDatabaseServer().executeSelectQuery(strQueryForTrueName);

        while (rs.next()) {
          trueNames[count1++] = rs.getBytes(1);
        }
        rs.close();
      } else {
        logger.error("Error connecting to database!");
      }
    } catch (SQLException sqle) {
      logger.error("ERROR: Exception occured.");
    } finally {
      getDcDatabaseServer().closeConnection();
    }
  }

  /**
   * Look up the customer drive for an archive file.
   *
   * @param archiveName ArchiveName
   * @return customer drive
   */
  public String lookUpCustomerDrive(int archiveName) {
    int volumeId = archiveSet.getVolumeId(archiveName);
    String customerDrive = volumes.getCustomerDrive(volumeId);
    return customerDrive;
  }

  /**
   * Look up the customer drive for an archive file on secondary db.
   *
   * @param archiveName archive name
   * @return customer drive
   */
  public String lookUpCustomerDriveSecondary(int archiveName) {
    int volumeId = archiveSetSecondary.getVolumeId(archiveName);
    String customerDrive = volumesSecondary.getCustomerDrive(volumeId);
    return customerDrive;
  }

  /**
   * Get primary server name for an account.
   *
   * @return Primary server name
   */
  public String getPrimaryServerName() {
    return server.getPrimaryServerName();
  }

  /**
   * Get secondary server name for an account.
   *
   * @return Secondary Server name
   */
  public String getSecondaryServerName() {
    return server.getSecondaryServerName();
  }

  /**
   * Returns the unique size of an backupAccount.
   *
   * @param backupAccount Backup account
   * @return Unique Size of the backupAccount
   */
  public long getSizeUnique(String backupAccount) {
    long sizeUniqueValue = accountSize.getSizeUnique(backupAccount);
    return sizeUniqueValue;
  }

  /**
   * Returns the source type of an backupAccount.
   *
   * @param backupAccount Backup account
   * @return Source value of the backupAccount
   */
  public int getSource(String backupAccount) {
    int sourceValue = accountSize.getSource(backupAccount);
    return sourceValue;
  }

  /**
   * Returns the snapshot date of an backupAccount.
   *
   * @param backupAccount Backup account
   * @return Snapshot date of the backupAccount
   */
  public Timestamp getSnapShotDate(String backupAccount) {
    Timestamp snapShotDate = null;
    snapShotDate = accountSize.getSnapShotDate(backupAccount);
    return snapShotDate;
  }

  /**
   * Returns the delete date of an backupAccount.
   *
   * @param backupAccount Backup account
   * @return Delete date of the backupAccount
   */
  public Timestamp getDeleteDate(String backupAccount) {
    Timestamp deleteDate = null;
    deleteDate = customer.getDeleteDate(backupAccount);
    return deleteDate;
  }

  /**
   * Returns the unique size of an backupAccount on secondary db.
   *
   * @param backupAccount backup account
   * @return unique size
   */
  public long getSecondarySizeUnique(String backupAccount) {
    long sizeUniqueValue = accountSizeSecondary.getSizeUnique(backupAccount);
    return sizeUniqueValue;
  }

  /**
   * Returns the source type of an backupAccount on secondary db.
   *
   * @param backupAccount backup account
   * @return source
   */
  public int getSecondarySource(String backupAccount) {
    int sourceValue = accountSizeSecondary.getSource(backupAccount);
    return sourceValue;
  }

  /**
   * Returns the snapshot date of an backupAccount on secondary db.
   *
   * @param backupAccount backup account
   * @return snapshot date
   */
  public Timestamp getSecondarySnapShotDate(String backupAccount) {
    Timestamp snapShotDate = null;
    snapShotDate = accountSizeSecondary.getSnapShotDate(backupAccount);
    return snapShotDate;
  }

  /**
   * Returns the delete date of an backupAccount on secondary db.
   *
   * @param backupAccount backup account
   * @return delete date
   */
  public Timestamp getSecondaryDeleteDate(String backupAccount) {
    Timestamp deleteDate = null;
    deleteDate = customerSecondary.getDeleteDate(backupAccount);
    return deleteDate;
  }

  /**
   * Waiting for compactor to update accountsize table for source, accountsize, delete date.
   *
   * @param backupAccount backup account
   * @param maxWaitTimeInSec max wait time in seconds
   * @return true if account size is updated else false
   */
  public boolean waitForAccountSize(String backupAccount, int maxWaitTimeInSec) {
    int waitTimeInMillis = maxWaitTimeInSec * 1000;
    long startTimeInMillis = System.currentTimeMillis();
    logger.info("Waiting for accountSize table to be updated");
    while (accountSize.getAccountSizeCount(backupAccount) == 0) {
      long currentTime = System.currentTimeMillis();
      if ((currentTime - startTimeInMillis) > waitTimeInMillis) {
        logger.info("AccountSize table is not updated in" + maxWaitTimeInSec + " seconds.");
        return false;
      }
      try {
        Thread.sleep(5000);
      } catch (Exception exp) {
        exp.printStackTrace();
      }
    }
    if (getDataCenter().getISMirrored()) {
      while (accountSizeSecondary.getAccountSizeCount(backupAccount) == 0) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - startTimeInMillis) > waitTimeInMillis) {
          logger.info("AccountSize table is not updated in secondary server in" + maxWaitTimeInSec + " seconds.");
          return false;
        }
        try {
          Thread.sleep(5000);
        } catch (Exception exp) {
          exp.printStackTrace();
        }
      }
    }
    waitThirtySecond();
    logger.info("AccountSize table updated");
    return true;
  }

  /**
   * Cleans up the canceled account.
   *
   * @param backupAccount backup account
   * @return always true
   */
  public boolean cleanup(String backupAccount) {
    logger.info("Cancel account" + backupAccount + "and then run compactor process calceled " + "account only...");
    // Arguments map by position to CanceledAccounts, DeletedRevs, ExcludedRevs, OldRevs,
    // RecentRevs. The boolean result is not checked.
    setExpirationRules(60, 90, 0, 45, 10, -1);
    cancelAccount(backupAccount);
    runCompactorCanceledAcctsOnly();
    try {
      Thread.sleep(10 * 1000);
    } catch (Exception exp) {
      exp.printStackTrace();
    }
    return true;
  }

  /**
   * Write value in alternate registry using windows command.
   *
   * @param key String
   * @param value String
   * @param data String
   * @param type String
   */
  public void writeToRemoteRegistry(String key, String value, String data, String type) {
    try {
      String[] cmd = {"reg", "add", key, "/v", value, "/t", type, "/d", data, "/f"};
      Boolean result = DataCenterService.runWindowsCmdLineWithArguement(cmd);
      if (!result) {
        logger.error("Done: result=" + result);
        String errorMessage = "FAIL: Error occured in writeToRemoteRegistry:result=" + result;
        logger.error(errorMessage);
        assert false : errorMessage;
      }
    } catch (Exception e) {
      String uniqueMessage = "FAIL: Exception in writeToRemoteRegistry : ";
      String errorMessage =
          com.nordedex.util.Utility.getErrorMessageWithStackTrace("FAIL: Exception in writeToRemoteRegistry : ", e);
      logger.error(errorMessage);
      assert false : errorMessage;

    }
  }

  /**
   * Check system architecture and find the correct key Path.
   *
   * @return String
   */
  public String getRegistryKeyPath() {
    String keyPath = "Software\\Connected";
    // check if system is 64 bit or 32 bit
    if (System.getProperty("os.arch").contains("64")) {
      keyPath = "Software\\Wow6432Node\\Connected";
    } else if (System.getProperty("os.arch").contains("86")) {
      keyPath = "Software\\Connected";
    }
    return keyPath;
  }

  /**
   * Deletes all entries of an account from compaction log.
   *
   * @param backupAccount Backup account
   */
  public final void clearCompactionLogStatus(String backupAccount) {
    String strQuery = "delete from CompactionLog where account=" + backupAccount;
    try {
      if (dcDatabaseServer.getConnection()) {
        dcDatabaseServer.executeUpdateQuery(strQuery);
      } else {
        logger.error("Error connecting to registry database!");
      }
    } finally {
      dcDatabaseServer.closeConnection();
    }
  }

  // Sleeps for 30 seconds
  private void waitThirtySecond() {
    try {
      Thread.sleep(30 * 1000);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
