package com.nordedex.connected;

import com.nordedex.util.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 
 * Class UserRules to manage the rules.xml file used by Folder selection.
 * 
 * 
 */
public class UserRules {

/**
 * Logger object.
 */
  private  final Logger logger = Logger.getLogger(UserRules.class);

  /**
   * rulesDir a string object represents path to the rules Folder.
   */
  private String rulesDir;

  /**
   * ruleList an arraylist object of "Rule" type.
   */
  private ArrayList<Rule> ruleList = new ArrayList<Rule>();

  /**
   * an arraylist to hold skipDrives.
   */
  private final ArrayList<String> skipDrivesList = new ArrayList<String>();

  /**
   * rulesFileName a string object containing rules filename.
   */
  private final String rulesFileName = "UserRules.xml";

  /**
   * xmlHeader a string object containing the opening tag for xml rules file.
   */
  private final String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Rules>\n";

  /**
   * xmlFooter a string object containing the closing tag for xml rules file.
   */
  private final String xmlFooter = "</Rules>";

  /**
   * emptySkipDrives a string object containing the xml string to be created
   * when skipdrive is empty.
   */
  private final String emptySkipDrives = "  <SkipRule>\n    <Skip></Skip>\n  </SkipRule>\n";

  /**
   * constructor for UserRules class
   * 
   */
  public UserRules() {
    // For an empty skipDrives setting, split(",") yields one empty string. The skip list then
    // holds "" and is not empty.
    Config settings = new Config(false);

    rulesDir = settings.get("imd.cb.rulesDir");

    // add any initial skipdrives to the arraylist
    for (String drive : settings.get("imd.cb.skipDrives").split(",")) {
      this.addSkipDrive(drive);
    }
  }

  /**
   * Method for making rule from User rule-object.
   * 
   * @param userRule
   *            a rule object
   * @return a String object containing the rule in xml string format
   */
  public final String makeRule(Rule userRule) {
    // Booleans are written as "1" or "0" in the XML.
    String scope = "0";
    if (userRule.getRecurseDir()) {
      scope = "1";
    }

    String locked = "0";
    if (userRule.getLocked()) {
      locked = "1";
    }

    // The element order is fixed. Folder and FileName must be non-empty or constructXMLStringCData
    // throws IllegalArgumentException. Text values go in CDATA; numeric ones do not.
    String xmlRule = "  <Rule>\n"
      + constructXMLStringCData("Folder", userRule.getFolder(), true)
      + constructXMLStringCData("FileName", userRule.getFile(), true)
      + constructXMLStringCData("Extension", listToString(userRule
        .getExtension()), true)
      + constructXMLStringCData("FileType", Integer.toString(userRule
        .getFileType()))
      + constructXMLStringCData("Name", userRule.getRuleName(), true)
      + constructXMLStringCData("Source", Integer.toString(userRule
        .getSource()))
      + constructXMLStringCData("Recursive", scope)
      + constructXMLStringCData("Locked", locked)
      + constructXMLStringCData("Id", Integer.toString(userRule.getId()))
      + constructXMLStringCData("TypeCreator", listToString(userRule
        .getTypeCreate()), true)
      + constructXMLStringCData("MatchStrategy", Integer.toString(userRule
        .getMatchStrat()))
      + constructXMLStringCData("Version", Integer.toString(userRule
        .getVersion())) + "  </Rule>\n";

    return xmlRule;
  }

  /**
   * Method to construct proper xml string from tag and body, with body not
   * enclosed in CDATA. example output: <Name>newTag</Name>
   * 
   * @param tag
   *            a string containing the tag of the xmlstring
   * @param body
   *            a string containing body associated with the tag
   * @return a xml string object.
   */
  private String constructXMLStringCData(String tag, String body) {
    return constructXMLStringCData(tag, body, false);
  }

