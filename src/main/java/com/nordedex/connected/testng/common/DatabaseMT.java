/*
 * Test helpers that check, and sometimes change, a backup account's database state on the primary
 * server and, unless the run is standalone, on the secondary server as well. Server names, SQL
 * credentials and the standalone flag come from system properties when an instance is built; each
 * check then builds a fresh database helper per server and fails through TestNG Assert or the Java
 * assert keyword. Some methods share state and must run in order: lgetRevisionCount before
 * lcheckRevisionCount, and lgetMaxTdate or lgetMaxTdateCopiedFile before their compare methods,
 * which reset the stored tdate. The trigger-validation methods write to a table on the primary
 * server and then poll the secondary server, using getServerName to map a database name to a host.
 */
package com.nordedex.connected.testng.common;

import com.nordedex.connected.CompactorMT;
import com.nordedex.connected.database.ArchiveIndexQueue;
import com.nordedex.connected.database.ArchiveSetMT;
import com.nordedex.connected.database.CustomerMT;
import com.nordedex.connected.database.FileIndexMT;
import com.nordedex.connected.database.PoolIndexMT;
import com.nordedex.connected.database.ReplicationQueue;
import com.nordedex.connected.database.SymlinkMT;
import com.nordedex.util.Parser;
import com.nordedex.util.Utility;
import com.nordedex.util.database.SQLite;
import com.nordedex.util.database.SqlServerMT;
import com.nordedex.util.io.FileHelper;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.testng.Assert;

public class DatabaseMT {
	
	/**
	 * Shared by the instance methods and by the static log checks, so every instance logs under
	 * the same category.
	 */
	public static Logger logger = Logger.getLogger(DatabaseMT.class.getName());
    /**
     * Nothing in this class reads this value; the type filters below pass their own literal.
     */
    public static final short siBase = 5;
    /**
     * Poll interval for lCheckCompactorStatus; with the 30 minute timeout below, the loop checks
     * the queue at most about 1800 times before the timeout assert.
     */
    public static final long lCompactionCheckDelay = 1000; // 1 sec
    /**
     * 30 * 60 * 1000 gives 1,800,000 ms. The product is computed in int and then widened, which
     * fits because it is far below Integer.MAX_VALUE.
     */
    public static final long lCompactionTimeOut = (30 * 60 * 1000); // 30 min
    /**
     * Poll interval for lcheckArchiveReplication; with the 900,000 ms timeout below, that gives
     * about 180 polls.
     */
    public static final long lReplicationCheckDelay = 5000; // 5 sec
    public static final long lReplicationTimeOut = (15 * 60 * 1000); // 15 min
    /**
     * Backup account, backup root and restore root are set only by the constructor and are then
     * used by every lookup to build paths and select rows.
     */
    String StrBackupAccount = "";
    String StrBackupDir = "";
    String StrRestoreDir = "";
    /**
     * Baseline read by lgetMaxTdate and checked by lcompareTdates, which resets it to 0
     * afterwards; a compare without a prior capture compares against 0.
     */
    long tdateBeforeCompaction = 0;
    /**
     * The same baseline pattern for the copied-file pair lgetMaxTdateCopiedFile and
     * lcompareTdatesCopiedFile.
     */
    long tdateBeforeCompactionCopiedFile = 0;
    /**
     * Primary-server revision count captured by lgetRevisionCount; lcheckRevisionCount adds the
     * expected number of new revisions to it.
     */
    long lRevisionCount = 0;
    
    /**
     * Read once, when the instance is built, so a property changed later has no effect on an
     * existing instance.
     */
    String StrStandAlone = System.getProperty("imd.cb.dc.configuration.standAlone", "0");
    /**
     * Any value other than exactly "0" counts as standalone, so "1", "false" or an empty string
     * all switch off the secondary-server checks.
     */
    boolean bIsStandAlone = (StrStandAlone.equals("0") ? false : true);
    /**
     * An empty default means a missing property gives an empty host name to every helper built
     * from it.
     */
    String StrPrimaryServerName = System.getProperty("imd.cb.dc.PrimaryServer", "");
    String StrSecondaryServerName = System.getProperty("imd.cb.dc.SecondaryServer", "");
    String StrPrimaryRegistryServer = System.getProperty("imd.cb.dc.RegistryPrimaryServer", "");
    String StrSecondaryRegistryServer = System.getProperty("imd.cb.dc.RegistrySecondaryServer", "");
    /**
     * The same credentials are passed to every server, primary, secondary and registry alike.
     */
    String StrSQLServerUser = System.getProperty("imd.cb.SQLServer.user", "");
    String StrSQLServerPassword = System.getProperty("imd.cb.SQLServer.password", "");

    /**
     * The three arguments fix the account and the directories that every later path and query is
     * built from.
     */
    public DatabaseMT(String StrBackupDir, String StrRestoreDir, String StrBackupAccount){
        this.StrBackupDir = StrBackupDir;
        this.StrRestoreDir = StrRestoreDir;
        this.StrBackupAccount = StrBackupAccount;
        //if standalone, registry is stored on primary
        if (bIsStandAlone){
        	// Overwriting the registry host here means getServerName("Registry", "Primary") and
        	// the CustomerMT and ReplicationQueue helpers all reach the primary server in
        	// standalone mode.
        	StrPrimaryRegistryServer = StrPrimaryServerName;
        }
    }

    /**
     * Fails unless the compaction log status for the account is "Active" or "Active(L)" on the
     * primary server, and on the secondary server when one is configured.
     */
    public void lCheckCompactionLog(){
        CompactorMT PriCompactor = new CompactorMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        String CompStatus = PriCompactor.checkCompactionLogStatus(StrBackupAccount);
        if (!(CompStatus.equals("Active") 
        		|| CompStatus.equals("Active(L)"))){ 
           // Reached only when the status is neither accepted value, so this comparison against
           // the combined text always fails; it is used to put the actual status into the failure
           // report.
           Assert.assertEquals(CompStatus, "Active or Active(L)", "Error while compacting the account. Please check logs for details");
        }
        // The primary server is checked first, so a failure there stops the method before the
        // secondary server is queried.
        if (!bIsStandAlone) {
            CompactorMT SecCompactor = new CompactorMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            CompStatus = SecCompactor.checkCompactionLogStatus(StrBackupAccount);
            if (!(CompStatus.equals("Active") 
            		|| CompStatus.equals("Active(L)"))){
                Assert.assertEquals(CompStatus, "Active or Active(L)", "On Secondary: Error while compacting the account. Please check logs for details");
            }
         }
    }

    /**
     * Blocks until the account no longer appears in the primary server's compaction queue. Only
     * the primary server is polled.
     */
    public void lCheckCompactorStatus(){
        CompactorMT PriCompactor = new CompactorMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        long lElapsedTime = 0;
        while(!PriCompactor.isCompactionQEmpty(StrBackupAccount)){
            try {
                Thread.sleep(lCompactionCheckDelay);
                lElapsedTime += lCompactionCheckDelay;
                // After 1800 polls of 1000 ms the elapsed time reaches 1,800,000 ms. The failure
                // is raised through assert, so it stops the loop only when assertions are enabled.
                if (lElapsedTime >= lCompactionTimeOut){
                	assert false : "Time out (" + lCompactionTimeOut + " millisec) while checking isLocked state for the account";
                }
            } catch (InterruptedException e) {
                // On interruption the error is logged and the queue is checked once more; the
                // while loop then goes on polling unless that assert throws.
                String uniqueMessage = "FAIL: Exception in lCheckCompactorStatus : ";
                String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
                logger.error(errorMessage);
                assert PriCompactor.isCompactionQEmpty(StrBackupAccount) : "Compactor hasent released the account";
            }
        }
    }

