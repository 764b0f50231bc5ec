package com.nordedex.connected.dc.compactor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * Overview:
 * ArchiveWriter reads a text file describing one or more archive files on disk, and executes all the archiver commands neccessary to create new archive(s) or alter existing archive(s).
 *
 * Each line in the ArchiveWriter.txt file is a tab-delimited set of fields. Not all fields are used in every row.
 *
 * File format:
 *
 * Account (B), Header (H), RowType,  FieldName, Offset, Size, NewValue | New Image Location
 *
 * Account (B), Archive (H), RowType,  ArchiveName, RevisionMonikerSize, RevisionMonikerSize
 *
 * Account (B), RecordType (H), ChainId, Base Time, Interval, Data Type, Revision No. (H), RevisionType, newImageLocation or file/offset/size
 *
 * RowType can be:  Account, Archive, Chain, Revision
 */
public class ArchiveWriter{
	private static Logger logger = Logger.getLogger("com.nordedex.connected.dc.compactor.ArchiveWriter"); 

	// this is hard-coded, replace with dpScriptRepository 
	public void createArchiveWriterInputFile(String input) throws IOException {
			Writer output = null;
			File file = new File("ArchiveWriter.txt");
		 		        
			output = new BufferedWriter(new FileWriter(file));
			output.write(input);
			output.close();
			logger.info("Your file has been written");
		}
			    // this is hard-coded, replace with dpScriptRepository 
	public void run() {
		        logger.info("Run archivewriter.exe.");
		        logger.info("Current Directory is:" + System.getProperty("user.dir"));
		        String[] commands = {"ArchiveWriter.exe","ArchiveWriter.txt"};
		        DataCenterService.runWindowsCmdLineWithArguement(commands);
	}

	public void runArchiveWriter() {
		        logger.info("Run archivewriter.exe.");
		        logger.info("Current Directory is:" + System.getProperty("user.dir"));
		        // Same launch as run(), with -d and -n added as separate arguments.
		        String[] commands = {"ArchiveWriter.exe","ArchiveWriter.txt", "-d", "-n"};
		        DataCenterService.runWindowsCmdLineWithArguement(commands);
		}
	
	public void runArchiveWriterDBOutput(String dataCenterDBServerName) {
        logger.info("Run ArchiveWriterDBOutput.sql.");

        // -E uses Windows integrated authentication, so no user or password is passed. -S and the
        // server name form a single argument.
        String[] cmdArr1 = {"sqlcmd.exe", "-S" + dataCenterDBServerName, "-E", "-i", "ArchiveWriterDBOutput.sql"};
        DataCenterService.runWindowsCmdLineWithArguement(cmdArr1);
    }

	    /*
		 *  Update existing file or create new file supplied Strings and/or booleans
		 */
	public void createArchiveWriterInputFile(String filename, String[] linesToWrite, boolean appendToFile) {

			        PrintWriter pw = null;

			        try {
			            if (appendToFile) {
			                //If the file already exists, start writing at the end of it.
			                pw = new PrintWriter(new FileWriter(filename, true));
			            } else {
			                pw = new PrintWriter(new FileWriter(filename));
			            }

			            for (int i = 0; i < linesToWrite.length; i++) {
			                pw.println(linesToWrite[i]);
			            }

			            pw.flush();

			        } catch (IOException e) {
			            e.printStackTrace();
			        } finally {
			            //Close the PrintWriter
			            if (pw != null)
			                pw.close();
			        }

			      }
			    /**
			     * Builds one newline-terminated row per iteration. Chain ids run from 1 to rows,
			     * and each base time is baseTime plus the id. For example, rows=2 and baseTime=100
			     * give ids 1 and 2 with times 101 and 102. Returns an empty string when rows <= 0.
			     */
			    public String populateFileRevisions(String backupAccount, long baseTime, int rows) {
			        StringBuffer strBuf = new StringBuffer();
			        int r = 0;
			        int id = 0;
			        for (int i = 0; i < rows; i++) {
			            // r and id always hold the same value.
			            id++;r++;
			            strBuf.append(backupAccount+"\t"+id+"\t" + (baseTime + r) + "\t43200\ts\t1\tBase\tDelta\tDelta\tDelta\tDelta\n");
			        }

			        String result = strBuf.toString();
			        return result;
			   }

			    /**
			     * Appends revsCount Base/Delta pairs with no trailing newline. For example,
			     * revsCount=2 ends the row with "\t1\tBase\tDelta\tBase\tDelta".
			     */
			    public String populateRow(String backupAccount, long baseTime, int revsCount, int chainId) {

			        StringBuffer strBuf = new StringBuffer();

			        for (int i = 0; i < revsCount; i++) {
			            strBuf.append("\tBase\tDelta");
			        }
			        String revsText = strBuf.toString();

			        String row = backupAccount+"\t"+chainId+"\t" +baseTime+"\t43200\ts\t1" + revsText;
			        return row;
			     }

			    /**
			     * Writes one Base, then revs repeated revsCount times. revs must start with a tab,
			     * as populateRevs output does.
			     */
			    public String populateRow(String backupAccount, long baseTime, int revsCount, String revs, int chainId) {

			        StringBuffer strBuf = new StringBuffer();

			        for (int i = 0; i < revsCount; i++) {
			            strBuf.append(revs);
			        }
			        String revsText = strBuf.toString();

			        String row = backupAccount+"\t"+chainId+"\t"+baseTime+"\t43200\ts\t1\tBase" + revsText;
			        return row;
			    }

			    /**
			     * Produces 10000 tab-prefixed names, Rev0 through Rev9999.
			     */
			    public String populateRevs() {

			        StringBuffer strBuf = new StringBuffer();
			        for (int i = 0; i <= 9999; i++) {
			            strBuf.append("\tRev" + i);
			        }
			        String result = strBuf.toString();
			        return result;
			    }	
}
