package com.nordedex.util.testng.qaSTAF;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;

import java.io.File;

import org.apache.log4j.Logger;

/** Represents a STAF FileService via qaSTAFService base class.
 *
 */
public class qaSTAFFileService extends qaSTAFService {



    /**
     * Constructor.
     * @param workgroup
     * @throws STAFException
     */
    public qaSTAFFileService(String workgroup) throws STAFException {
        super(workgroup, "FS");
    }

    /**
     * Returns whether the specified asset exists at the specified machine.
     * @param machine
     * @param asset
     * @return boolean.
     */
    public boolean exists(String machine, String asset) {

        // The asset is quoted so that a path containing spaces stays one value.
        String cmd = String.format(" query entry \"%s\"",
                                    asset);

        STAFResult result = handle.submit2(machine, getServiceName(), cmd);

        // Any nonzero rc, including an unreachable machine, is reported as "does not exist".
        if( result.rc == 0 ) return true;
        return false;

    }
    public boolean isFile(String machine, String asset) {

        String cmd = String.format(" get entry \"%s\" TYPE ", asset);
        STAFResult result = handle.submit2(machine, getServiceName(), cmd);
        if( result.rc!=0 ) return false;
        // Counted as a file when the returned type text contains "F". A failed query gives false.
        return result.result.contains("F");
    }



    /**
     * Creates the folder and all parent folders in path
     * @param machine
     * @param dir
     * @return
     * @throws STAFException
     */
    public STAFResult mkdir(String machine, String dir) throws STAFException {
        // STAF length-prefixed form ":<length>:<text>" lets the path hold spaces without quoting.
        // For example, "C:/a b" becomes ":6:C:/a b".
        String  cmd = String.format("CREATE DIRECTORY :%d:%s FULLPATH ",
                                    dir.length(), dir);

        STAFResult result = handle.submit2(machine, "FS", cmd);

        if( result.rc != 0 ) {
            throw new STAFException(result.rc,
                                    String.format("Cannot create directory %s on machine %s (rc=%d) %s", dir, machine, result.rc, rcToString(result.rc))
                                    );
        }

        return result;
    }

    /**
     * Removes the specified directory if it exists and all folders and files in that folder
     * @param machine
     * @param dir
     * @return
     * @throws STAFException
     */
   public STAFResult rmdir(String machine, String dir) throws STAFException {
        String  cmd = String.format("DELETE ENTRY :%d:%s " +
                                    "RECURSE CONFIRM  ",
                                    dir.length(), dir);
        STAFResult result = handle.submit2(machine, "FS", cmd);
        // rc 48 is accepted as well as 0, so a directory that is already absent is not an error.
        if( result.rc != 0 && result.rc!=48) {
            throw new STAFException(result.rc,
                                    String.format("Cannot delete directory %s on machine %s", dir, machine)
                                    );
        }
        return result;
   }

    /**
     *Deletes the File
     * @param machine
     * @param filename
     * @return
     * @throws STAFException
     */
     public STAFResult rmFile(String machine, String filename) throws STAFException {
         String  cmd = String.format("DELETE ENTRY :%d:%s " +
                 "RECURSE CONFIRM  ",filename.length(), filename);
         logger.info("cmd:::::::::::::::::::::::::::::: " +cmd);
         STAFResult result = handle.submit2(machine, "FS", cmd);
         // Same rc rule as rmdir: 0 and 48 both return normally.
         if( result.rc != 0 && result.rc!=48) {
              throw new STAFException(result.rc,
                                  String.format("Cannot delete directory %s on machine %s", filename, machine)
                                  );
         }
         return result;
    }

    /**
     * Copies the folder from remote source machine (srcmachine)
     * @param srcmachine the name of the remote source machine, where the remote folder is located
     * @param srcfolder the name of the folder to copy
     * @param destmachine the name of the remote destination machine, where the folder is to be copied to
     * @param destfolder the name of the destination folder within destination machine
     * @return STAFResult object containing results of the copy op
     */
    public STAFResult copyFolder(String srcmachine, String srcfolder,
  									String destmachine, String destfolder) throws STAFException {

        /*
         * Create directory then copy...
         */
        mkdir(destmachine, destfolder);

        // The destination folder was created first. mkdir throws on failure, so in that case no
        // copy is attempted.
        String cmd = String.format(" COPY DIRECTORY :%d:%s TODIRECTORY :%d:%s TOMACHINE %s RECURSE " +
                                    "KEEPEMPTYDIRECTORIES IGNOREERRORS ",
                                    srcfolder.length(), srcfolder, destfolder.length(), destfolder, destmachine);
        STAFResult result = handle.submit2(srcmachine, "FS", cmd);

        if( result.rc != 0 ) {
            throw new STAFException(result.rc,
                                    String.format("Cannot copy directory %s on machine %s to directory %s on machine %s (rc=%d %s)",
                                                  srcfolder,
                                                  srcmachine,
                                                  destfolder,
                                                  destmachine,
                                                  result.rc,
                                                  rcToString(result.rc))
                                    );
        }
        return result;
    }



    /**
     * Copies the file from remote source machine (srcmachine)
     * @param srcmachine the name of the remote source machine, where the remote file is located
     * @param srcfile the name of the file to copy
     * @param destmachine the name of the remote destination machine, where the file is to be copied to
     * @param destfile the name of the destination file within destination machine
     * @return result object containing the results of the copy op
     * @throws STAFException
     */
    public STAFResult copyFile(String srcmachine, String srcfile,
                                String destmachine, String destfile) throws STAFException {

        /*
         * Create directory then copy...
         */

        String parentDir = new File(normalize(destfile)).getParent();
        // File.getParent may use '\\' on Windows. When destfile uses '/', the separators are
        // turned back to '/' so the remote path keeps one style.
        if (destfile.contains("/"))
            parentDir = parentDir.replace("\\", "/");

        // destfile must include a directory part, since parentDir is used here without a null
        // check.
        mkdir(destmachine, parentDir);

        String cmd = String.format(" COPY FILE :%d:%s TOFILE :%d:%s TOMACHINE %s ",
             srcfile.length(),srcfile,destfile.length(),destfile,destmachine);

        logger.info("srcfile: " +srcfile);
        logger.info("\nSTAF command is::::::::::::::::::" +cmd);

        STAFResult result = handle.submit2(srcmachine, "FS", cmd);

        if( result.rc != 0 ) {
            throw new STAFException(result.rc,
                    String.format("(%d) Cannot copy file %s on machine %s to directory %s on machine %s",result.rc,
                    srcfile, srcmachine, destfile, destmachine));
        }
        return result;
    }


    /**
     * Returns the contents of the file on the specified machine.
     * @param machine
     * @param filename
     * @return
     */
    public String getFile(String machine, String filename) throws STAFException {
        String cmd = String.format("GET FILE \"%s\"", filename);
        STAFResult result = handle.submit2(machine, getServiceName(), cmd);
        if( result.rc!=0 ) {
            throw new STAFException(result.rc,
                    String.format("Cannot get file %s on machine %s (rc=%d) %s",
                                  filename,
                                  machine,
                                  result.rc,
                                  rcToString(result.rc))
                    );
        }
        // resultObj holds the unmarshalled reply, which for GET FILE is the file text.
        return (String) result.resultObj;
    }


    private static Logger logger =Logger.getLogger("com.nordedex.util.testng.qaSTAF.qaSTAFFileService");
}