    /**
     * Checks only the type of the latest FileIndex row for the file, on each configured server,
     * against siType.
     */
    public void lcheckFileType(String StrDirName, String StrFileName, short siType){
        // Full path is the backup root joined with the directory and normalised by
        // FileHelper.convertPath, so the stored path must match that form.
        String StrFullPath = FileHelper.convertPath(StrBackupDir + "/" + StrDirName);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        // The row lookup sits inside assert, so it runs only when assertions are enabled; getType
        // below reads the row that this lookup loads into the helper.
        assert PriFileIndex.getLatestFileIndexRow(StrBackupAccount, StrFileName, StrFullPath): "Either no FileIndex row or Error while checking type and kind";
        Assert.assertEquals(PriFileIndex.getType(), siType,"FileIndex did not return expected value of type of file");
        if (!bIsStandAlone) {
            FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecFileIndex.getLatestFileIndexRow(StrBackupAccount, StrFileName, StrFullPath): "Either no FileIndex row or Error while checking type and kind";
            Assert.assertEquals(SecFileIndex.getType(), siType,"On Secondary: FileIndex did not return expected value of type of file");
        }
    }

    /**
     * Like lcheckFileType, but also compares the kind of the same latest row and logs its tdate.
     */
    public void lcheckFileTypeKind(String StrDirName, String StrFileName, short siType, short siKind){
    	logger.debug("the value os primay server:"+StrPrimaryServerName);
        String StrFullPath = FileHelper.convertPath(StrBackupDir + "/" + StrDirName);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        // Type and kind are read from the state that getLatestFileIndexRow leaves in PriFileIndex,
        // so this lookup has to run before the getters.
        assert PriFileIndex.getLatestFileIndexRow(StrBackupAccount, StrFileName, StrFullPath): "Either no FileIndex row or Error while checking type and kind";
        logger.debug("The latest fileindex roq t date "+PriFileIndex.getTdate());
        Assert.assertEquals(PriFileIndex.getType(), siType,"FileIndex did not return expected value of type of file");
        Assert.assertEquals(PriFileIndex.getKind(), siKind, "FileIndex did not return expected value of kind of file");
        if (!bIsStandAlone) {
            FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecFileIndex.getLatestFileIndexRow(StrBackupAccount, StrFileName, StrFullPath): "Either no FileIndex row or Error while checking type and kind";
            Assert.assertEquals(SecFileIndex.getType(), siType,"On Secondary: FileIndex did not return expected value of type of file");
            Assert.assertEquals(SecFileIndex.getKind(), siKind, "On Secondary: FileIndex did not return expected value of kind of file");
        }
    }

    /**
     * Verifies the file type through getFiletypeForDeltaEMO, keyed by the tdate of the latest row
     * on the primary server.
     */
    public void lcheckFileTypeForEMOFiles(String StrDirName, String StrFileName, short siType){
        FileHelper fHelper = new FileHelper();
        String StrFullPath =fHelper.convertPath(StrBackupDir + "/" + StrDirName);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        assert PriFileIndex.getLatestFileIndexRow(StrBackupAccount, StrFileName, StrFullPath): "Either no FileIndex row or Error while checking type and kind";
        // This primary-server tdate is reused for the secondary-server check as well, so both
        // servers must hold a row with the same tdate.
        long tDate = PriFileIndex.getTdate();
        Assert.assertEquals(PriFileIndex.getFiletypeForDeltaEMO(tDate, StrBackupAccount, siType), siType,"FileIndex did not return expected value of type of file");
        if (!bIsStandAlone) {
            FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecFileIndex.getLatestFileIndexRow(StrBackupAccount, StrFileName, StrFullPath): "Either no FileIndex row or Error while checking type and kind";
            Assert.assertEquals(SecFileIndex.getFiletypeForDeltaEMO(tDate, StrBackupAccount, siType), siType,"On Secondary: FileIndex did not return expected value of type of file");
        }
    }

    /**
     * Overload for files one directory level deeper: the path adds StrSrcSubDir below StrDirName
     * before the type and kind checks.
     */
    public void lcheckFileTypeKind(String StrDirName, String StrSrcSubDir, String StrFileName, short siType, short siKind){
        String StrFullPath = FileHelper.convertPath(StrBackupDir + "/" + StrDirName +"/"+ StrSrcSubDir);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        assert PriFileIndex.getLatestFileIndexRow(StrBackupAccount, StrFileName, StrFullPath): "Either no FileIndex row or Error while checking type and kind";
        Assert.assertEquals(PriFileIndex.getType(), siType,"FileIndex did not return expected value of type of file");
        Assert.assertEquals(PriFileIndex.getKind(), siKind, "FileIndex did not return expected value of kind of file");
        if (!bIsStandAlone) {
	        FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
	        assert SecFileIndex.getLatestFileIndexRow(StrBackupAccount, StrFileName, StrFullPath): "Either no FileIndex row or Error while checking type and kind";
	        Assert.assertEquals(SecFileIndex.getType(), siType,"On Secondary: FileIndex did not return expected value of type of file");
	        Assert.assertEquals(SecFileIndex.getKind(), siKind, "On Secondary: FileIndex did not return expected value of kind of file");
        }
    }

    /**
     * Passes only when neither server has any FileIndex row for the file in that directory.
     */
    public void lcheckFileTypeKindNoRow(String StrDirName, String StrFileName){
        String StrFullPath = FileHelper.convertPath(StrBackupDir + "/" + StrDirName);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        assert PriFileIndex.isEmpty(StrBackupAccount, StrFileName, StrFullPath): "FileIndex row found for '" + StrFileName + "' in '" + StrDirName + "'";
        if (!bIsStandAlone) {
            FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecFileIndex.isEmpty(StrBackupAccount, StrFileName, StrFullPath): "On Secondary: FileIndex row found for '" + StrFileName + "' in '" + StrDirName + "'";
        }
    }

    /**
     * Expects the account's total revision count to be 0 on each configured server, for example
     * after its rows have been removed.
     */
    public void lcheckNoFileIndex(){
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        Assert.assertEquals(PriFileIndex.getRevisionCount(StrBackupAccount), 0, "FileIndex for account " + StrBackupAccount + " is not 0");
        if (!bIsStandAlone) {
            FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            Assert.assertEquals(SecFileIndex.getRevisionCount(StrBackupAccount), 0, "On Secondary: FileIndex for account " + StrBackupAccount + " is not 0");
        }
    }
    
    /**
     * Captures the baseline for lcheckRevisionCount from the primary server only; the secondary
     * server is later checked against this same baseline.
     */
    public void lgetRevisionCount(){
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        lRevisionCount = PriFileIndex.getRevisionCount(StrBackupAccount);
    }
    
    /**
     * Worked example: a baseline of 10 and lNewRevisionCount 3 require exactly 13 revisions on the
     * primary server and, when present, on the secondary server.
     */
    public void lcheckRevisionCount(long lNewRevisionCount){
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        Assert.assertEquals(PriFileIndex.getRevisionCount(StrBackupAccount), (lRevisionCount + lNewRevisionCount), "File revision count is not matching.");
        if (!bIsStandAlone) {
            FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            Assert.assertEquals(SecFileIndex.getRevisionCount(StrBackupAccount), (lRevisionCount + lNewRevisionCount), "On Secondary: File revision count is not matching.");
        }
    }
   
