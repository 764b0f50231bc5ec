package com.nordedex.util.testng.reporter;

/**
 * A wrapper for an attached file in the test results.
 * 
 */

public class AttachedFile {
    /**
     * The location of the respective file as path + filename.
     */
    
    private String location;

    /**
     * The name of the attachment file.
     */
    
    private final String name;

    /**
     * Constructor -- it will construct an object for the attachment.
     * 
     * @param theName the file name of the attachment.
     * @param theLocation the full path of the attachment.
     */
    
    public AttachedFile(String theName, String theLocation) {
        // The name is fixed at construction and only the location can change.
        // AttachedFileConverter writes the name as element text and the location as an attribute.
        name = theName;
        location = theLocation;
    }

    /**
     * Setter method for the location of the attachment.
     * 
     * @param newLocation the location of the attachment
     */
    
    public void setLocation(String newLocation) {
        location = newLocation;
    }

    /**
     * Getter method for the location of the attachment.
     * 
     * @return the location of the attachment.
     */
    
    public String getLocation() {
        return location;
    }

    /**
     * Getter method for the name of the attachment.
     * 
     * @return the file name of the attachment.
     */
    
    public String getName() {
        return name;
    }
}