  /**
   * Method to construct proper xml string from tag and body, with body as
   * CDATA. example output: <Name><![CDATA[newTag]]></Name>
   * 
   * @param tag
   *            a string containing the tag of the xmlstring
   * @param body
   *            a string containing body associated with the tag
   * @param cdataFlag
   *            a boolean flag to determine whether the body need to be enclosed
   *            in CData
   * @return a xml string object.
   */
  private String constructXMLStringCData(String tag, String body,
                                         boolean cdataFlag) {
    if (body == null || body.equals("")) {
      // Tags are compared by reference. This matches only because callers pass string literals,
      // which Java interns, so tags must stay literals.
      if (tag != "Folder" && tag != "FileName") {
        return "    <" + tag + "></" + tag + ">\n";
      } else {
        this.logger.debug(tag + " value is null. Invalid XML string!");
        throw new IllegalArgumentException(tag
                                           + " value is null. Invalid XML string!");
      }
    } else {
      if (cdataFlag) {
        return "    <" + tag + "><![CDATA[" + body + "]]></" + tag + ">\n";
      } else {
        return "    <" + tag + ">" + body + "</" + tag + ">\n";
      }
    }
  }

  /**
   * Method to construct string from an arraylist. example output: obj1,obj2 for
   * an arraylist with obj1 and obj2 as its elements, where comma(,) is delim.
   * 
   * @param strArray
   *            string arraylist object
   * @return comma separated string object.
   */
  public final String listToString(ArrayList<String> strArray) {
    // Example: [a, b, c] gives "a,b,c", [a] gives "a", and an empty list gives "".
    int iCount = 0;
    String simpleString = "";

    for (String item : strArray) {
      if (iCount < strArray.size() - 1) {
        simpleString += item + ",";
      } else {
        simpleString += item;
      }
      iCount++;
    }
    return simpleString;
  }

  /**
   * Method to construct an arraylist of strings from array of Rule objects.
   * 
   * @param aArrayRules
   *            arraylist of rule object
   * @return a arraylist object.
   */
  public final ArrayList<String> toStringArray(ArrayList<Rule> aArrayRules) {
    ArrayList<String> xmlRuleList = new ArrayList<String>();

    for (Rule userRule : aArrayRules) {
      String xmlRule = makeRule(userRule);
      xmlRuleList.add(xmlRule);
    }
    return xmlRuleList;
  }

