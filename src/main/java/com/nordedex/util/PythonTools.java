package com.nordedex.util;

import com.nordedex.connected.Config;
import com.nordedex.connected.testng.common.FileOperation;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs the Python tools to do the work.
 */
public class PythonTools {

    // Get class name for logger
    private final Logger logger = Logger.getLogger(PythonTools.class);

    // Mac variables
    private String macBinaries = "";
    private String macPythonAutomation = "";
    private String pythonUtilities = "";

    /**
     * Static, so every instance shares one password. Each constructor overwrites it, and
     * superDelete reloads it only while it is null.
     */
    private static String sysPassword = null;

    private static final String fileSep = "/";
    /**
     * Terminates every output line that validatePythonCall copies into its returned buffer.
     */
    private final String lineSep = System.getProperty("line.separator");
    /**
     * Default constructor.
     */
    public PythonTools() {
        // Load the Config
        Config settings = new Config();
        // If we have a system password, get it
        sysPassword = settings.get("imd.sys.password");
        // Get paths
        macBinaries = settings.get("config.path.mac.binaries");
        // Paths are read once, at construction, so later config changes are not seen by an
        // existing instance.
        macPythonAutomation = settings.get("config.path.mac.python.automation");
        // The Windows-only scripts further down are also looked up in this Mac-derived folder. For
        // example, "/opt/PA" gives "/opt/PA/Utilities".
        pythonUtilities = macPythonAutomation + "/Utilities";
    }

    /**
     * Content generation setup tool, supporting aliases (@ALIAS) and symbolic links (@SYM).
     * @param rootDir  Content root directory
     * @param testDir  Test directory name (not full path)
     * @param fileObjects  Pipe (|) delimited list of file objects to use
     */
    public final void generateContent(String rootDir, String testDir, String fileObjects) {
        FileOperation fOperation = new FileOperation(rootDir, "");
        // A limit of 0 drops trailing empty entries, so "a|b|" yields two entries. An empty string
        // still yields one empty entry.
        String[] fileObjectSet = fileObjects.split("\\|", 0);
        String cleaned, target, mode;
        for (String entry : fileObjectSet) {
            cleaned = entry.trim();
            target = "";
            mode = "";
            // The entry becomes an alias only when the marker splits it into exactly two parts.
            // @ALIAS is tried before @SYM, and an entry matching neither becomes a plain file.
            String[] parts = cleaned.split("@ALIAS");
            if (parts.length == 2) {
                cleaned = parts[0].trim();
                target = parts[1].trim();
                mode = "alias";
            } else {
                parts = cleaned.split("@SYM");
                if (parts.length == 2) {
                    cleaned = parts[0].trim();
                    target = parts[1].trim();
                    mode = "sym";
                }
            }
            // The last "/" segment is the file name, and the rest is its folder under testDir. For
            // example, "d1/sub/f.txt" in "T1" gives actualFile "f.txt" and newPath "T1/d1/sub/".
            String[] elements = cleaned.split("/", 0);
            String actualFile = elements[elements.length - 1];
            // The name is escaped so that characters such as "." or brackets are matched literally
            // by replaceFirst, and anchored at the end, so only the trailing name is removed.
            String pattern = toReg(actualFile) + "$";
            String newPath = testDir + "/" + cleaned.replaceFirst(pattern, "");
            // Create a file if we don't have a target
            if (target.equals("")) {
                fOperation.lCreateFile(newPath, actualFile, 4096L);
            } else {
                // The target is split into folder and name in the same way as the entry, relative
                // to testDir.
                String[] elements2 = target.split("/", 0);
                String actualTarget = elements2[elements2.length - 1];
                String pattern2 = toReg(actualTarget) + "$";
                String newPath2 = testDir + "/" + target.replaceFirst(pattern2, "");
                if (mode.equals("sym")) {
                    // The target's folder and name are passed first, and the entry's own folder
                    // and name second.
                    fOperation.lCreateSymbolicLink(newPath2, actualTarget, newPath, actualFile);
                } else if (mode.equals("alias")) {
                    // Alias.py is run outside FileOperation, so both paths are made absolute with
                    // rootDir. The target becomes the source and the entry becomes the alias. This
                    // call throws when not on a Mac.
                    setAlias(rootDir + "/" + newPath2 + actualTarget, rootDir + "/" + newPath + actualFile);
                }
            }
        }
    }

