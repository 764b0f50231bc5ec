package com.nordedex.connected.newDatabase.registry;

/**
 * 	This interface defines the interface that needs to be implemented from the
 * 	registry classes.
 * 
 *	It contains only one function - closeConnection()
 */
public interface RegistryDB {
	/**
	 * This function allows the client to tell the interface implementation to shut-down
	 * the database connection.
	 */
	public void closeConnection();
	
}
