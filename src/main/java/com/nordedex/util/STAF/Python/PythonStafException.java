package com.nordedex.util.STAF.Python;

/**
 * Exception for Python-related STAF operations
 */
class PythonStafException extends RuntimeException {
    /**
     * This is unchecked, so constructors and methods throw it without declaring it.
     */
    private static final long serialVersionUID = -7894383411781076299L;
    
    /**
     * Constructor using superclass
     * 
     * @param exception  Reason for lodging exception
     */
    PythonStafException(String exception) {
        super(exception);
    }
}
