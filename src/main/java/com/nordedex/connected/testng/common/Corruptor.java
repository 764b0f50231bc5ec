package com.nordedex.connected.testng.common;

import com.nordedex.connected.ArchiveHelper;
import com.nordedex.connected.database.FileIndexMT;
import com.nordedex.util.io.FileHelper;

import org.apache.log4j.Logger;

/**
 * Test helper that damages or removes archive data and Fileindex rows on the primary or secondary
 * server, resolving dirName under backupDir for the configured account.
 */
public class Corruptor {

  private static Logger logger = Logger.getLogger("com.nordedex.connected.testng.common.Corruptor");
  
  /**
   * Read once when the class loads; setting these system properties later in the run has no
   * effect, so pass them with -D at JVM start.
   */
  private static String primaryServer = System.getProperty("imd.cb.dc.PrimaryServer", "10.55.24.71");
  private static String secondaryServer = System.getProperty("imd.cb.dc.SecondaryServer", "10.55.24.71");
  private static String backupDir = System.getProperty("imd.cb.backupdir", "/BackupDir/");
  private static String account = System.getProperty("imd.cb.user", "101000001");
  private static String sqlServerUser = System.getProperty("imd.cb.SQLServer.user", "");
  private static String sqlServerPassword = System.getProperty("imd.cb.SQLServer.password", "");


  /**
   * fieldname, size and value go to ArchiveHelper unchecked; the Primary and Secondary methods
   * below differ only in which server they pass.
   */
  public final void lCorruptRevision(String serverName, String dirName, String filename, String fieldname, int size, long value) {

    // build full path of the directory under the backup dir
    String fullPathname = FileHelper.convertPath(backupDir+"/"+dirName);

    // The revision is corrupted whether or not assertions are enabled; only the check of the
    // result needs -ea.
    boolean corrupted = ArchiveHelper.corruptIndexedRevision(serverName, account, fullPathname, filename, fieldname, size, value);
    assert corrupted : "Couldn't corrupt revision in archive";    
  }

  /**
   * Corrupt the revision of the provided file in the primary archive
   * 
   * @param dirName
   *            name of the directory
   * @param filename
   *            name of the file
   * @param fieldname
   *            corrupt field name - offset, dataoffset, datasize, flags, or
   *            createdon
   * @param size
   *            number of bytes to corrupt
   * @param value
   *            value to corrupt with
   */
  public final void lCorruptRevisionPrimary(String dirName, String filename, String fieldname, int size, long value) {
    lCorruptRevision(primaryServer, dirName, filename, fieldname, size, value);
  }

  /**
   * Corrupt the revision of the provided file in the secondary archive
   * 
   * @param dirName
   *            name of the directory
   * @param filename
   *            name of the file
   * @param fieldname
   *            corrupt field name - offset, dataoffset, datasize, flags, or
   *            createdon
   * @param size
   *            number of bytes to corrupt
   * @param value
   *            value to corrupt with
   */
  public final void lCorruptRevisionSecondary(String dirName, String filename, String fieldname, int size, long value) {
    lCorruptRevision(secondaryServer, dirName, filename, fieldname, size, value);
  }

  /**
   * The String and long overloads are chosen by the argument's static type: "5" picks this one,
   * while 5 or 5L widens to the long version.
   */
  public final void lCorruptFileindex(String serverName, String dirName, String filename, String fieldname, String value) {
    // build full path of the directory under the backup dir
    String fullPathname = FileHelper.convertPath(backupDir+"/"+dirName);

    // A new FileIndexMT is built on each call from the shared SQL user and password; no instance
    // is kept between calls.
    FileIndexMT fi = new FileIndexMT(serverName, sqlServerUser, sqlServerPassword);
    // As everywhere here, the corrupt call runs whether or not assertions are enabled.
    boolean corrupted = fi.corrupt(account, fullPathname, filename, fieldname, value);
    assert corrupted : "Error while updating " + filename + " of Fileindex on " + serverName;
  }

  public final void lCorruptFileindex(String serverName, String dirName, String filename, String fieldname, long value) {
    // build full path of the directory under the backup dir
    String fullPathname = FileHelper.convertPath(backupDir+"/"+dirName);

    FileIndexMT fi = new FileIndexMT(serverName, sqlServerUser, sqlServerPassword);
    boolean corrupted = fi.corrupt(account, fullPathname, filename, fieldname, value);
    assert corrupted : "Error while updating " + filename + " of Fileindex on " + serverName;
  }

  /**
   * Corrupt a field of the file's entry in the primary Fileindex
   * 
   * @param dirName
   *            name of the directory
   * @param filename
   *            current file name
   * @param fieldname
   *            corrupted field name
   * @param value
   *            corrupted value
   */
  public final void lCorruptPrimaryFileindex(String dirName, String filename, String fieldname, String value) {
    // Fixed to primaryServer; use lCorruptFileindex to reach any other server.
    lCorruptFileindex(primaryServer, dirName, filename, fieldname, value);

  }