    /**
     * Checks the revision count under the subtree path.
     */
    public void lcheckRevisionsUnderPath(String StrDirName, String StrSubtree, long lRevCount){
        String StrFullName = FileHelper.convertPath(StrBackupDir + "/" + StrDirName + "/" + StrSubtree);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        // The test is "at least lRevCount": with lRevCount 5, a count of 7 passes and only 4 or
        // fewer fails, whatever the message text says.
        assert PriFileIndex.getRevisionCountUnderPath(StrFullName, StrBackupAccount) >= lRevCount : "Revision count under folder " + StrSubtree + " is not " + lRevCount;
        if (!bIsStandAlone) {
            FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecFileIndex.getRevisionCountUnderPath(StrFullName, StrBackupAccount)>= lRevCount : "On Secondary: Revision count under folder " + StrSubtree + " is not " + lRevCount ;
        }
    }

    /**
     * Passes when the Symlink table holds no row for the link name in that directory on each
     * configured server.
     */
    public void lcheckNoSymlink(String StrLinkDirName, String StrLinkFileName){
        String StrFullPath = FileHelper.convertPath(StrBackupDir + "/" + StrLinkDirName);
        SymlinkMT PriSymlink = new SymlinkMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        assert PriSymlink.isEmpty(StrBackupAccount, StrLinkFileName, StrFullPath) : "Symlink did return row";
        if (!bIsStandAlone) {
            SymlinkMT SecSymlink = new SymlinkMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecSymlink.isEmpty(StrBackupAccount, StrLinkFileName, StrFullPath) : "On Secondary: On secondary server Symlink did return row";
        }
    }

    /**
     * Primary server only: asserts that the first subtree's path id is strictly smaller than the
     * second's, so equal ids also fail.
     */
    public void lcomparePathID(String StrFirstSubtreeDir, String StrSecondSubtreeDir, String StrDirName){
        String StrFirstFullName = FileHelper.convertPath(StrBackupDir + "/" + StrDirName + "/" + StrFirstSubtreeDir);
        String StrSecondFullName = FileHelper.convertPath(StrBackupDir + "/" + StrDirName + "/" + StrSecondSubtreeDir);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        long lFirstPathID = PriFileIndex.getPathId(StrFirstFullName);
        long lSecondPathID = PriFileIndex.getPathId(StrSecondFullName);
        assert (lFirstPathID < lSecondPathID) : "PathId for '" + StrFirstSubtreeDir + "' is not less than PathID of '" + StrSecondSubtreeDir + "'";
    }

    /**
     * Returns the comparison instead of asserting; true means the first subtree's path hash on the
     * primary server is strictly lower than the second's.
     */
    public boolean lcomparePathHash(String StrFirstSubtreeDir, String StrSecondSubtreeDir, String StrDirName){
        String StrFirstFullName = FileHelper.convertPath(StrBackupDir + "/" + StrDirName + "/" + StrFirstSubtreeDir);
        String StrSecondFullName = FileHelper.convertPath( StrBackupDir + "/" + StrDirName + "/" + StrSecondSubtreeDir);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        long lFirstPathHash = PriFileIndex.getPathHash(StrFirstFullName);
        long lSecondPathHash = PriFileIndex.getPathHash(StrSecondFullName);
        return (lFirstPathHash < lSecondPathHash);
    }

    /**
     * True when the parent directory's path hash on the primary server is strictly lower than the
     * hash of its child subtree.
     */
    public boolean lcomparePathHashWithParent(String StrSubtreeDir, String StrDirName){
        String StrFullName = FileHelper.convertPath(StrBackupDir + "/" + StrDirName + "/" + StrSubtreeDir);
        String StrParentFullName = FileHelper.convertPath( StrBackupDir + "/" + StrDirName);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        long lPathHash = PriFileIndex.getPathHash(StrFullName);
        long lParentPathHash = PriFileIndex.getPathHash(StrParentFullName);
        return (lParentPathHash < lPathHash);
    }

    /**
     * Stores the latest row's tdate as the pre-compaction baseline and requires the secondary
     * server to hold the same tdate; call before compaction and before lcompareTdates.
     */
    public void lgetMaxTdate(String StrDirName, String StrFileName){
        String StrFullPath = FileHelper.convertPath(StrBackupDir + "/" + StrDirName);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        assert PriFileIndex.getLatestFileIndexRow(StrBackupAccount, StrFileName, StrFullPath) : "Error wile reading fileindex.";
        tdateBeforeCompaction = PriFileIndex.getTdate();
        if (!bIsStandAlone) {
            FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecFileIndex.getLatestFileIndexRow(StrBackupAccount, StrFileName, StrFullPath) : "On Secondary: Error wile reading fileindex.";
            Assert.assertEquals(SecFileIndex.getTdate(), tdateBeforeCompaction,"Tdate on primary server is not maching to tdate on secondary");
        }
    }

    /**
     * Looks up a row by type with the literal 5 rather than taking the latest row, and compares
     * its tdate with the baseline from lgetMaxTdate.
     */
    public void lcompareTdates(String StrDirName, String StrFileName){
        String StrFullPath = FileHelper.convertPath(StrBackupDir + "/" + StrDirName);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        assert PriFileIndex.getAFileIndexRowOfType(StrBackupAccount, StrFileName, StrFullPath,
                (short) 5) : "Error wile reading fileindex.";
        Assert.assertEquals(PriFileIndex.getTdate(), tdateBeforeCompaction,"Tdate is not matching after Compaction. Probable reason: Rebasing failure.");
        if (!bIsStandAlone) {
            FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecFileIndex.getAFileIndexRowOfType(StrBackupAccount, StrFileName, StrFullPath, 
                    (short) 5) : "On Secondary: Error wile reading fileindex.";
            Assert.assertEquals(SecFileIndex.getTdate(), tdateBeforeCompaction, "On Secondary: Tdate is not matching after Compaction. Probable reason: Rebasing failure.");
        }
        // Reset so a later compare without a new capture is checked against 0 rather than against
        // a stale value.
        tdateBeforeCompaction = 0;
    }

    /**
     * Copied-file version of lgetMaxTdate: it fills tdateBeforeCompactionCopiedFile, which is
     * separate, so both baselines can be held at once.
     */
    public void lgetMaxTdateCopiedFile(String StrLinkDirName, String StrLinkFileName){
        String StrFullPath = FileHelper.convertPath(StrBackupDir + "/" + StrLinkDirName);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        assert PriFileIndex.getLatestFileIndexRow(StrBackupAccount, StrLinkFileName, StrFullPath) : "Error wile reading fileindex.";
        tdateBeforeCompactionCopiedFile = PriFileIndex.getTdate();
        if (!bIsStandAlone) {
            FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecFileIndex.getLatestFileIndexRow(StrBackupAccount, StrLinkFileName, StrFullPath) : "On Secondary: Error wile reading fileindex.";
            Assert.assertEquals(SecFileIndex.getTdate(), tdateBeforeCompactionCopiedFile,"Tdate on primary server is not maching to tdate on secondary");
        }
    }

    /**
     * Compares against the copied-file baseline on each server, then clears it.
     */
    public void lcompareTdatesCopiedFile(String StrLinkDirName, String StrLinkFileName){
        String StrFullPath = FileHelper.convertPath(StrBackupDir + "/" + StrLinkDirName);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        assert PriFileIndex.getAFileIndexRowOfType(StrBackupAccount, StrLinkFileName, StrFullPath,
                (short) 5) : "Error wile reading fileindex.";
        Assert.assertEquals(PriFileIndex.getTdate(), tdateBeforeCompactionCopiedFile, "Tdate is not matching after Compaction. Probable reason: Rebasing failure.");
        if (!bIsStandAlone) {
            FileIndexMT SecFileIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecFileIndex.getAFileIndexRowOfType(StrBackupAccount, StrLinkFileName, StrFullPath,
                    (short) 5) : "Error wile reading fileindex.";
            Assert.assertEquals(SecFileIndex.getTdate(), tdateBeforeCompactionCopiedFile, "On Secondary: Tdate is not matching after Compaction. Probable reason: Rebasing failure.");
        }
        tdateBeforeCompactionCopiedFile = 0;
    }

