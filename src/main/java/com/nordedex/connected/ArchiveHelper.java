package com.nordedex.connected;

import com.nordedex.connected.database.ArchiveSet;
import com.nordedex.connected.database.ArchiveSetMT;
import com.nordedex.connected.database.FileIndexMT;
import com.nordedex.connected.database.Volumes;
import com.nordedex.connected.dc.compactor.ArchiveCorrupter;
import com.nordedex.connected.dc.compactor.DataCenterService;
import com.nordedex.util.io.FileHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;

/**
 * Damages, copies or removes the archive that holds a backed-up file on a data-center server.
 * The archive is found through that server's Directory database: the file's latest FileIndex row
 * gives the archive name and revision tdate, ArchiveSet the volume, and Volumes the volume's
 * customers folder; the archive file is &lt;LocalPath&gt;/&lt;account&gt;/&lt;archive name&gt;.
 * Corruption is done by ArchiveCorruptor.exe (through ArchiveCorrupter for a header field).
 */
public final class ArchiveHelper {

	private static Logger logger = Logger.getLogger("com.nordedex.connected.ArchiveHelper");

	private ArchiveHelper() {
	}

	/**
	 * The archive file of the latest revision of a file, or null when the server has no row for it.
	 */
	private static File findArchive(String server, String account, String dirPath, String file, long[] tdate) {
		String user = System.getProperty("imd.cb.SQLServer.user", "");
		String password = System.getProperty("imd.cb.SQLServer.password", "");
		FileIndexMT fileIndex = new FileIndexMT(server, user, password);
		if (!fileIndex.getLatestFileIndexRow(account, file, dirPath)) {
			logger.error("No FileIndex row for " + dirPath + file + " of account " + account + " on " + server);
			return null;
		}
		long archiveName = fileIndex.getArchiveName();
		tdate[0] = fileIndex.getTdate();
		int volumeId = new ArchiveSet(server, user, password).getVolumeId((int) archiveName);
		String localPath = new Volumes(server, user, password).getCustomerDrive(volumeId);
		if (localPath == null) {
			logger.error("No volume for archive " + archiveName + " on " + server);
			return null;
		}
		File archive = new File(new File(localPath, account), Long.toString(archiveName));
		logger.debug("Archive of " + dirPath + file + " on " + server + ": " + archive);
		return archive;
	}

	/**
	 * Corrupt a field of the indexed revision of a file in its archive.
	 *
	 * @param field offset, dataoffset, datasize, flags or createdon
	 * @param size number of bytes to corrupt
	 * @param value value to corrupt with
	 * @return true when ArchiveCorruptor.exe changed the revision
	 */
	public static boolean corruptIndexedRevision(String server, String account, String dirPath, String file,
			String field, int size, long value) {
		long[] tdate = new long[1];
		File archive = findArchive(server, account, dirPath, file, tdate);
		if (archive == null) {
			return false;
		}
		String[] data = {"#Account\t" + account,
			archive.getPath() + "\tRevision\t" + tdate[0] + "\t" + field + "\t" + size + "\t" + value};
		if (!new FileHelper(System.getProperty("user.dir") + "/ArchiveCorruptor.txt").createFile(data)) {
			return false;
		}
		return DataCenterService.runWindowsCmdLineWithArguement(new String[] {"ArchiveCorruptor.exe", "ArchiveCorruptor.txt"});
	}

	/**
	 * Corrupt a header field of the archive that holds a file.
	 *
	 * @param field type, revcount or dataoffset
	 * @param size number of bytes to corrupt
	 * @param value value to corrupt with
	 * @return true when ArchiveCorruptor.exe changed the header
	 */
	public static boolean corruptHeader(String server, String account, String dirPath, String file,
			String field, int size, long value) {
		File archive = findArchive(server, account, dirPath, file, new long[1]);
		return archive != null && ArchiveCorrupter.corruptHeader(account, archive.getPath(), field, size, value);
	}

	/**
	 * Delete the archive that holds a file and its ArchiveSet rows.
	 *
	 * @return true when the archive file and its rows are gone
	 */
	public static boolean deleteArchiveset(String server, String account, String dirPath, String file) {
		File archive = findArchive(server, account, dirPath, file, new long[1]);
		if (archive == null || !archive.delete()) {
			return false;
		}
		return new ArchiveSetMT(server, System.getProperty("imd.cb.SQLServer.user", ""),
			System.getProperty("imd.cb.SQLServer.password", "")).deleteAllRows(account, archive.getName());
	}

	/**
	 * Copy the archive that holds a file to &lt;archive&gt;.bak beside it.
	 *
	 * @return true when the copy was written
	 */
	public static boolean copyArchive(String server, String account, String dirPath, String file) {
		File archive = findArchive(server, account, dirPath, file, new long[1]);
		try {
			if (archive != null) {
				Files.copy(archive.toPath(), new File(archive.getPath() + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
				return true;
			}
		} catch (Exception e) {
			logger.error("FAIL: Exception in copyArchive : " + e);
		}
		return false;
	}

	/**
	 * Delete the archive file that holds a file, leaving the database rows.
	 *
	 * @return true when the archive file was deleted
	 */
	public static boolean deleteArchive(String server, String account, String dirPath, String file) {
		File archive = findArchive(server, account, dirPath, file, new long[1]);
		return archive != null && archive.delete();
	}
}
