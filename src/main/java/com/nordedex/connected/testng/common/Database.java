package com.nordedex.connected.testng.common;

import com.nordedex.connected.Compactor;
import com.nordedex.connected.database.ArchiveSet;
import com.nordedex.connected.database.Customer;
import com.nordedex.connected.database.FileIndex;
import com.nordedex.connected.database.PoolIndex;
import com.nordedex.connected.database.Symlink;
import com.nordedex.util.Parser;
import com.nordedex.util.Utility;
import com.nordedex.util.database.SQLite;
import com.nordedex.util.database.SqlServer;
import com.nordedex.util.io.FileHelper;

import java.sql.ResultSet;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.testng.Assert;

/**
 * Test helper bound to one backup account. It reads and checks FileIndex, PoolIndex, Symlink and
 * registry rows for that account. Several checks compare against values that an earlier getter on
 * the same instance stored.
 */
public class Database {
	private static Logger logger = Logger.getLogger(Database.class);
	
	private String account = "";
	private long accountNum = 0;
	private String backupDir = "";
	private String restoreDir = "";
	private long tdateBeforeCompaction = 0;
	private long tdateBeforeCompactionCopiedFile = 0;
	private long tdate = 0;
	private long lRevisionCount = 0;
	private String StrPrimaryRegistryServer = System.getProperty("imd.cb.dc.RegistryPrimaryServer", "");
	private String StrStandAlone = System.getProperty("imd.cb.dc.configuration.standAlone", "0");
	/**
	 * Any property value other than exactly "0" turns standalone mode on.
	 */
	private boolean bIsStandAlone = !StrStandAlone.equals("0")?true:false;
	public Database(String myBackupDir, String myRestoreDir, String myBackupAccount) {
		this.backupDir = myBackupDir;
		this.restoreDir = myRestoreDir;
		this.account = myBackupAccount;
		// The account must be numeric, or construction fails with NumberFormatException. It is
		// parsed once here, but most methods parse the string again.
		this.accountNum = Long.parseLong(myBackupAccount);
		// Field initializers run before this body, so in standalone mode the PrimaryServer
		// property replaces the RegistryPrimaryServer value. Both default to "" when unset.
		if(bIsStandAlone){
			StrPrimaryRegistryServer = System.getProperty("imd.cb.dc.PrimaryServer", "");
		}
		
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSqlLiteral(final String value) {
		// A null value stays null. For example, "a'b" becomes "a''b".
		return value == null ? null : value.replace("'", "''");
	}

	//********************************************************* Database checks *********************************************************
	
	// call in the default account directory since we expect dirname to be the full path 
	final public void lcheckFileType(
			final String dirname, 
			final String filename, 
			final short siType) {
		
		String fullpath = FileHelper.convertPath(this.backupDir + "/" + dirname);
		FileIndex fIndex = FileIndex.getLatestFileIndexRow(Long.parseLong(account), filename, fullpath);
		try {
			logger.debug("File Type: " + fIndex.getType());
			Assert.assertEquals(fIndex.getType(), siType, "FileIndex did not return expected value (" + fullpath + ", " + filename + ")");
		} catch (final NullPointerException npe) {
			final String uniqueMessage = "FAIL: Exception in lcheckFileType : FileIndex did not return any row (" 
										+ fullpath + ", " + filename + ")";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, npe);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}
	// this is added to test scenario with case sensitive folder names 
	final public void lcheckFileTypeCaseSensitiveFolder(
			final String dirname, 
			final String filename, 
			final short siType) {
		// Unlike lcheckFileType, dirname is appended after convertPath rather than passed through
		// it, and the path ends with a backslash.
		String fullpath = FileHelper.convertPath(this.backupDir) + dirname+"\\";
		logger.debug("The folder(Path) Entry is: "+fullpath);
		FileIndex fIndex = FileIndex.getLatestFileIndexRow(Long.parseLong(account), filename, fullpath);
		try {
			logger.debug("File Type: " + fIndex.getType());
			Assert.assertEquals(fIndex.getType(), siType, "FileIndex did not return expected value (" + fullpath + ", " + filename + ")");
		} catch (final NullPointerException npe) {
			final String uniqueMessage = "FAIL: Exception in lcheckFileType : FileIndex did not return any row (" 
										+ fullpath + ", " + filename + ")";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, npe);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}
	// call in the default account directory since we expect dirname to be the full path 
	final public void lcheckFileTypeKind(
			final String	sDirName,
			final String	sFileName,
			final short		siType,
			final short		siKind) {
		
		String sFullPath = FileHelper.convertPath(this.backupDir + "/" + sDirName);
		FileIndex fIndex = FileIndex.getLatestFileIndexRow(Long.parseLong(account), sFileName, sFullPath);
		
		try {
			logger.debug("File Type: " + fIndex.getType());
			logger.debug("File Kind: " + fIndex.getKind());
			Assert.assertEquals(fIndex.getType(), siType, "FileIndex did not return expected value of type of file (" + sFullPath + ", " + sFileName + ")");
			Assert.assertEquals(fIndex.getKind(), siKind, "FileIndex did not return expected value of kind of file (" + sFullPath + ", " + sFileName + ")");
		} catch (final NullPointerException npe) {
			final String uniqueMessage = "FAIL: Exception in lcheckFileTypeKind : FileIndex did not return any row (" 
										+ sFullPath + ", " + sFileName + ")";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, npe);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}
	
	/**
	 * Polls every 20 seconds until the customer's IsLock flag reads false. The first check happens
	 * only after the first sleep.
	 */
	final public void lCheckCompactorStatus(String sAccountNumber){
		boolean checkthedata = false;

		try {
		do{
			Thread.sleep(20000);
			logger.debug("Checking if Compaction has finished or not...");
			checkthedata = true;
			Customer customerdata = Customer.getlatestIsLockFlag(sAccountNumber);
			checkthedata = customerdata.isIsLock();
			logger.debug("IsLocked:"+checkthedata);
		}while(checkthedata);
		}
		catch(InterruptedException e){
			final String uniqueMessage = "FAIL: Exception in lCheckCompactorStatus : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}

	}

	
	// call in the default account directory since we expect dirname to be the full path 
	final public void lcheckFileTypeKindNoRow(
			final String	sDirName,
			final String	sFileName) {
		
		String sFullPath = FileHelper.convertPath(this.backupDir + "/" + sDirName);
		FileIndex fIndex = FileIndex.getLatestFileIndexRow(Long.parseLong(account), sFileName, sFullPath);
		
		Assert.assertEquals(fIndex, null, "FileIndex row exists (" + sFullPath + ", " + sFileName + ")");
	}
	
	final public void lcheckSymlink(
			final String	sDirName,
			final String	sDestFile) {
		
		String sFullPath = FileHelper.convertPath(this.backupDir + "/" + sDirName);
		
		// call in the default account directory since we expect dirname to be the full path
		Assert.assertEquals(Symlink.getSymlink(this.account, sDestFile, sFullPath), null, "Symlink did return row");
	}
	
	final public void lcompareTdates(
			final String sDirName,
			final String sFileName) {
		// Expects lgetMaxTdate to have run first; otherwise this compares against 0. The stored
		// value is taken without the type filter used here.
		Assert.assertEquals(FileIndex.getMaxTdateOfType(Long.parseLong(account), sFileName, 5), 
							this.tdateBeforeCompaction, 
							"After compaction tDate is changed");
	}
	
	final public void lcompareTdatesCopiedFile(
			final String sDirName,
			final String sFileName) {
		// Expects lgetMaxTdateCopiedFile to have run first; otherwise this compares against 0.
		Assert.assertEquals(FileIndex.getMaxTdate(Long.parseLong(account), sFileName), 
							this.tdateBeforeCompactionCopiedFile, 
							"After compaction tDate is changed for copied file");
	}
	
	final public void lDeleteCompactionAccountsQ() {
		logger.debug("Deleting all rows of CompactionAccountsQ ");
		Customer.deleteCompactionAccountsQueue();
	}
	
	final public void lDeletePoolIndex(
			final String			sDirName,
			final String			sFileName) {
		String	sFullPath = FileHelper.convertPath(this.backupDir + "/" + sDirName);
		logger.debug("Deleting row of Poolindex as per top 1 truename from fileindex  ");
		
		// call in the default account directory since we expect dirname to be the full path
		PoolIndex.deletePoolIndex(this.account, sFileName, sFullPath);
	}
	
	final public void lDeletePoolIndexAllRows() {
		logger.debug("Deleting all rows of Poolindex of the account");
		
		// The delete runs whether or not assertions are enabled; only the check of its result needs -ea.
		boolean deleted = PoolIndex.deletePoolIndexAllRows(account);
		assert deleted : 
			"Could not delete poolindex for the account" + account;
	}

	final public void lgetMaxTdate(
			final String		sDirName, 
			final String		sFileName) {
		// call in the default account directory since we expect dirname to be the full path 
		this.tdateBeforeCompaction = FileIndex.getMaxTdate(Long.parseLong(account), sFileName);
		logger.debug("Maximum tDate :::: '" + tdateBeforeCompaction + "'");
	}
	
	final public void lgetMaxTdateCopiedFile(
			final String		sDirName, 
			final String		sFileName) {
		// call in the default account directory since we expect dirname to be the full path 
		this.tdateBeforeCompactionCopiedFile = FileIndex.getMaxTdate(Long.parseLong(account), sFileName);
		logger.debug("Maximum tDate :::: '" + tdateBeforeCompactionCopiedFile + "'");
	}
	
	final public void lgetTdate(
			final String		sDirName, 
			final String		sFileName) {
		// Reset first so a stale value never survives between lookups.
		this.tdate = 0;
		String sFullPath = FileHelper.convertPath(this.backupDir + "/" + sDirName);
		this.tdate = FileIndex.getLatestTdate(Long.parseLong(this.account), sFileName, sFullPath);
	}
	
	final public long lgetTdateForFile(
			final String		sDirName, 
			final String		sFileName) {
		this.tdate = 0;
		String sFullPath = FileHelper.convertPath(this.backupDir + "/" + sDirName);
		this.tdate = FileIndex.getLatestTdate(Long.parseLong(this.account), sFileName, sFullPath);
		return this.tdate;
	}
	
	final public boolean lsetExpirationRules(
			final int iCanceledAccount,
			final int iDeletedRevs,
			final int iExcludedRevs,
			final int iOldRevs,
			final int iRecentRevs) {

		// The arguments are ints, so they go in unquoted. Only the CommunityId = -1 row is
		// updated.
		final String strQuery = "update ExpireRules set RecentRevs=" + iRecentRevs + ", OldRevs=" + iOldRevs + 
					", DeletedRevs=" + iDeletedRevs + ",ExcludedRevs= " + iExcludedRevs + ",CanceledAccounts=" +
					iCanceledAccount + " where CommunityId = -1";
		
		final SqlServer sql = new SqlServer(StrPrimaryRegistryServer);
		sql.setDatabase("registry");		
		
		//  Open a database connection
		if (sql.getConnection()){
			sql.sqlInsertRecord(strQuery);
			sql.close();
		}
		else{
			logger.error("Error connecting to registry database!");
			return false;
		}
		return true;
	}
	
	final public void lgetRevisionCount() {
		this.lRevisionCount = FileIndex.getRevisionCount(Long.parseLong(account));
	}
	
	final public void lcheckRevisionCount(
			final long lNewRevisionCount) {
		
		final long lCount = FileIndex.getRevisionCount(Long.parseLong(account));
		// Expects the snapshot from lgetRevisionCount plus the new revisions. For example, a
		// snapshot of 10 plus 3 new means 13 rows.
		Assert.assertEquals(this.lRevisionCount + lNewRevisionCount, lCount, "File revision coun is not matching.");
	}
	
	// Compare PathID for 2 files/folders
	final public void lcomparePathID(
			final String firstSubtreeDir,
			final String secondSubtreeDir,
			final String dirname) {
		
		final String firstFullName = FileHelper.convertPath(this.backupDir + "/" + dirname + "/" + firstSubtreeDir);
		final String secondFullName = FileHelper.convertPath(this.backupDir + "/" + dirname + "/" + secondSubtreeDir);
		
		// Get PathID for firstLevelDir to compare with secondLevelDir
		final long lFirstPathID = FileIndex.getPathId(firstFullName);
		
		// Get PathID for secondLevelDir to compare with firstLevelDir
		final long lSecondPathID = FileIndex.getPathId(secondFullName);
		
		// Passes only on a strictly lower first PathID; equal IDs fail. Like other asserts here,
		// this is checked only under -ea.
		assert lFirstPathID < lSecondPathID : "PathId for '" + firstSubtreeDir + "' is not less than PathID of '" + secondSubtreeDir + "'";
	}
	
	final public void lcreateRemainingFiles(
			final String dirname,
			final String subtree,
			final String filename,
			final long lSize,
			final long lRevCount) {
		
		final String fullname = FileHelper.convertPath(this.backupDir + "/" + dirname + "/" + subtree);
		final long lCurrentCount = FileIndex.getRevisionCountUnderPath(fullname, this.account);
		
		// Tops the subtree up to lRevCount revisions. For example, 7 existing and a target of 10
		// create 3 files; a count equal to the target creates none.
		assert lCurrentCount <= lRevCount : 
			"Already more than " + lRevCount + " revisions in FileIndex!"; 
		
		final FileOperation fOperation = new FileOperation(this.backupDir, this.restoreDir);
		final long lDiff = lRevCount - lCurrentCount;
		fOperation.lCreateMultipleFile(dirname + "/" + subtree, filename, lSize, lDiff);
	}
	
	final public void lcheckRevisionsUnderPath(
			final String dirname, 
			final String subtree,
			final long lRevCount) {
		
		final String fullname = FileHelper.convertPath(this.backupDir + "/" + dirname + "/" + subtree);
		final long lCurrentCount = FileIndex.getRevisionCountUnderPath(fullname, this.account);
		Assert.assertEquals(lCurrentCount, lRevCount, "Revision count under folder " + subtree + " is not " + lRevCount);
	}
	
	final public void lcheckNoFileIndex() {

		Assert.assertEquals(FileIndex.getRevisionCount(this.accountNum), 0L, "FileIndex for account " + this.account + " is not 0");
	}
	
	final public void lCheckCompactionLog() {

		final String status = Compactor.checkCompactionLogStatus(this.account);
		Assert.assertEquals(status, "Active", "Error while compacting the account. Please check logs for details");
	}
	
	// Get all Tdates of a particular file which are present in the fileindex 2 arraylist
	final public ArrayList<Long> lgetAllTdates(
				final String dirname, 
				final String filename) {
		
		final String fullpath = FileHelper.convertPath(this.backupDir + "/" + dirname);
		final ArrayList<Long> aTdateList = FileIndex.getAllTdatesForFile(
										Long.parseLong(this.account), 
										filename, 
										fullpath);
		return aTdateList;	
	}
	
	public static void lCheckHook() {
		String hookCheck = SQLite.checkLogMax();
		String strModSqlQuery = "<messages>" + hookCheck + "</messages>";
		// The XML file is written whether or not assertions are enabled.
		boolean made = Parser.makeXmlFile(strModSqlQuery);
		assert made : "Could not create XML file.";
		String detailValue = Parser.readFile();
		logger.debug("detailValue = '" + detailValue + "'");
		Assert.assertNotNull(detailValue, "No detail value returned");
		// The hook value is compared as its decimal string, since the parser returns text.
		Assert.assertEquals(detailValue, Integer.toString(SQLite.getHookValue()), "Hook value is not returned");
	}
	
	public static void lCheckScan() {
		String scanCheck = SQLite.checkLogMax();
		String strModSqlQuery = "<messages>" + scanCheck + "</messages>";
		boolean made = Parser.makeXmlFile(strModSqlQuery);
		assert made : "Could not create XML file.";
		String detailValue = Parser.readFile();
		logger.debug("detailValue = '" + detailValue + "'");
		Assert.assertNotNull(detailValue, "No detail value returned");
		Assert.assertEquals(detailValue, Integer.toString(SQLite.getScanValue()), "Scan value is not returned");
	}

	/**
	 * Returns the first matching row. Returns 0 when there is no row, the connection fails or the
	 * query throws. The finally block closes the connection in every case.
	 */
	public final int getCommunityID(String communityName){
		final String dbName = "registry";
		int commID = 0;
		ResultSet rs = null;
		final String sqlQuery = "SELECT communityID FROM community where CommunityName = '"+ escapeSqlLiteral(communityName) + "'";
		final SqlServer sql = new SqlServer(StrPrimaryRegistryServer); 
		sql.setDatabase(dbName);
		try{
			//	Open a database connection
			if (sql.getConnection()){
				rs = sql.sqlQueryResultSet(sqlQuery); 
				//  Read the value of the first row
				if (rs.next()){
					commID = rs.getInt(1);
				}
			}
			else{
				logger.error("Error connecting to registry database!");
			}
		}
		catch (Exception e){
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		finally{
			sql.close();
		}
		return commID;
	}
	
	public final int getConfigID(String configName){
		final String dbName = "registry";
		int configID = 0;
		ResultSet rs = null;
		final String sqlQuery = "SELECT ID FROM AgentConfiguration where Name = '"+ escapeSqlLiteral(configName) + "'";
		final SqlServer sql = new SqlServer(StrPrimaryRegistryServer); 
		sql.setDatabase(dbName);

		try{
			//	Open a database connection
			if (sql.getConnection()){
				rs = sql.sqlQueryResultSet(sqlQuery);
				//  Read the value of the first row
				if (rs.next()){
					configID = rs.getInt(1);
				}
			}
			else{
				logger.error("Error connecting to registry database!");
			}
		}
		catch (Exception e){
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		finally{
			sql.close();
		}
		return configID;
	}
	
	public final String getColumnValues(String tableName, String checkAccount, String columnName){
		final String dbName = "registry";
		ResultSet rs = null;
		// Account is compared unquoted here, so checkAccount must be a numeric literal. Returns ""
		// when no row matches; a SQL NULL comes back as null.
		final String sqlQuery = "SELECT " + columnName + " FROM " + tableName + " where Account = " + checkAccount;
		final SqlServer sql = new SqlServer(StrPrimaryRegistryServer); 
		String columnValue = "";
		
		sql.setDatabase(dbName);
		try{
			//	Open a database connection
			if (sql.getConnection()){
				rs = sql.sqlQueryResultSet(sqlQuery); 
				//  Read the value of the first row
				if (rs.next()){
					columnValue = rs.getString(1);
				}
			}
			else{
				logger.error("Error connecting to registry database!");
			}
		}
		catch (Exception e){
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		finally{
			sql.close();
		}
		return columnValue;
	}
	
	public final int getCommunityID_w_Acc(String accountNumber){
		final String dbName = "registry";
		int commID = 0;
		ResultSet rs = null;
		// Account is quoted here, unlike getColumnValues and getFileset_w_Acc.
		final String sqlQuery = "SELECT OfferId FROM customer where Account = '"+ escapeSqlLiteral(accountNumber) + "'";
		final SqlServer sql = new SqlServer(StrPrimaryRegistryServer); 
		sql.setDatabase(dbName);
		try{
			//	Open a database connection
			if (sql.getConnection()){
				rs = sql.sqlQueryResultSet(sqlQuery);
				//  Read the value of the first row
				if (rs.next()){
					commID = rs.getInt(1);
				}
			}
			else{
				logger.error("Error connecting to registry database!");
			}
		}
		catch (Exception e){
			logger.error("Exception occurred! " + e);
			logger.error(e.getMessage());
		}
		finally{
			sql.close();
		}
		return commID;
	}
	
	public final int getConfigID_w_Acc(String accountNumber){
		final String dbName = "registry";
		int configID = 0;
		ResultSet rs = null;
		final String sqlQuery = "SELECT AgentConfigurationID FROM customer where Account = '"+ escapeSqlLiteral(accountNumber) + "'";
		final SqlServer sql = new SqlServer(StrPrimaryRegistryServer); 
		sql.setDatabase(dbName);
		try{
			//	Open a database connection
			if (sql.getConnection()){
				rs = sql.sqlQueryResultSet(sqlQuery);
				//  Read the value of the first row
				if (rs.next()){
					configID = rs.getInt(1);
				}
			}
			else{
				logger.error("Error connecting to registry database!");
			}
		}
		catch (Exception e){
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		finally{
			sql.close();
		}
		return configID;
	}
	
	public final String getFileset_w_Acc(String accountNumber){
		final String dbName = "registry";
		String fileset = "";
		ResultSet rs = null;
		// Follows customer, then agent configuration, then fileset GID, then fileset. Only the
		// first fileset name is returned when several match.
		final String sqlQuery = "SELECT AgentFileSet.Name from Customer,AgentConfiguration,AgentFileSetGID,AgentFileSet where Customer.Account=" + accountNumber + " and Customer.AgentConfigurationID=AgentConfiguration.ID" + " and AgentConfiguration.GID=AgentFileSetGID.GID" + " and AgentFileSetGID.AgentFileSetID=AgentFileSet.ID";
		final SqlServer sql = new SqlServer(StrPrimaryRegistryServer); 
		sql.setDatabase(dbName);
		try{
			//	Open a database connection
			if (sql.getConnection()){
				rs = sql.sqlQueryResultSet(sqlQuery);
				//  Read the value of the first row
				if (rs.next()){
					fileset = rs.getString(1);
				}
			}
			else{
				logger.error("Error connecting to registry database!");
			}
		}
		catch (Exception e){
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		finally{
			sql.close();
		}
		return fileset;
	}
	

	
	public final boolean deleteArchiveSetFromDB(String checkAccount, String fileName){
		
		String archiveName = "";
		boolean isFileIndexClean = false;
		boolean isPoolIndexClean = false;
		boolean isArchiveSetClean = false;
		// The archive set name is read before any delete, since its FileIndex rows are removed
		// next.
		archiveName = FileIndex.getArchiveSetName(checkAccount, fileName);
		// All three deletes always run, even after an earlier one fails. The result is true only
		// when every one reports success.
		isFileIndexClean = FileIndex.deleteAllRows(checkAccount, archiveName);
		isPoolIndexClean = PoolIndex.deleteAllRows(checkAccount, archiveName);
		isArchiveSetClean = ArchiveSet.deleteAllRows(checkAccount, archiveName);
		
		if( isFileIndexClean && isPoolIndexClean && isArchiveSetClean)
			return true;
		else
			return false;
	}
	
}