  /**
   * Corrupt a field of the file's entry in the primary Fileindex
   * 
   * @param dirName
   *            name of the directory
   * @param filename
   *            current file name
   * @param fieldname
   *            corrupted field name
   * @param value
   *            corrupted value
   */
  public final void lCorruptPrimaryFileindex(String dirName, String filename, String fieldname, long value) {
    lCorruptFileindex(primaryServer, dirName, filename, fieldname, value);

  }

  /**
   * Corrupt a field of the file's entry in the secondary Fileindex
   * 
   * @param dirName
   *            name of the directory
   * @param filename
   *            current file name
   * @param fieldname
   *            corrupted field name
   * @param value
   *            corrupted value
   */
  public final void lCorruptSecondaryFileindex(String dirName, String filename, String fieldname, String value) {
    lCorruptFileindex(secondaryServer, dirName, filename, fieldname, value);

  }

  /**
   * Corrupt a field of the file's entry in the secondary Fileindex
   * 
   * @param dirName
   *            name of the directory
   * @param filename
   *            current file name
   * @param fieldname
   *            corrupted field name
   * @param value
   *            corrupted value
   */
  public final void lCorruptSecondaryFileindex(String dirName, String filename, String fieldname, long value) {
    lCorruptFileindex(secondaryServer, dirName, filename, fieldname, value);
  }

  /**
   * Runs against whichever server is passed; the wrappers below fix it to primary or secondary.
   */
  public final void ldeleteArchiveset(String serverName, String dirName, String filename) {

    // build full path of the directory under the backup dir
    String fullPathname = FileHelper.convertPath(backupDir+"/"+dirName);

    boolean deleted = ArchiveHelper.deleteArchiveset(serverName, account, fullPathname, filename);
    assert deleted : "Couldn't corrupt revision in archive";
  }

  /**
   * Delete Archive set from primary
   * 
   * @param dirName
   *            name of the directory
   * @param filename
   *            name of the file which archiveset is to be deleted
   */
  public final void ldeletePrimaryArchiveset(String dirName, String filename) {
    ldeleteArchiveset(primaryServer, dirName, filename);
  }

  /**
   * Delete Archive set from secondary
   * 
   * @param dirName
   *            name of the directory
   * @param filename
   *            name of the file which archiveset is to be deleted
   */
  public final void ldeleteSecondaryArchiveset(String dirName, String filename) {
    ldeleteArchiveset(secondaryServer, dirName, filename);
  }


  /**
   * Same path building and account as the revision method, but the header fieldname set differs,
   * so a revision fieldname will not apply here.
   */
  public final void lCorruptHeader(String serverName, String dirName, String filename, String fieldname, int size, long value) {

    // build full path of the directory under the backup dir
    String fullPathname = FileHelper.convertPath(backupDir+"/"+dirName);

    boolean corrupted = ArchiveHelper.corruptHeader(serverName, account, fullPathname, filename, fieldname, size, value);
    assert corrupted : "Couldn't corrupt header in archive";    
  }

  /**
   * Corrupt the header of the filename in primary archive
   * 
   * @param dirName
   *            name of the directory
   * @param filename
   *            name of the file
   * @param fieldname
   *            corrupt field name - type, revcount, dataoffset
   * @param size
   *            number of bytes to corrupt
   * @param value
   *            value to corrupt with
   */
  public final void lCorruptHeaderPrimary(String dirName, String filename, String fieldname, int size, long value) {
    lCorruptHeader(primaryServer, dirName, filename, fieldname, size, value);
  }

  /**
   * Corrupt the header of the filename in secondary archive
   * 
   * @param dirName
   *            name of the directory
   * @param filename
   *            name of the file
   * @param fieldname
   *            corrupt field name - type, revcount, dataoffset
   * @param size
   *            number of bytes to corrupt
   * @param value
   *            value to corrupt with
   */
  public final void lCorruptHeaderSecondary(String dirName, String filename, String fieldname, int size, long value) {
    lCorruptHeader(secondaryServer, dirName, filename, fieldname, size, value);
  }


  /**
   * serverName is honoured even though the failure message mentions the primary DC.
   */
  public final void lCopyArchive(String serverName, String dirName, String fileName) {
    // build full path of the directory under the backup dir
    String fullPathname = FileHelper.convertPath(backupDir+"/"+dirName);

    boolean copied = ArchiveHelper.copyArchive(serverName, account, fullPathname, fileName);
    assert copied : "Unable to copy archive on primary DC";
  }

  public final void lDeleteArchive(String serverName, String dirName, String fileName) {
    // build full path of the directory under the backup dir
    String fullPathname = FileHelper.convertPath(backupDir+"/"+dirName);

    boolean deleted = ArchiveHelper.deleteArchive(serverName, account, fullPathname, fileName);
    assert deleted : "Unable to delete archive on primary DC";
  }

  /**
   * Copy and delete have only primary wrappers; for the secondary, call lCopyArchive or
   * lDeleteArchive with the server directly.
   */
  public final void lCopyArchivePrimary(String dirName, String filename) {
    lCopyArchive(primaryServer, dirName, filename);
  }

  public final void lDeleteArchivePrimary(String dirName, String filename) {
    lDeleteArchive(primaryServer, dirName, filename);
  }

  
}
