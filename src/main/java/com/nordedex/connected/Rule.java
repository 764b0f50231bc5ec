package com.nordedex.connected;

import java.util.ArrayList;

/**
 * A class to represent a Rule to used by the Folder Selection API.
 *
 */
public class Rule {

    /**
     * These are the FileType codes written to the XML. includeFile sets TYPE_USER, and excludeFile
     * and excludeFolder set TYPE_EXCLUDE.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_EXCLUDE = 3;

    /**
     * SOURCE codes start at 3. No source values 0 to 2 are defined here.
     */
    public static final int SOURCE_BACKUP = 3;
    public static final int SOURCE_ADVANCED = 4;

    /**
     * MATCH_EXTENSION is 0, and validate(int) throws on 0, so that method rejects this value.
     */
    public static final int MATCH_EXTENSION = 0;
    public static final int MATCH_BOTH = 1;
    public static final int MATCH_TYPECREATE = 2;
    public static final int MATCH_FILENAME = 3;

    private String ruleName = "Default Rule";
    private String folderPattern = "";
    private String filename = "*";
    private int fileType = TYPE_USER;
    /**
     * getExtension returns this list itself, so changes a caller makes to it change the rule.
     */
    private ArrayList<String> extensionsList = new ArrayList<String>();
    private int source = SOURCE_ADVANCED;
    private boolean scopeRecurse = true;
    /**
     * id, locked and version are final. Every Rule therefore reports id 0, unlocked and version 1
     * in the XML.
     */
    private final int id = 0;
    private final boolean locked = false;
    private ArrayList<String> typeCreateList = new ArrayList<String>();
    private int matchStrat = MATCH_FILENAME;
    private final int version = 1;

    /**
     * @return name of the rule.
     */
    public final String getRuleName() {
        return ruleName;
    }

    /**
     * Set the name of the rule.
     * @param newRuleName name to use for the rule.
     */
    public final void setRuleName(String newRuleName) {
        ruleName = newRuleName;
    }

    /**
     * @return file path pattern for rule.
     */
    public final String getFolder() {
        return folderPattern;
    }

    /**
     * Set folder.
     * @param newFolder new folder name
     */
    public final void setFolder(String newFolder) {
        folderPattern = newFolder;
    }

    /**
     * @return filename of rule.
     */
    public final String getFile() {
        return filename;
    }

    /**
     * Set the filename of rule.
     * @param newFile new filename
     */
    public final void setFile(String newFile) {
        filename = newFile;
    }

    /**
     * @return extension of rule.
     */
    public final ArrayList<String> getExtension() {
        return extensionsList;
    }

    /**
     * Set the extension of rule.
     * @param newExtensionList new extension
     */
    public final void setExtension(ArrayList<String> newExtensionList) {
        // Keeps the caller's list rather than a copy. Later includeExtn calls add to that same
        // list.
        extensionsList = newExtensionList;
    }

    /**
     * @return type of rule.
     */
    public final int getFileType() {
        return fileType;
    }

    /**
     * Set the type of file.
     * @param newFileType new filetype
     */
    public final void setFileType(int newFileType) {
        fileType = newFileType;
    }

    /**
     * @return rule source.
     */
    public final int getSource() {
        return source;
    }

    /**
     * Set the rule source.
     * @param newSource new source
     */
    public final void setSource(int newSource) {
        source = newSource;
    }

    /**
     * @return boolean value of the recurse flag.
     */
    public final boolean getRecurseDir() {
        return scopeRecurse;
    }

    /**
     * Set the location recursion flag.
     * @param newRecurse new scope
     */
    public final void setRecurseDir(boolean newRecurse) {
        scopeRecurse = newRecurse;
    }

    /**
     * @return true if rule is locked.
     */
    public final boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean newLocked) {

    }

    /**
     * @return rule id.
     */
    public final int getId() {
        return id;
    }

    public final void setId(int newId) {

    }

    /**
     * @return type to create.
     */
    public final ArrayList<String> getTypeCreate() {
        return typeCreateList;
    }

    public final void setTypeCreate(ArrayList<String> newTypeCreateList) {
        typeCreateList = newTypeCreateList;
    }

    /**
     * @return rule's match strat.
     */
    public final int getMatchStrat() {
        return matchStrat;
    }

    public final void setMatchStrat(int newMatchStrat) {
        matchStrat = newMatchStrat;
    }

    /**
     * @return rule's version.
     */
    public final int getVersion() {
        return version;
    }

    /**
     * Method to include file.
     * @param newFilename file to include
     */
    public final void includeFile(String newFilename) {
        // Resets the type to TYPE_USER even if the rule was excluded before.
        setFile(newFilename);
        setFileType(Rule.TYPE_USER);
    }

    /**
     * Method to exclude file.
     * @param newFilename file to exclude
     */
    public final void excludeFile(String newFilename) {
        setFile(newFilename);
        setFileType(Rule.TYPE_EXCLUDE);
    }

    /**
     * Method to include folder.
     * @param newFolder Folder to include
     */
    public final void includeFolder(String newFolder) {
        // Unlike excludeFolder, this leaves fileType unchanged.
        setFolder(newFolder);
    }

    /**
     * Method to exclude folder.
     * @param newFolder folder to exclude
     */
    public final void excludeFolder(String newFolder) {
        setFolder(newFolder);
        setFileType(Rule.TYPE_EXCLUDE);
    }

    /**
     * Method to include extension.
     * @param newExtension ext to include
     */
    public final void includeExtn(String newExtension) {
        // There is no duplicate check, so adding the same extension twice lists it twice in the
        // XML.
        extensionsList.add(newExtension);
    }

    /**
     * Method to include extensions.
     * @param newExtensionList ext to include
     */
    public final void includeExtn(ArrayList<String> newExtensionList) {
        for (String ext : newExtensionList) {
            includeExtn(ext);
        }
    }

    /**
     * Method for validating a rule attribute.
     * @param attribute attribute to validate
     * @return true if valid, throws otherwise
     */
    public final boolean validate(int attribute) {
        // Only 0 is rejected. Negative values pass.
        if (attribute == 0) {
            throw new IllegalArgumentException("Rule : " + attribute + " value is 0");
        }
        return true;
    }

    /**
     * Method for validating a rule attribute.
     * @param attribute attribute to validate
     * @return true if valid, throws otherwise
     */
    public final boolean validate(String attribute) {
        if (attribute == null) {
            throw new IllegalArgumentException("Rule : " + attribute + " value is null");
        }

        return true;
    }

    /**
     * Complete validation of a rule.
     * @return true if valid, throws otherwise
     */
    public final boolean validate() {
        // Failures throw instead of returning false, so this method either returns true or throws.
        if (getFolder() == null || getFolder().equals("")) {
            throw new IllegalArgumentException("Rule : Folder is null" + getFolder());
        } else {
            if (getFile() == null || getFile().equals("")) {
                throw new IllegalArgumentException("Rule : File is null" + getFile());
            }
        }
        return true;
    }
}
