package com.nordedex.util.testng.reporter;

/**
 * A wrapper for a custom field in the test results.
 * 
 */

public class CustomField {
    /**
     * The name of the custom field, written as the "name" attribute.
     */
    
    private final String name;

    /**
     * The type of the custom field, written as the "type" attribute.
     */
    
    private final String type;

    /**
     * Constructor -- it will construct an object for the custom field.
     * 
     * @param theName the name of the custom field.
     * @param theType the type of the custom field (TestResultsFileTest passes its value here).
     */
    
    public CustomField(String theName, String theType) {
        name = theName;
        type = theType;
    }
}