    /**
     * Content generation setup tool - adds TYPE and CREATOR codes to the file.
     * @param rootDir  Root directory for content
     * @param testDir  Test directory name (not full path)
     * @param fileObjects  Pipe (|) delimited list of file objects including codes
     */
    public final void generateTypeCreate(String rootDir, String testDir, String fileObjects) {
        FileOperation fOperation = new FileOperation(rootDir, "");
        String[] fileObjectSet = fileObjects.split("\\|", 0);
        String cleaned, targetType, targetCreate;
        for (String entry : fileObjectSet) {
            cleaned = entry.trim();
            targetType = "";
            targetCreate = "";
            // The expected form is "path @TC TYPE,CREATOR". An entry without the marker is created
            // with no codes set.
            String[] parts = cleaned.split("@TC");
            if (parts.length == 2) {
                cleaned = parts[0].trim();
                // The codes must contain a comma; otherwise temp has one element and temp[1]
                // throws ArrayIndexOutOfBoundsException.
                String[] temp = parts[1].trim().split(",");
                targetType = temp[0].trim();
                targetCreate = temp[1].trim();
            }
            String[] elements = cleaned.split("/", 0);
            String actualFile = elements[elements.length - 1];
            String pattern = toReg(actualFile) + "$";
            String newPath = testDir + "/" + cleaned.replaceFirst(pattern, "");
            // Create a file
            fOperation.lCreateFile(newPath, actualFile, 4096L);
            // Set TYPE and CREATOR
            if ((!targetType.equals("")) || (!targetCreate.equals(""))) {
                // This call throws when not on a Mac, so @TC entries only work there.
                setTypeCreate(rootDir + "/" + newPath + actualFile, targetType, targetCreate);
            }
        }
    }

    /**
     * Content generation creating plain files only.
     * @param rootDir  Content root directory
     * @param testDir  Test directory name (not full path)
     * @param fileObjects  Pipe (|) delimited list of file objects to use
     */
    public final void generateContentWin(String rootDir, String testDir, String fileObjects) {
        // No @ALIAS, @SYM or @TC parsing is done here. Every entry, marker text included, becomes
        // a plain file name.
        FileOperation fOperation = new FileOperation(rootDir, "");
        String[] fileObjectSet = fileObjects.split("\\|", 0);
        for (String entry : fileObjectSet) {
            String cleaned = entry.trim();
            String[] elements = cleaned.split("/", 0);
            String actualFile = elements[elements.length - 1];
            String pattern = toReg(actualFile) + "$";
            String newPath = testDir + "/" + cleaned.replaceFirst(pattern, "");
            // Create a file
            fOperation.lCreateFile(newPath, actualFile, 4096L);
        }
    }

    // A utility tool to change a string to a regular expression string
    public final String toReg(String original) {
        // Sequence is important - process existing "\" first, then others
        String work = original.replaceAll("\\\\", "\\\\\\\\");
        // Backslashes are doubled first, because the later steps insert backslashes that must not
        // be doubled again. Each replacement needs "\\\\" to emit a single backslash. For example,
        // "a.b[1]" becomes a\.b\[1\].
        work = work.replaceAll("\\.", "\\\\.");
        work = work.replaceAll("\\{", "\\\\{");
        work = work.replaceAll("\\}", "\\\\}");
        work = work.replaceAll("\\[", "\\\\[");
        work = work.replaceAll("\\]", "\\\\]");
        work = work.replaceAll("\\(", "\\\\(");
        work = work.replaceAll("\\)", "\\\\)");
        // Only backslash, ".", braces, brackets and parentheses are escaped. Any other regex
        // metacharacter in the name keeps its special meaning.
        return work;
    }