    /**
     * Tops the subtree up to lRevCount revisions by creating only the missing files.
     */
    public void lcreateRemainingFiles(String StrDirName, String StrSubtree, String StrFileName, long lSize, long lRevCount){
        String StrFullName = FileHelper.convertPath(StrBackupDir + "/" + StrDirName + "/" + StrSubtree);
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        // The current count comes from the primary server only; the secondary server is not
        // consulted before files are created.
        long lCurrentCount = PriFileIndex.getRevisionCountUnderPath(StrFullName, StrBackupAccount);
        assert lCurrentCount <= lRevCount : "Already more than " + lRevCount + " revisions in FileIndex!";
        FileOperation fOperation = new FileOperation(StrBackupDir, StrRestoreDir);
        // Worked example: 7 revisions found and lRevCount 10 give a difference of 3, so three
        // files of lSize are created; a difference of 0 is passed through as is.
        long lDiff = lRevCount - lCurrentCount;
        fOperation.lCreateMultipleFile(StrDirName + "/" + StrSubtree, StrFileName, lSize, lDiff);
    }
    
    /**
     * Removes the PoolIndex entry tied to the given file on each configured server; the delete
     * itself runs inside assert.
     */
    public void lDeletePoolIndex(String StrDirName, String StrFileName){
        PoolIndexMT PriPoolIndex = new PoolIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        String StrFullPath = FileHelper.convertPath(StrBackupDir + "/" + StrDirName);
        logger.debug("Deleting row of Poolindex as per top 1 truename from fileindex  ");
        assert PriPoolIndex.deletePoolIndex(StrBackupAccount, StrFileName, StrFullPath) : "Error while deleting poolindex";
        if (!bIsStandAlone){
            PoolIndexMT SecPoolIndex = new PoolIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecPoolIndex.deletePoolIndex(StrBackupAccount, StrFileName, StrFullPath) : "On Secondary: Error while deleting poolindex";
        }    
    }
    
    /**
     * Removes every PoolIndex row of the account on the primary server and then on the secondary
     * server.
     */
    public void lDeletePoolIndexAllRows(){
        PoolIndexMT PriPoolIndex = new PoolIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        logger.debug("Deleting row of Poolindex as per top 1 truename from fileindex  ");
        assert PriPoolIndex.deletePoolIndexAllRows(StrBackupAccount) : "Error while deleting poolindex";
        if (!bIsStandAlone){
            PoolIndexMT SecPoolIndex = new PoolIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
            assert SecPoolIndex.deletePoolIndexAllRows(StrBackupAccount) : "On Secondary: Error while deleting poolindex";
        }    
    }
    
    /**
     * Writes the five expiration-rule values on the registry servers, not on the data servers used
     * by the index checks.
     */
    public void lsetExpirationRules(int iCanceledAccount, int iDeletedRevs, int iExcludedRevs, int iOldRevs, int iRecentRevs){
        CustomerMT PriCustomer = new CustomerMT(StrPrimaryRegistryServer, StrSQLServerUser, StrSQLServerPassword);
        assert PriCustomer.setExpirationRules(iCanceledAccount, iDeletedRevs, iExcludedRevs, iOldRevs, iRecentRevs): "Error while setting expiration rules";
        if (!bIsStandAlone) {
        	CustomerMT SecCustomer = new CustomerMT(StrSecondaryRegistryServer, StrSQLServerUser, StrSQLServerPassword);
        	assert SecCustomer.setExpirationRules(iCanceledAccount, iDeletedRevs, iExcludedRevs, iOldRevs, iRecentRevs): "On Secondary: Error while setting expiration rules";
        }

    }
    
    /**
     * Waits until the archive and directory replication queues for the account are empty on both
     * registry servers; in standalone mode it returns at once.
     */
    public void lcheckArchiveReplication(){
    	if (bIsStandAlone){
        	//on standalone no replication is done
    	}else{
            ReplicationQueue PriReplication = new ReplicationQueue(StrPrimaryRegistryServer, StrSQLServerUser, StrSQLServerPassword);
            ReplicationQueue SecReplication = new ReplicationQueue(StrSecondaryRegistryServer, StrSQLServerUser, StrSQLServerPassword);
            long lElapsedTime = 0;
            // The loop ends only when all four queues report empty in the same pass, so one
            // non-empty queue keeps it waiting.
            while(!PriReplication.isArchiveReplicationQueueEmpty(StrBackupAccount)
                    || !PriReplication.isDirectoryReplicationQueueEmpty(StrBackupAccount)
                    || !SecReplication.isArchiveReplicationQueueEmpty(StrBackupAccount)
                    || !SecReplication.isDirectoryReplicationQueueEmpty(StrBackupAccount)){
            	
                try {
                    Thread.sleep(lReplicationCheckDelay);
                    lElapsedTime += lReplicationCheckDelay;
                    if (lElapsedTime >= lReplicationTimeOut){
                    	// After 180 polls of 5000 ms the elapsed time reaches 900,000 ms; like the
                    	// compaction wait, this stops the loop only when assertions are enabled.
                    	assert false : "Time out (" + lReplicationTimeOut + " millisec) while checking replication queue";
                    }
                } catch (InterruptedException e) {
                	// Unlike lCheckCompactorStatus, an interruption here fails at once instead of
                	// checking the queues again.
                	String uniqueMessage = "Replication queue is not empty!: FAIL: Exception in lcheckArchiveReplication : ";
                    String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
                    logger.error(errorMessage);
                    assert false: errorMessage;
                }
            }        	        
    	}
    }
    
    /**
     * Queues the account for compaction on the primary server only; lCheckCompactorStatus then
     * waits for that queue to drain.
     */
    public void linsertCompactionAccountQueue(){
        CompactorMT PriCompactor = new CompactorMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        assert PriCompactor.insertCompactionAccountQueue(StrBackupAccount) : "Error while inserting account in CompactionAccountsQ!";
    }
    
    /**
     * Returns the primary server's revision count without asserting, for callers that do their own
     * comparison.
     */
    public long lgetFileIndexCount(){
        FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
        return PriFileIndex.getRevisionCount(StrBackupAccount);        
    }
    
    /**
     * Reads the newest agent log entries from the local SQLite store and compares the detail value
     * parsed from them with the hook value.
     */
    public static void lCheckHook(){
        String StrHookCheck = SQLite.checkLogMax();
        // Wrapping the log text in one messages root makes it a single XML document, even when it
        // holds several sibling message elements.
        String strModSqlQuery = "<messages>" + StrHookCheck + "</messages>";
        // Parser.makeXmlFile writes the file that the next readFile call parses, so these two
        // calls must run in this order.
        assert Parser.makeXmlFile(strModSqlQuery) : "Could not create XML file.";
        String StrDetailValue = Parser.readFile();
        Assert.assertNotNull(StrDetailValue, "No detail value returned");
        // The expected value is the integer from SQLite.getHookValue, turned into text to match
        // the parsed string.
        Assert.assertEquals(StrDetailValue, Integer.toString(SQLite.getHookValue()), "Hook value is not returned");
    }
    