  /**
   * Method to write the current rules as xml to the file UserRules.xml,
   * renaming any existing file first.
   * 
   * @return a boolean flag.
   */
  public final boolean writeFile() {
    boolean bReturn = false;
    BufferedWriter bwOutput = null;

    // Any existing UserRules.xml is renamed to a timestamped copy first, so the previous rules are
    // kept. The rename happens even if the write below later fails.
    renameFile(this.rulesDir + "/" + this.rulesFileName);
    ArrayList<String> xmlRuleList = toStringArray(getRules());

    try {
      bwOutput = new BufferedWriter(new FileWriter(this.getRulesFile()));

      // write the xml header
      bwOutput.write(this.xmlHeader);

      // add the skipdrives string, if available right after header
      if (this.skipDrivesList.isEmpty()) {
        bwOutput.write(this.emptySkipDrives);
      } else {
    	  bwOutput.write("  <SkipRule>\n");
          bwOutput.write(constructXMLStringCData("Skip", 
        		  this.listToString(this.skipDrivesList), true));
          bwOutput.write("  </SkipRule>\n");
      }

      if (!xmlRuleList.isEmpty()) {
        for (String xmlRule : xmlRuleList) {
          bwOutput.write(xmlRule);
        }
      }

      // write the xml footer
      bwOutput.write(this.xmlFooter);
      bwOutput.close();
      bReturn = true;
    } catch (IOException e) {
    	String uniqueMessage = "FAIL: Exception in writeFile() : Unable to write out new user rules file --: ";
    	String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,e);
    	logger.error(errorMessage);
        // IOException is rethrown unchecked, so the method returns true or throws and never
        // returns false.
        throw new RuntimeException("Unable to write out new user rules file -- "
        		+ errorMessage);
    }
    return bReturn;
  }

  /**
   * Method to delete the file if the flag is set to true. if deleteFlag is set
   * to false, then it will rename the file
   * 
   * @param deleteFlag
   *            to indicate if the file should be deleted
   */
  public final void deleteFile(boolean deleteFlag) {
    if (deleteFlag) {
      // The result of delete is not checked. A missing file just produces no change.
      this.getRulesFile().delete();
    } else {
      this.renameFile(this.rulesDir + "/" + rulesFileName);
    }
  }

  /**
   * Method to return the File object for the rules.xml file.
   * 
   * @return rules.xml File object
   */
  public final File getRulesFile() {
    File fRules = null;
    // Returns the path whether or not the file exists.
    fRules = new File(this.rulesDir + "/" + this.rulesFileName);
    try {
      fRules.isFile();
    } catch (Exception e) {
    	String uniqueMessage = "FAIL: Exception in getRulesFile : ";
        String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,e);
        logger.error(errorMessage);
        assert false: errorMessage;
    }
    return fRules;
  }

  /**
   * Method to rename the file if it exists.
   * 
   * @param filepath
   *            file path for the file to be renamed.
   */
  public final void renameFile(String filepath) {
    File fObj = new File(filepath);

    if (fObj.isFile()) {
      try {
        Date dt = new Date();
        // The 14-digit timestamp has one-second resolution. UserRules.xml becomes
        // UserRules_<timestamp>.xml.
        SimpleDateFormat dtFormatObj = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateAppender = dtFormatObj.format(dt);

        // The extension is taken after the last dot of the path and the base name before the last
        // dot of the file name. A name without a dot makes substring throw, and that exception is
        // caught below.
        String extension = filepath.substring(filepath.lastIndexOf(".") + 1,
                                              filepath.length());
        String strFile = fObj.getName().substring(0,
                                                  fObj.getName().lastIndexOf("."));
        // The renamed copy always goes into rulesDir, whatever directory filepath names.
        fObj.renameTo(new File(this.rulesDir + "/" + strFile + "_"
                               + dateAppender + "." + extension));
      } catch (Exception e) {
    	  String uniqueMessage = "FAIL: Exception in renameFile : ";
	       String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,e);
	       logger.error(errorMessage);
	       assert false: errorMessage;
      }
    } else {
      // A missing file is only logged. writeFile still goes on to create a new one.
      this.logger.error("The file " + filepath
                        + " does not exist, nothing to rename...");
    }
  }

  /**
   * Method to add drive to the skipdrives arraylist.
   * 
   * @param sDrive
   *            a string object containing drive to be skip
   */
  public final void addSkipDrive(String sDrive) {
    this.skipDrivesList.add(sDrive);
  }

  /**
   * Method to return a list of unique rules in the user rules Array.
   * 
   */
  public final ArrayList<Rule> getUniqueRules() {
	  ArrayList<Rule> aRules1 = new ArrayList<Rule>();
    for (Rule obj : ruleList) {
      // Rule does not override equals, so contains compares identity. The same object listed twice
      // is dropped, but separate rules with equal content are both kept.
      if (!aRules1.contains(obj)) {
        aRules1.add(obj);
      }
    }
    return aRules1;
  }

  /**
   * Method to return a list of rules in the user rules Array.
   * 
   */
  public final ArrayList<Rule> getRules() {
	  // This is a new list holding the same Rule objects, so edits to a returned rule change the
	  // stored one.
	  ArrayList<Rule> aRules = new ArrayList<Rule>();
    for (Rule obj : ruleList) {
      aRules.add(obj);
    }
    return aRules;
  }

  /**
   * Method to set an arraylist of rules.
   * 
   * @param aRules
   *            a rule arraylist.
   */
  public final void setRules(ArrayList<Rule> aRules) {
	  // Stores the caller's list itself. Later appends and deletes change that list.
	  ruleList = aRules;
  }

  /**
   * Method to check if a particular rule exists
   * in the user rules Array.
   * 
   * @param userRule
   *            a single rule object.
   * @return true is rule already exists
   */
  public final boolean ruleExists(Rule userRule) {
    // indexOf uses equals, which for Rule is object identity.
    return (ruleList.indexOf(userRule) >= 0);
  }

  /**
   * Method to append a single rule object to the rules array,
   * validates the rule before appending.
   * 
   * @param userRule
   *            a single rule object.
   * @return true if rule added
   */
  public final boolean appendRule(Rule userRule) {
    // An invalid rule propagates IllegalArgumentException from validate. A rule that is already
    // present returns true without being added again.
    if (userRule.validate()) {
      if (!this.ruleExists(userRule)) {
    	  ruleList.add(userRule);
      }
    } else {
      return false;
    }
    return true;
  }

  /**
   * Method to append a list of rule objects to the rules array.
   * 
   * @param aArrayRules
   *            a rule arraylist.
   * @return true if rules added
   */
  public final boolean appendRule(ArrayList<Rule> aArrayRules) {
    // The first invalid rule throws and ends the loop. Rules before it remain added.
    for (Rule userRule : aArrayRules) {
      this.appendRule(userRule);
    }
    return true;
  }

  /**
   * Method to delete a single rule object from the rules array.
   * 
   * @param userRule
   *            a rule object.
   */
  public final void deleteRule(Rule userRule) {
    // On an empty list this does nothing, even for an unknown rule. On a non-empty list an unknown
    // rule throws IndexOutOfBoundsException.
    if (!ruleList.isEmpty()) {
      if (!this.ruleExists(userRule)) {
        throw new IndexOutOfBoundsException("Could not delete rule "
                                            + userRule + ". Rule does not exist!");
      }
      ruleList.remove(ruleList.indexOf(userRule));
    }
  }

  /**
   * Method to delete a single rule object from the rules array based on the
   * index passed.
   * 
   * @param iIndex
   *            an integer value representing the index of rule in rules array
   *            to be deleted
   */
  public final void deleteRule(int iIndex) {
    if (!ruleList.isEmpty()) {
      try {
    	  // An out-of-range index is logged, not rethrown, unless assertions are enabled.
    	  ruleList.remove(iIndex);
      } catch (IndexOutOfBoundsException e) {
    	  String uniqueMessage = "FAIL: Exception in deleteRule : ";
	       String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,e);
	       logger.error(errorMessage);
	       assert false: errorMessage;
      }
    }
  }

  /**
   * Method to delete a list of rule objects from the rules array.
   * 
   * @param aArrayRules
   *            a rule arraylist object.
   */
  public final void deleteRule(ArrayList<Rule> aArrayRules) {
    for (Rule userRule : aArrayRules) {
      this.deleteRule(userRule);
    }
  }

  /**
   * Method to update a rule object which already exists in the rules array.
   * 
   * @param index
   * @param  size
   * @param newRuleName
   * @param newFileType
   * @param newScopeRecurse
   * @param newFolder
   * @param newFilename
   * @param newExtension
   * @param newRuleSource
   * @param newLocked
   * @param newId
   */

  public final void updateRule(int index, int size, String newRuleName,
                               int newFileType, boolean newScopeRecurse,
                               String newFolder, String newFilename, String newExtension,
                               int newRuleSource, boolean newLocked, int newId) {
    Rule userRule = null;

    if (!ruleList.isEmpty()) {

      try {
    	  // ArrayList.get signals a bad index with IndexOutOfBoundsException, which this catch
    	  // does not cover, so it reaches the caller.
    	  userRule = ruleList.get(index);
      } catch (IllegalArgumentException e) {
    	  String uniqueMessage = "FAIL: Exception in updateRule : Could not retrieve rule from the arraylist" + userRule + " :";
	       String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,e);
	       logger.error(errorMessage);
	       throw new RuntimeException("Count not update rule " + index
                + " in rules list -- "+ e.toString());
      }

      // Null or empty strings keep the current name, folder and file. File type, recursion and
      // source are always overwritten.
      if (newRuleName != null) {
        userRule.setRuleName(newRuleName);
      }

      userRule.setFileType(newFileType);

      if (newFolder != null && !newFolder.equals("")) {
        userRule.setFolder(newFolder);
      }

      if (newFilename != null && !newFilename.equals("")) {
        userRule.setFile(newFilename);
      }

      // A non-null extension replaces the whole list with that single entry. An empty string
      // leaves one empty entry, which writes an empty Extension element.
      if (newExtension != null) {
        ArrayList<String> aNewExtList = new ArrayList<String>();
        aNewExtList.add(newExtension);
        userRule.setExtension(aNewExtList);
      }
      userRule.setRecurseDir(newScopeRecurse);
      userRule.setLocked(newLocked);

      userRule.setSource(newRuleSource);
      userRule.setId(newId);
    }
  }

}
