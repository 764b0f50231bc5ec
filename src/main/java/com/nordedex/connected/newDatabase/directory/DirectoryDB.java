package com.nordedex.connected.newDatabase.directory;

/**
 * 	This interface defines the interface that needs to be implemented from the
 * 	directory classes.
 * 
 *	It contains only one function - closeConnection()
 */
public interface DirectoryDB {
	/**
	 * This function allows the client to tell the interface implementation to shut-down
	 * the database connection.
	 */
	public void closeConnection();
	
}