    /**
     * Same flow as lCheckHook, but the parsed detail value is compared with SQLite.getScanValue.
     */
    public static void lCheckScan(){
        String StrScanCheck = SQLite.checkLogMax();
        String strModSqlQuery = "<messages>" + StrScanCheck + "</messages>";
        assert Parser.makeXmlFile(strModSqlQuery) : "Could not create XML file.";
        String StrDetailValue = Parser.readFile();
        Assert.assertNotNull(StrDetailValue, "No detail value returned");
        Assert.assertEquals(StrDetailValue, Integer.toString(SQLite.getScanValue()), "Scan value is not returned");
    }
    
    /***********Trigger Validation*************************/

    //Insert row into any table based on the column value list
    public void lInsertToTable(String StrDatabase, String StrTableName, String StrColumnValueList){
    	// The value list must give one value per column, in the table's column order, because the
    	// column list comes from getColumns. For columns id,name a value list of 7,'x' gives
    	// INSERT INTO T (id,name) VALUES (7,'x').
    	String ServerName = this.getServerName(StrDatabase, "Primary");
        SqlServerMT primarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrSQLColumnList = getColumns(StrDatabase, StrTableName);
        String StrQuery = "INSERT INTO " + StrTableName + " (" + StrSQLColumnList + ") VALUES (" + StrColumnValueList + ");";
        if (primarySQL.getConnection()){
            int iRowCnt = primarySQL.executeUpdateQuery(StrQuery);
            primarySQL.closeConnection();
            Assert.assertEquals(iRowCnt, 1, "Unable to insert row into the specified table!");
        }
    }
   
    //Update a column of a row in any table based on the key
    public void lUpdateTable(String StrDatabase, String StrTableName, String StrColumn, int iColumnValue, String StrKey, int iKeyValue){
    	// Numeric overload: both the value and the key are placed unquoted, for example SET qty=4
    	// WHERE id=9.
    	String ServerName = this.getServerName(StrDatabase, "Primary");
        SqlServerMT primarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "UPDATE " + StrTableName + " SET " + StrColumn + "=" + iColumnValue + " WHERE " + StrKey + "=" + iKeyValue + ";";
        // If no connection can be made, no update runs and nothing is asserted, so the test does
        // not fail at this point.
        if (primarySQL.getConnection()){
            int iRowCnt = primarySQL.executeUpdateQuery(StrQuery);
            primarySQL.closeConnection();
            Assert.assertEquals(iRowCnt, 1, "Unable to update row from the specified table!");
        }
    }
    
    /**
     * The new value is written in single quotes while the integer key stays unquoted.
     */
    public void lUpdateTable(String StrDatabase, String StrTableName, String StrColumn, String StrColumnValue, String StrKey, int iKeyValue){
    	String ServerName = this.getServerName(StrDatabase, "Primary");
        SqlServerMT primarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "UPDATE " + StrTableName + " SET " + StrColumn + "= '" + StrColumnValue +"' WHERE " + StrKey + "=" + iKeyValue + ";";
        if (primarySQL.getConnection()){
            int iRowCnt = primarySQL.executeUpdateQuery(StrQuery);
            primarySQL.closeConnection();
            Assert.assertEquals(iRowCnt, 1, "Unable to update row from the specified table!");
        }
    }
    
    /**
     * Both the value and the key are quoted, for tables keyed by a text column.
     */
    public void lUpdateTable(String StrDatabase, String StrTableName, String StrColumn, String StrColumnValue, String StrKey, String StrKeyValue){
    	String ServerName = this.getServerName(StrDatabase, "Primary");
        SqlServerMT primarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "UPDATE " + StrTableName + " SET " + StrColumn + "= '" + StrColumnValue +"' WHERE " + StrKey + "= '" + StrKeyValue + "' ;";
        if (primarySQL.getConnection()){
            int iRowCnt = primarySQL.executeUpdateQuery(StrQuery);
            primarySQL.closeConnection();
            Assert.assertEquals(iRowCnt, 1, "Unable to update row from the specified table!");
        }
    }

    //Delete row in any table based on the primary key
    public void lDeleteFromTable(String StrDatabase, String StrTableName, String StrKey, int iKeyValue){
    	// Expects exactly one deleted row; 0 or more than 1 fails the assertion after the
    	// connection is closed.
    	String ServerName = this.getServerName(StrDatabase, "Primary");
        SqlServerMT primarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "DELETE FROM " + StrTableName + " WHERE " + StrKey + "=" + iKeyValue + ";";
        if (primarySQL.getConnection()){
            int iRowCnt = primarySQL.executeUpdateQuery(StrQuery);
            primarySQL.closeConnection();
            Assert.assertEquals(iRowCnt, 1, "Unable to delete row from the specified table!");
        }
    }
    
    /**
     * Text-key overload; the key value is placed in single quotes.
     */
    public void lDeleteFromTable(String StrDatabase, String StrTableName, String StrKey, String StrKeyValue){
    	String ServerName = this.getServerName(StrDatabase, "Primary");
        SqlServerMT primarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "DELETE FROM " + StrTableName + " WHERE " + StrKey + "= '" + StrKeyValue + "' ;";
        if (primarySQL.getConnection()){
            int iRowCnt = primarySQL.executeUpdateQuery(StrQuery);
            primarySQL.closeConnection();
            Assert.assertEquals(iRowCnt, 1, "Unable to delete row from the specified table!");
        }
    }
   
    //Check if the change is replicated to replication server
    public boolean lCheckReplicationServerForInsert(String StrDatabase, String StrTableName, String StrKey, int iKeyValue){
    	// Returns true when a row with the key exists on the secondary server for this database.
    	// Connection failure returns false after logging.
    	String ServerName = this.getServerName(StrDatabase, "Secondary");
        SqlServerMT secondarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "SELECT * from " + StrTableName + " WHERE " + StrKey + "=" + iKeyValue + ";";
        boolean bSuccess = false;
        try{
            // Two waits add up to about 4 seconds before the single query; replication that takes
            // longer shows up as false, because there is no retry.
            Thread.sleep(2000); //delay for insert replication
            if (secondarySQL.getConnection()){
                Thread.sleep(2000);
                ResultSet rs = secondarySQL.executeSelectQuery(StrQuery);
                bSuccess = rs.next();
                rs.close();
            }else {
                logger.error("Unable to establish connection");
            } 
        } catch (Exception e) {
            logger.error("Error while trigger validation");
            String uniqueMessage = "FAIL: Exception in lCheckReplicationServerForInsert : ";
            String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
            logger.error(errorMessage);
            assert false: errorMessage;
        }
        finally{
            secondarySQL.closeConnection();
        }
        return bSuccess;
    }
    
    /**
     * Text-key version of the insert check, with the same 2-second plus 2-second wait.
     */
    public boolean lCheckReplicationServerForInsert(String StrDatabase, String StrTableName, String StrKey, String StrKeyValue){
    	String ServerName = this.getServerName(StrDatabase, "Secondary");
        SqlServerMT secondarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "SELECT * from " + StrTableName + " WHERE " + StrKey + "= '" + StrKeyValue + "' ;";
        boolean bSuccess = false;
        try{
            Thread.sleep(2000); //delay for insert replication
            if (secondarySQL.getConnection()){
                Thread.sleep(2000);
                ResultSet rs = secondarySQL.executeSelectQuery(StrQuery);
                bSuccess = rs.next();
                rs.close();
            }else {
                logger.error("Unable to establish connection");
            } 
        } catch (Exception e) {
            logger.error("Error while trigger validation");
            String uniqueMessage = "FAIL: Exception in lCheckReplicationServerForInsert : ";
            String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
            logger.error(errorMessage);
            assert false: errorMessage;
        }
        finally{
            secondarySQL.closeConnection();
        }
        return bSuccess;
    }
    