    /**
     * Sets the TYPE and CREATOR codes on a folder/file object.
     * @param path  Folder/file path (format path/to/folderfile)
     * @param macType  TYPE code - four character "small case" entry
     * @param macCreator  CREATOR code - four character "small case" entry
     */
    public final void setTypeCreate (String path, String macType, String macCreator) {
        if (Config.isMac()) {
            Exec cmd = new Exec();
            // SetFile comes from macBinaries, not from the Python utilities folder.
            String[] codeCall = new String[] {macBinaries + fileSep + "SetFile",
                                              "-t", macType,
                                              "-c", macCreator,
                                              path
            };
            cmd.setStrExecutionCmdArray(codeCall);
            // Run the command
            cmd.runForeground();
            // Log the response
            Iterator iterator = cmd.lCmdResponse.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                String line = element.toString();
                logger.info(line);
            }
            // Now verify the action - get TYPE and CREATOR codes from file object
            String verifyType = getType(path);       // Will return a string surrounded by quotes ("...")
            String verifyCreator = getCreator(path);
            // A code of TEXT is expected back as "TEXT", with the quotes. An empty result means no
            // quoted line was found, and it fails the check.
            logger.debug("TYPE: " + verifyType + ", CREATOR: " + verifyCreator);
            // Add quotes to the codes you passed in to match the return
            if (!verifyType.equals("\"" + macType + "\"")) {
                String errMessage = "Failure in setting TYPE on \"" + path + "\" to \"" + macType +
                                    "\" -- checked and found to be " + verifyType;
                logger.error(errMessage);
                throw new RuntimeException(errMessage);
            }
            if (!verifyCreator.equals("\"" + macCreator + "\"")) {
                String errMessage = "Failure in setting CREATOR on \"" + path + "\" to \"" + macCreator +
                                    "\" -- checked and found to be " + verifyCreator;
                logger.error(errMessage);
                throw new RuntimeException(errMessage);
            }
        } else {
            throw new RuntimeException("'setTypeCreate()' functionality only available under MacOS X!");
        }
    }

    /**
    *
    * @param path  File object to report on
    * @return "Creator" code of the file.
    */
   public final String getCreator(String path) {
       if (Config.isMac()) {
           Exec cmd = new Exec();
           String[] codeCall = new String[] {macBinaries + fileSep + "GetFileInfo",
                                             "-c", path
           };
           cmd.setStrExecutionCmdArray(codeCall);
           // Run the command
           cmd.runForeground();
           // Get the string only - looking for quoted string (it's a word in quotes)
           String check = validatePythonCall(cmd.lCmdResponse, "\\\".*\\\"");
           // When no quoted line was found, the result is an empty string rather than null.
           if (check == null) return "";
           return check;
       }
       throw new RuntimeException("'getCreator()' functionality only available under MacOS X!");
   }

   /**
   *
   * @param path  File object to report on
   * @return "Type" code of the file.
   */
  public final String getType(String path) {
      if (Config.isMac()) {
          Exec cmd = new Exec();
          String[] codeCall = new String[] {macBinaries + fileSep + "GetFileInfo",
                                            "-t", path
          };
          cmd.setStrExecutionCmdArray(codeCall);
          // Run the command
          cmd.runForeground();
          // Get the string only - looking for quoted string (it's a word in quotes)
          String check = validatePythonCall(cmd.lCmdResponse, "\\\".*\\\"");
          if (check == null) return "";
          return check;
      }
      throw new RuntimeException("'getType()' functionality only available under MacOS X!");
  }

    /**
     * Sets the Label of the file object.
     * @param path  File object path
     * @param color  Label color
     */
    public final void setLabel(String path, String color) {
        if (Config.isMac()) {
            Exec cmd = new Exec();
            // "python" is taken from the PATH. The color is passed as one argument.
            String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "Label.py",
                                              path, color
            };
            cmd.setStrExecutionCmdArray(codeCall);
            // Run the command
            cmd.runForeground();
            // Look for errors - throws if one is reported
            validatePythonCall(cmd.lCmdResponse, null);
        } else {
            throw new RuntimeException("'setLabel()' functionality only available under MacOS X!");
        }
    }

    /**
     * Returns the Label associated with the file object.
     * @param path  File object path
     * @return Returns the label (or empty string)
     */
    public final String getLabel(String path) {
        if (Config.isMac()) {
            Exec cmd = new Exec();
            String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "Label.py",
                                              path
            };
            cmd.setStrExecutionCmdArray(codeCall);
            // Run the command
            cmd.runForeground();
            // Get the string if any was written, this is where you find a returned value, need to detect and throw
            String check = validatePythonCall(cmd.lCmdResponse, null);
            // This is never null: with a null match, the whole output comes back with each line
            // ending in lineSep, or "" when nothing was printed.
            return check;
        }
        throw new RuntimeException("'getLabel()' functionality only available under MacOS X!");
    }

    /**
     * Sets an X Attribute on the file object.
     * @param path  File object path
     * @param key  Attribute key
     * @param value  Value to set attribute with
     */
    public final void setXAttr(String path, String key, String value) {
        if (Config.isMac()) {
            Exec cmd = new Exec();
            String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "Xattr.py",
                                              path, key, value
            };
            cmd.setStrExecutionCmdArray(codeCall);
            // Run the command
            cmd.runForeground();
            // Look for errors - throws if one is reported
            validatePythonCall(cmd.lCmdResponse, null);
        } else {
            throw new RuntimeException("'setXAttr()' functionality only available under MacOS X!");
        }
    }

    /**
     * Gets the X Attribute for the file object.
     * @param path  File object path
     * @param key  X Attribute key
     * @return Returns value of X Attribute on file object
     */
    public final String getXAttr(String path, String key) {
        if (Config.isMac()) {
            Exec cmd = new Exec();
            String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "Xattr.py",
                                              path, key
            };
            cmd.setStrExecutionCmdArray(codeCall);
            // Run the command
            cmd.runForeground();
            // Get the string if any was written, this is where you find a returned value, need to detect and throw
            String check = validatePythonCall(cmd.lCmdResponse, null);
            // This is the full script output, including the trailing line separator, so callers
            // may need to trim it.
            if (check != null) return check;
        } else {
            throw new RuntimeException("'getXAttr()' functionality only available under MacOS X!");
        }
        // Nothing
        throw new PythonCallException("No response from Xattr.py call on '" + path + "'");
    }

    /**
     * Sets the alias (overlay) file to the source file.
     * @param source  Source file
     * @param alias  Overlay (alias) file
     */
    public final void setAlias(String source, String alias) {
        if (Config.isMac()) {
            Exec cmd = new Exec();
            // The argument order is source first, then alias. Both should be full paths.
            String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "Alias.py",
                                              source, alias
            };
            cmd.setStrExecutionCmdArray(codeCall);
            // Run the command
            cmd.runForeground();
            // Look for errors - throws if one is reported
            validatePythonCall(cmd.lCmdResponse, null);
        } else {
            throw new RuntimeException("'setAlias()' functionality only available under MacOS X!");
        }
    }

    /**
     * Sets the flags on the file object.
     * @param path  File object path/name
     * @param flags  Single string describing what flags that should be set on the file object.
     */
    public final void setFlags(String path, String flags) {
        if (Config.isMac()) {
            Exec cmd = new Exec();
            String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "Flags.py",
                                              path, flags
            };
            cmd.setStrExecutionCmdArray(codeCall);
            // Run the command
            cmd.runForeground();
            // Look for errors - throws if one is reported
            validatePythonCall(cmd.lCmdResponse, null);
        } else {
            throw new RuntimeException("'setFlags()' functionality only available under MacOS X!");
        }
    }

    /**
     * Gets the flags set on the file object.
     * @param path  File object to report on
     * @return  String indicating flags that are currently set on the file object.
     */
    public final String getFlags(String path) {
        if (Config.isMac()) {
            Exec cmd = new Exec();
            String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "Flags.py",
                                              path
            };
            cmd.setStrExecutionCmdArray(codeCall);
            // Run the command
            cmd.runForeground();
            // Get the string if any was written, this is where you find a returned value, need to detect and throw
            String check = validatePythonCall(cmd.lCmdResponse, null);
            // This is the full script output joined by lineSep, not a single line.
            if (check != null) return check;
            throw new PythonCallException("No response from Flags.py call on '" + path + "'");
        } else {
            throw new RuntimeException("'getFlags()' functionality only available under MacOS X!");
        }
    }


    // Validate reaction to a python call
    // * Throws an exception on an error
    // * Returns a value where required as a single string
    private String validatePythonCall(List<String> response, String match) {
        // The buffer shows the entire response, this is important for possible RuntimeException
        String buffer = "";
        // Error lines are looked for only after the whole output has been read. The thrown
        // PythonCallException carries every line, so the failing context is kept.
        boolean failed = false;
        String value = null;
        Iterator iterator = response.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            String strLine = element.toString();
            // Default is pickup the first string element
            if (match == null) {
                // Only the first line is kept as value. With a null match, the buffer is returned
                // instead.
                if (value == null) value = strLine; // Assign the first eligible value
            } else if (strLine.matches(match)) {
                value = strLine;
            }
            buffer += strLine + lineSep;
            // If error detected, set failed to true
            if (strLine.matches("ERROR: .*")) failed = true;
        }
        // An error line outranks any value found. When match is null the result is never null;
        // otherwise it is the last matching line, or null.
        if (failed) throw new PythonCallException(buffer);
        if (match == null) {
            return buffer;
        } else {
            return value;
        }
    }

	public static String getMacRoot () {
		Exec cmdExec = new Exec();
		cmdExec.execLine("ls -l /Volumes");
		cmdExec.runForeground();
			
		Iterator iterator = cmdExec.lCmdResponse.iterator();
		// Look for the volume in /Volumes that points at the root "/"
		while (iterator.hasNext()) {
			Object element = iterator.next();
		    String strLine = element.toString();
		    // Only a line ending exactly in "-> /" counts, meaning a /Volumes entry that links to
		    // the root.
		    if (strLine.matches("^.*\\s+->\\s+/")) {
		    	// This strips the listing columns up to the "HH:MM " time stamp. For "... Jan  5
		    	// 10:42 Macintosh HD -> /", it leaves "Macintosh HD -> /", and the code returns
		    	// "/Volumes/Macintosh HD".
		    	strLine = strLine.replaceAll("^.*\\d\\d:\\d\\d ", "");
		    	// This handles listings that show the day and a four-digit year beginning "20"
		    	// instead of a time, as in "... Jan  5  2020 Macintosh HD -> /".
		    	strLine = strLine.replaceAll("^.*\\S\\S\\S\\s{1,2}\\d{1,2}\\s+20\\d\\d ", "");
		    	strLine = "/Volumes/" + strLine.replaceAll("\\s+->\\s+/.*", "");
		    	return strLine;
		    }
		  }
		// Default
		return "/Volumes/Macintosh HD";
	}

    /**
     * Gets the Python Automation folder on MAC ONLY.
     * @return  Path to ../PythonAutomation
     */
    public String getMacPythonAutomation() {
        return this.macPythonAutomation;
    }


    /**
     * Deletes a folder tree without regard to ACLs, attributes, cryption, Mac OS X flags, or file content.
     * @param target  Folder/file path of root of object to be deleted
     * @return True on success, false on failure
     */
    public boolean superDelete(String target) {
        // The default timeout is 240 seconds.
        return superDelete(target, 240);
    }

    /**
     * Deletes a folder tree without regard to ACLs, attributes, cryption, Mac OS X flags, or file content.
     * @param target  Folder/file path of root of object to be deleted
     * @param timeout  Timeout in seconds
     * @return True on success, false on failure
     */
    public boolean superDelete(String target, int timeout) {
        // Quick check
        File fTarget = new File(target);
        if (!fTarget.exists()) {
            // A missing target counts as success, and no script is run.
            return true;
        }
        // OK, now delete like the wind
        Exec cmd = new Exec();
        // Call the Python script; on Mac run as sudo (authentication on stdin)
        if (Config.isMac()) {
            // On a Mac, the script runs under sudo; the password goes only to stdin, below, so
            // that it never shows in the process list.
            String[] codeCall = new String[] {"sudo", "python", pythonUtilities + fileSep + "Nuke.py",
                                              target, "--unsafe"
            };
            cmd.setStrExecutionCmdArray(codeCall);
        } else {
            String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "Nuke.py",
                                              target, "--unsafe"
            };
            cmd.setStrExecutionCmdArray(codeCall);
        }
        // If we do not have the password stored, get it and store it.
        if (sysPassword == null) {
            // The password is reloaded only when none is cached. It is written to stdin on
            // every platform.
            Config settings = new Config(false);
            sysPassword = settings.get("imd.sys.password");
        }
        cmd.setStrInput(sysPassword);
        // Set the timeout
        cmd.setMaxTimeOut(timeout);
        cmd.runForeground();
        // If the file still exists, consider it a failure.
        if (!new File(target).exists()) {
            return true;
        }
        return false;
    }

 /**
  * This throws only on a Mac, so it runs on any other platform.
  */
 public final void setAttributes (String path, String codes) {
	 if ((Config.isMac())){
	         throw new RuntimeException("'setAttributes()' functionality only available under Windows!");
	     }
	 
	 
     Exec cmd = new Exec();
     // The codes go to WinAttr.py as one argument and are not split, unlike the setAcls options.
     String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "WinAttr.py",
                                       path, codes
     };
     cmd.setStrExecutionCmdArray(codeCall);
     // Run the command
     cmd.runForeground();
     // Look for errors - throws if one is reported
     validatePythonCall(cmd.lCmdResponse, null);
	 }




	
    /**
     * Performs the Cryption action on the path
     * @param path File object path
     * @param mode true on encryption, false on decryption
     */
    public final void setCryption (String path, boolean mode) {
        if ((Config.isMac())){
                throw new RuntimeException("'setCryption()' functionality only available under Windows!");
            }

        Exec cmd = new Exec();
        // "-e" encrypts and "-d" decrypts. Both go through the same WinAttr.py script used for
        // attributes.
        String code = "-d";
        if (mode) code = "-e";
        String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "WinAttr.py",
                                          path, code
        };
        cmd.setStrExecutionCmdArray(codeCall);
        // Run the command
        cmd.runForeground();
        // Look for errors - throws if one is reported
        validatePythonCall(cmd.lCmdResponse, null);
        }


    public final String getAttributes(String path) {
        if ((Config.isMac())){
                throw new RuntimeException("'getAttributes()' functionality only available under Windows!");
            }

        Exec cmd = new Exec();
        String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "WinAttr.py",
                                          path
        };
        cmd.setStrExecutionCmdArray(codeCall);
        // Run the command
        cmd.runForeground();
        // Get the string if any was written, this is where you find a returned value, need to detect and throw
        String check = validatePythonCall(cmd.lCmdResponse, null);
        // This is the full script output joined by lineSep, including the trailing separator.
        if (check != null) return check;
        throw new PythonCallException("No response from WinAttr.py call on '" + path + "'");
        }


    /**
     * Sets ACLs on the path
     * @param path File object path
     * @param options Commands to run (EG:  "-able -inherit --inherit  -b \"user1|r\" \"everyone|f\" -r \"anon\" -a \"anon|r\" \"anon|w\" \"anon|x\""
     */
    public final void setAcls (String path, String options) {
        if ((Config.isMac())){
                throw new RuntimeException("'setAcls()' functionality only available under Windows!");
            }
        
        
        Exec cmd = new Exec();
        // Break up the commands
        ArrayList<String> buffer = new ArrayList<String>();
        buffer.add("python");
        buffer.add(pythonUtilities + fileSep + "WinAcl.py");
        buffer.add(path);
        String cleaned;
        // Splitting is on whitespace only: quote characters stay inside each token, and a quoted
        // value containing spaces becomes several tokens. Leading whitespace adds an empty first
        // token.
        String[] commandSet = options.split("\\s+", 0);
        for (String entry : commandSet) {
            cleaned = entry.trim();
            buffer.add(cleaned);
        }
        String[] codeCall = new String[buffer.size()];
        buffer.toArray(codeCall);
        cmd.setStrExecutionCmdArray(codeCall);
        // Run the command
        cmd.runForeground();
        // Look for errors - throws if one is reported
        validatePythonCall(cmd.lCmdResponse, null);
        }


    /**
     * Get ACLs for a folder/file object.
     * @param path Path to folder/file object
     * @return Formatted output consistent with the "icacls" command
     */
    public final String getAcls (String path) {
        if ((Config.isMac())){
                throw new RuntimeException("'getAcls()' functionality only available under Windows!");
            }

        Exec cmd = new Exec();
        String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "WinAcl.py",
                                          path
        };
        cmd.setStrExecutionCmdArray(codeCall);
        // Run the command
        cmd.runForeground();
        // Get the string if any was written, this is where you find a returned value, need to detect and throw
        String check = validatePythonCall(cmd.lCmdResponse, null);
        // This returns the whole output, formatted the way icacls prints it.
        if (check != null) return check;
        throw new PythonCallException("No response from WinAcl.py call on '" + path + "'");
        }


    /**
     * Sets Alternate Data Streams on the path
     * @param path File object path
     * @param options Commands to run (See Windows WinStream.py "CmdArgs:"  "-c -s -w "Stream 1" "ads chars1" -r "Stream 2"")
     */
    public final void setStreams (String path, String options) {
        if ((Config.isMac())){
                throw new RuntimeException("'setStreams()' functionality only available under Windows!");
            }

        Exec cmd = new Exec();
        // Break up the commands
        ArrayList<String> buffer = new ArrayList<String>();
        buffer.add("python");
        buffer.add(pythonUtilities + fileSep + "WinStream.py");
        buffer.add(path);
        String cleaned;
        // This follows the same whitespace splitting as setAcls, so stream names or content with
        // spaces are broken into separate tokens.
        String[] commandSet = options.split("\\s+", 0);
        for (String entry : commandSet) {
            cleaned = entry.trim();
            buffer.add(cleaned);
        }
        String[] codeCall = new String[buffer.size()];
        buffer.toArray(codeCall);
        cmd.setStrExecutionCmdArray(codeCall);
        // Run the command (note, big content may take a while to load into stream)
        cmd.setMaxTimeOut(600);
        cmd.runForeground();
        // Look for errors - throws if one is reported
        validatePythonCall(cmd.lCmdResponse, null);
        }


    /**
     * Get the ADS Names for an object (stream not returned, use this on "-b file" rather than "file"
     * @param path Path to folder/file object
     * @return Formatted output consistent with the streams commands
     */
    public final String getStreams (String path) {
        if ((Config.isMac())){
                throw new RuntimeException("'getStreams()' functionality only available under Windows!");
            }

        Exec cmd = new Exec();
        String[] codeCall = new String[] {"python", pythonUtilities + fileSep + "WinStream.py",
                                          path
        };
        cmd.setStrExecutionCmdArray(codeCall);
        // Run the command
        cmd.setMaxTimeOut(600);
        cmd.runForeground();
        // Get the string if any was written, this is where you find a returned value, need to detect and throw
        String check = validatePythonCall(cmd.lCmdResponse, null);
        if (check != null) return check;
        throw new PythonCallException("No response from WinStream.py call on '" + path + "'");
        }

	}