    /**
     * True only when the first row for the key exists on the secondary server and its integer
     * column equals iColumnValue.
     */
    public boolean lCheckReplicationServerForUpdate(String StrDatabase, String StrTableName, String StrKey, int iKeyValue, String StrColumn, int iColumnValue){
    	String ServerName = this.getServerName(StrDatabase, "Secondary");
        SqlServerMT secondarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "SELECT * from " + StrTableName + " WHERE " + StrKey + "=" + iKeyValue + ";";
        boolean bSuccess = false;
        try{
            Thread.sleep(1000);
            if (secondarySQL.getConnection()){
                ResultSet rs = secondarySQL.executeSelectQuery(StrQuery);
                // rs.first() is evaluated first, so getInt is never called on an empty result; an
                // empty result gives false.
                if (rs.first() && (rs.getInt(StrColumn) == iColumnValue)){
                    bSuccess = true;
                }
                rs.close();
            }
            else {
                logger.error("Unable to establish connection");
            } 

        } catch (Exception e) {
            logger.error("Error while trigger validation");
            String uniqueMessage = "FAIL: Exception in lCheckReplicationServerForUpdate : ";
            String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
            logger.error(errorMessage);
            assert false: errorMessage;
        }
        finally{
            secondarySQL.closeConnection();
        }
        return bSuccess;
    }
    
    /**
     * String-value version; the key stays numeric and the column is compared with equals.
     */
    public boolean lCheckReplicationServerForUpdate(String StrDatabase, String StrTableName, String StrKey, int iKeyValue, String StrColumn, String StrColumnValue){
    	String ServerName = this.getServerName(StrDatabase, "Secondary");
        SqlServerMT secondarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "SELECT * from " + StrTableName + " WHERE " + StrKey + "=" + iKeyValue + ";";
        boolean bSuccess = false;
        try{
            Thread.sleep(1000);
            if (secondarySQL.getConnection()){
                ResultSet rs = secondarySQL.executeSelectQuery(StrQuery);
                // A NULL column value makes getString return null, so equals throws; the catch
                // block then logs it and fails through assert.
                if (rs.first() && (rs.getString(StrColumn).equals(StrColumnValue))){
                    bSuccess = true;
                }
                rs.close();
            }
            else {
                logger.error("Unable to establish connection");
            } 

        } catch (Exception e) {
            logger.error("Error while trigger validation");
            String uniqueMessage = "FAIL: Exception in lCheckReplicationServerForUpdate : ";
            String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
            logger.error(errorMessage);
            assert false: errorMessage;
        }
        finally{
            secondarySQL.closeConnection();
        }
        return bSuccess;
    }
    
    /**
     * Both key and expected value are text; after a 1-second wait a single query is made, with no
     * retries.
     */
    public boolean lCheckReplicationServerForUpdate(String StrDatabase, String StrTableName, String StrKey, String StrKeyValue, String StrColumn, String StrColumnValue){
    	String ServerName = this.getServerName(StrDatabase, "Secondary");
        SqlServerMT secondarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "SELECT * from " + StrTableName + " WHERE " + StrKey + "= '" + StrKeyValue + "' ;";
        boolean bSuccess = false;
        try{
            Thread.sleep(1000);
            if (secondarySQL.getConnection()){
                ResultSet rs = secondarySQL.executeSelectQuery(StrQuery);
                if (rs.first() && (rs.getString(StrColumn).equals(StrColumnValue))){
                    bSuccess = true;
                }
                rs.close();
            }
            else {
                logger.error("Unable to establish connection");
            } 

        } catch (Exception e) {
            logger.error("Error while trigger validation");
            String uniqueMessage = "FAIL: Exception in lCheckReplicationServerForUpdate : ";
            String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
            logger.error(errorMessage);
            assert false: errorMessage;
        }
        finally{
            secondarySQL.closeConnection();
        }
        return bSuccess;
    }
    
    /**
     * Returns true while a row with the key is still present on the secondary server, so a delete
     * that has been replicated gives false.
     */
    public boolean lCheckReplicationServerForDelete(String StrDatabase, String StrTableName, String StrKey, int iKeyValue){
    	String ServerName = this.getServerName(StrDatabase, "Secondary");
        SqlServerMT secondarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "SELECT * from " + StrTableName + " WHERE " + StrKey + "=" + iKeyValue + ";";
        boolean bSuccess = false;
        try{
            Thread.sleep(2000); //delay for delete replication
            if (secondarySQL.getConnection()){
                ResultSet rs = secondarySQL.executeSelectQuery(StrQuery);
                // true here means the row was found, the opposite of a completed delete.
                bSuccess = rs.next();
                rs.close();
            }
            else {
                logger.error("Unable to establish connection");
            } 
        } catch (Exception e) {
            logger.error("Error while trigger validation");
            String uniqueMessage = "FAIL: Exception in lCheckReplicationServerForDelete : ";
            String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
            logger.error(errorMessage);
            assert false: errorMessage;
        }
        finally{
            secondarySQL.closeConnection();
        }
        return bSuccess;
    }
    
    /**
     * Text-key version of the delete check, with the same 2-second wait and the same meaning of
     * the result.
     */
    public boolean lCheckReplicationServerForDelete(String StrDatabase, String StrTableName, String StrKey, String StrKeyValue){
    	String ServerName = this.getServerName(StrDatabase, "Secondary");
        SqlServerMT secondarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "SELECT * from " + StrTableName + " WHERE " + StrKey + "= '" + StrKeyValue + "' ;";
        boolean bSuccess = false;
        try{
            Thread.sleep(2000); //delay for delete replication
            if (secondarySQL.getConnection()){
                ResultSet rs = secondarySQL.executeSelectQuery(StrQuery);
                bSuccess = rs.next();
                rs.close();
            }
            else {
                logger.error("Unable to establish connection");
            } 
        } catch (Exception e) {
            logger.error("Error while trigger validation");
            String uniqueMessage = "FAIL: Exception in lCheckReplicationServerForDelete : ";
            String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
            logger.error(errorMessage);
            assert false: errorMessage;
        }
        finally{
            secondarySQL.closeConnection();
        }
        return bSuccess;
    }
    /**
     * Builds a comma-separated list of the table's column names in result-set order, taken from
     * the metadata of a full SELECT on the primary server.
     */
    public String getColumns(String StrDatabase, String StrTableName){
    	String ServerName = this.getServerName(StrDatabase, "Primary");

        SqlServerMT primarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrSQLColumnList = "";
        String StrQuery = "SELECT * from " + StrTableName + ";";
        try{
            if (primarySQL.getConnection()){
                ResultSet rs = primarySQL.executeSelectQuery(StrQuery);
                ResultSetMetaData rsmd = rs.getMetaData();
                int numColumns = rsmd.getColumnCount();
                // Metadata indexes start at 1, so the loop runs 1..numColumns. For three columns
                // a, b and c it gives "a,b,c": no comma is added after the last one.
                for (int i=1; i<numColumns+1; i++){
                    // With zero columns the loop does not run and an empty string is returned; a
                    // failed connection also returns an empty string.
                    if (i == numColumns)
                        StrSQLColumnList += rsmd.getColumnName(i);
                    else
                        StrSQLColumnList += rsmd.getColumnName(i) + ",";
                }
                logger.debug("SQL Column list: " + StrSQLColumnList);
            }
        } catch (SQLException e) {
            String uniqueMessage = "FAIL: Exception in getColumns : ";
            String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
            logger.error(errorMessage);
            assert false: errorMessage;
        }
        finally{
            primarySQL.closeConnection();
        }
        return StrSQLColumnList;
    }
    
    /**
     * Returns the java.sql.Types code of each column, in column order, for the table on the
     * primary server.
     */
    public ArrayList<Integer> getColumnTypes(String StrDatabase, String StrTableName){
    	String ServerName = this.getServerName(StrDatabase, "Primary");

        SqlServerMT primarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "SELECT * from " + StrTableName + ";";
        ArrayList<Integer> typeList = new ArrayList<Integer>();
        try{
            if (primarySQL.getConnection()){
                ResultSet rs = primarySQL.executeSelectQuery(StrQuery);
                ResultSetMetaData rsmd = rs.getMetaData();
                int numColumns = rsmd.getColumnCount();
                // The list index is zero-based while the metadata index is one-based, hence i+1.
                for (int i=0; i<numColumns; i++){
                    typeList.add(rsmd.getColumnType(i+1));
                }
            }
        } catch (SQLException e) {
            String uniqueMessage = "FAIL: Exception in getColumnTypes : ";
            String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
            logger.error(errorMessage);
            assert false: errorMessage;
        }
        finally{
            primarySQL.closeConnection();
        }
        return typeList;
    }
    
    /**
     * Polls until the table is empty, with no time limit; only an exception ends the loop early.
     */
    public boolean lCheckReplQ(String StrDatabase, String StrTableName){
        boolean bCheck = false;
        try {
            // Each pass sleeps 1.5 s here plus 2 s inside isTableEmpty, so an empty table is seen
            // within about 3.5 s of emptying.
            while (!bCheck){
                Thread.sleep(1500); // 1.5 sec delay between checks
                bCheck = isTableEmpty(StrDatabase, StrTableName);
            }
        }catch (Exception e) {
            String uniqueMessage = "FAIL: Exception in lCheckReplQ : ";
            String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, e));
            logger.error(errorMessage);
            assert false: errorMessage;
        }
        return bCheck;
    }
    
    /**
     * True when the table on the primary server for this database has no rows; a failed connection
     * returns false, so lCheckReplQ keeps waiting.
     */
    public boolean isTableEmpty(String StrDatabase, String StrTableName){
    	String ServerName = this.getServerName(StrDatabase, "Primary");

        SqlServerMT primarySQL = new SqlServerMT(ServerName, StrDatabase, StrSQLServerUser, StrSQLServerPassword);
        String StrQuery = "SELECT * from " + StrTableName + ";";
        boolean bResult = false;
        try{
            if (primarySQL.getConnection()){
                // The 2-second wait comes after connecting and before the query, and adds to every
                // poll.
                Thread.sleep(2000);
                ResultSet rs = primarySQL.executeSelectQuery(StrQuery);
                // One call to next is enough to tell empty from non-empty; the rows themselves are
                // not read.
                bResult = !rs.next();
                logger.debug("No rows returned : " + bResult);
                rs.close();
            } else{
                logger.error("Unable to establish connection");
            }

        } catch (Exception sqle) {
            String uniqueMessage = "FAIL: Exception in isTableEmpty : ";
            String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, sqle));
            logger.error(errorMessage);
            assert false: errorMessage;
        }finally{
            primarySQL.closeConnection();
        }	
        return bResult;
    }
    
     /**
      * Returns the tdate of the latest row on the primary server, for callers that keep the value
      * themselves instead of using tdateBeforeCompaction.
      */
     public long lGetMaxTdate(String StrDirName, String StrFileName){
    	 String StrFullPath = FileHelper.convertPath(StrBackupDir + "/" + StrDirName);
         FileIndexMT PriFileIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
         assert PriFileIndex.getLatestFileIndexRow(StrBackupAccount, StrFileName, StrFullPath) : "Error wile reading fileindex.";
         return PriFileIndex.getTdate();
     }
     
     /**
      * Uses the StrBackupAccount parameter, which hides the field of the same name, and reads the
      * newest AccountUserLogs entry of the given type from the primary registry server.
      */
     public void lCheckOutcome(String StrBackupAccount,int iExpectedStatus,int iType){    
     	// "top 1 ... order by endtime desc" is SQL Server syntax for the single most recent row;
     	// the account is inserted into the query without quotes.
     	String StrQuery = "select top 1 status from AccountUserLogs where type=" + iType + " and account=" + StrBackupAccount +" order by endtime desc";
         SqlServerMT primarySQL = new SqlServerMT(StrPrimaryRegistryServer, "Registry", StrSQLServerUser, StrSQLServerPassword);
         try{    	
            if (primarySQL.getConnection()){
                 ResultSet rs = primarySQL.executeSelectQuery(StrQuery);
                 if (rs.next()){
                 if (!((rs.getInt(1))==iExpectedStatus)){
                 	assert false : "Backup status is not matching";	
                 }
               } else {
                 assert false : "Error while checking Backup status";
               }
            } else {
                 assert false : "Error while checking Backup status";
            }
         }catch (SQLException sqle) {
             String uniqueMessage = "FAIL: Exception in lCheckOutcome : ";
             String errorMessage = (Utility.getErrorMessageWithStackTrace(uniqueMessage, sqle));
             logger.error(errorMessage);
             assert false: errorMessage;
         }finally{
             primarySQL.closeConnection();
         }
     }
     
    /**
     * Returns one column of the first row matching whereCondition, or null when the connection
     * fails or the query raises SQLException.
     */
    public final String getRow( final String databaseName, final String tableName, final String columnName, final String whereCondition ) {
        final String ServerName = this.getServerName(databaseName, "Primary");
        final SqlServerMT primarySQLServer = new SqlServerMT(ServerName, databaseName, StrSQLServerUser, StrSQLServerPassword);
        final String selectQuery = "select " + columnName + " from " + tableName + " where " + whereCondition;
        String columnValue = null;
        try{
            if (primarySQLServer.getConnection()){
                final ResultSet result = primarySQLServer.executeSelectQuery(selectQuery);
                // The result of next is ignored; when no row matches, getString fails with
                // SQLException, which the catch block turns into a warning and a null return.
                result.next();
                columnValue = result.getString(columnName);
                result.close();
            }
        } catch (SQLException e) {
        	// The warning names the full query text, so the failing condition appears in the log.
        	final String msg = "\"" + selectQuery + "\" failed or no row returned!!!";
            DatabaseMT.logger.warn( msg );
        }   finally{
            primarySQLServer.closeConnection();
        }
        return columnValue;
    }
    
    /**
     * Updates one Registry row on the primary registry server, selected by two key columns; the
     * value and both keys are written in single quotes.
     */
    public final void updateRegistryDBTable(final String tableName, final String columnName, final String columnValue, 
    		final String key1Name, final String key1Value, final String key2Name, final String key2Value) {
        final SqlServerMT primarySQLServer = new SqlServerMT(StrPrimaryRegistryServer, "Registry", StrSQLServerUser, StrSQLServerPassword);
        final String updateQuery = "UPDATE " + tableName + " SET " + columnName + "= '" + columnValue + "' WHERE " + 
        		key1Name + "= '" + key1Value + "' AND " + key2Name + "= '" + key2Value + "' ;";
        if (primarySQLServer.getConnection()){
            final int rowCntUpdated = primarySQLServer.executeUpdateQuery(updateQuery);
            primarySQLServer.closeConnection();
            Assert.assertEquals(rowCntUpdated, 1, "Unable to update row from the table " + tableName + "!");
        }
    }
    
    /**
     * Same as updateRegistryDBTable, but the value is written unquoted, so it must be an SQL
     * literal such as 1 or 0.
     */
    public final void updateRegistryDBTableBoolean(final String tableName, final String columnName, final String columnValue, 
    		final String key1Name, final String key1Value, final String key2Name, final String key2Value) {
        final SqlServerMT primarySQLServer = new SqlServerMT(StrPrimaryRegistryServer, "Registry", StrSQLServerUser, StrSQLServerPassword);
        final String updateQuery = "UPDATE " + tableName + " SET " + columnName + "=" + columnValue + " WHERE " + 
        		key1Name + "= '" + key1Value + "' AND " + key2Name + "= '" + key2Value + "' ;";
        if (primarySQLServer.getConnection()){
            final int rowCntUpdated = primarySQLServer.executeUpdateQuery(updateQuery);
            primarySQLServer.closeConnection();
            Assert.assertEquals(rowCntUpdated, 1, "Unable to update row from the table " + tableName + "!");
        }
    }
    
    /**
     * Same XML round trip as lCheckHook, but with the newest warning log entries, compared with
     * the expected detail text.
     */
    public final void checkWarningInAgentLogs(final String warningDetailValue) {
        final String warning = SQLite.checkWarningLogMax();
        final String warningMessages = "<messages>" + warning + "</messages>";
        assert Parser.makeXmlFile(warningMessages) : "Could not create XML file.";
        final String detailValue = Parser.readFile();
        Assert.assertNotNull(detailValue, "No detail value returned");
        Assert.assertEquals(detailValue, warningDetailValue, "Open file handling  warning is not returned");
     }
    
     /**
      * Deletes FileIndex, PoolIndex and ArchiveSet rows tied to every archive set holding fileName, on the
      * primary and then the secondary. An empty archive-set list deletes nothing and returns
      * false. Each flag is reassigned on every call, so the result reflects only the last delete
      * of each kind on the last server processed.
      */
     public final boolean deleteArchiveSetFromDB( final String account, final String directory, final String fileName) {
    	 
    	 // Filled below from the primary server only; the secondary server later deletes by these
    	 // same names.
    	 ArrayList<String> archiveNames = new ArrayList<String>();

    	 boolean isFileIndexClean = false;
     	 boolean isPoolIndexClean = false;
          boolean isArchiveSetClean = false;
    	 
    	 
          final FileIndexMT primaryFIndex = new FileIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
     	 final PoolIndexMT primaryPIndex = new PoolIndexMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword); 
     	 final ArchiveSetMT primaryASet = new ArchiveSetMT(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);

          
          // Archive set names for the file are looked up by file name alone, without the
          // directory.
          archiveNames = primaryFIndex.getArchiveSetName(account, fileName);

     	 
         if (!archiveNames.isEmpty()){

        	 for (String archiveName:archiveNames){
                 // The three FileIndex deletes run in sequence and each one overwrites the flag,
                 // so only the last, deleteAllRowsByPathId, decides it.
                 isFileIndexClean = primaryFIndex.deleteAllRows(account, archiveName);
     	         isFileIndexClean = primaryFIndex.deleteAllRowsByPathName(account, directory + File.separator + fileName);
     	         isFileIndexClean = primaryFIndex.deleteAllRowsByPathId(account);
     	         
         	     isPoolIndexClean = primaryPIndex.deleteAllRows(account, archiveName);
     	         isPoolIndexClean = primaryPIndex.deleteAllRowsByPathName(account, directory + File.separator + fileName);
     	         isPoolIndexClean = primaryPIndex.deleteAllRowsByPathId(account);
     	        
     	         // ArchiveSet rows are deleted after the index rows that refer to the same archive
     	         // name.
     	         isArchiveSetClean = primaryASet.deleteAllRows(account, archiveName);
        	 }

             // The secondary server runs the same sequence with the names read from the primary
             // server.
             if (!bIsStandAlone) {
            	 final FileIndexMT secFIndex = new FileIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
             	 final PoolIndexMT secPIndex = new PoolIndexMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword); 
             	 final ArchiveSetMT secASet = new ArchiveSetMT(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);     	                	 
            	 for (String archiveName:archiveNames){
                     isFileIndexClean = secFIndex.deleteAllRows(account, archiveName);
          	         isFileIndexClean = secFIndex.deleteAllRowsByPathName(account, directory + File.separator + fileName);
          	         isFileIndexClean = secFIndex.deleteAllRowsByPathId(account);

                     isPoolIndexClean = secPIndex.deleteAllRows(account, archiveName);
      	             isPoolIndexClean = secPIndex.deleteAllRowsByPathName(account, directory + File.separator + fileName);
      	             isPoolIndexClean = secPIndex.deleteAllRowsByPathId(account);

      	             isArchiveSetClean = secASet.deleteAllRows(account, archiveName);

    	         }
           }
      	   
     	   // All three last-assigned flags must be true; in a non-standalone run these are the
     	   // secondary server's results.
     	   if (isFileIndexClean && isPoolIndexClean && isArchiveSetClean){
    		   return true;
    	   }
    	   return false;
     	        	 
         }
         
         return false;
    	
     }   
       
    /**
     * When a secondary exists, its wait runs after the primary's, and true needs both queues emptied
     * in time. Total waiting can reach twice maxWaitTimeInSec.
     */
    public boolean waitForIndexingCompletion(String backupAccount, int maxWaitTimeInSec){
           // The primary server is checked first; when it times out, the secondary server is still
           // waited on in full before false is returned.
           final ArchiveIndexQueue PriArQueue = new ArchiveIndexQueue(StrPrimaryServerName, StrSQLServerUser, StrSQLServerPassword);
           boolean bresult = checkIndexingCompletion(PriArQueue, backupAccount, maxWaitTimeInSec);
           if(!bIsStandAlone) {
              final ArchiveIndexQueue SecArQueue = new ArchiveIndexQueue(StrSecondaryServerName, StrSQLServerUser, StrSQLServerPassword);
              return bresult && checkIndexingCompletion(SecArQueue, backupAccount, maxWaitTimeInSec);
           }
           return bresult;
    }
   
    /**
     * Polls the archive index queue every 5 seconds until it has no rows for the account; returns
     * false once more than the allowed time has passed.
     */
    public boolean checkIndexingCompletion(ArchiveIndexQueue ArQueue, String backupAccount, int maxWaitTimeInSec ){
        // Worked example: 60 seconds gives 60,000 ms. The product is an int, so values above
        // 2,147,483 seconds overflow.
        final int waitTimeInMillis = maxWaitTimeInSec * 1000;
        final long startTimeInMillis = System.currentTimeMillis();

        // The count is read first, so a queue that is already empty returns true at once, with no
        // sleep.
        while(ArQueue.getCountOfRows(backupAccount) != 0) {
          long currentTime = System.currentTimeMillis();
          
          // A strictly greater test: with a 60,000 ms limit, a check at exactly 60,000 ms elapsed
          // still sleeps once more.
          if((currentTime - startTimeInMillis) > waitTimeInMillis) {
              logger.info("Index server hasn't moved the archives to fileindex table in" + maxWaitTimeInSec + " seconds.");
              return false;
          }
          
          // An interruption is only printed; the loop goes on and the time limit still applies.
          try{Thread.sleep(5000);} catch (Exception exp) {exp.printStackTrace();}                
        }
        return true;
     }
    
    /**
     * Maps "Registry" to the registry hosts and "Directory" to the data hosts, each by "Primary"
     * or "Secondary".
     */
    public String getServerName(String database, String designation){
    	if (database.equals("Registry")){
    		if (designation.equals("Primary")){
    			return StrPrimaryRegistryServer;
    		}else if (designation.equals("Secondary")){
    			return StrSecondaryRegistryServer;
    		}
    	} else if (database.equals("Directory")){
    		if (designation.equals("Primary")){
    			return StrPrimaryServerName;
    		}else if (designation.equals("Secondary")){
    			return StrSecondaryServerName;
    		}
    	}
    	// Any other database or designation gives null, and the SqlServerMT built by the caller
    	// then gets a null host.
    	return null;
    }
}
