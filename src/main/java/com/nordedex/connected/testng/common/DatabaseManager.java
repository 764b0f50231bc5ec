/*
 * Builds accessors for the agent, directory and registry databases: each method picks a database
 * type and a resource string from its inputs, then gets the matching DatabaseFactory and asks it
 * for the accessor. The agent database is SQLite at a given location, while directory and registry
 * use MSSQL. The methods share no state.
 */
package com.nordedex.connected.testng.common;

import com.nordedex.connected.newDatabase.DatabaseFactory;
import com.nordedex.connected.newDatabase.DatabaseFactory.DatabaseType;
import com.nordedex.connected.newDatabase.agent.AgentDB;
import com.nordedex.connected.newDatabase.directory.DirectoryDB;
import com.nordedex.connected.newDatabase.registry.RegistryDB;
import com.nordedex.util.database.DatabaseHelper;

public class DatabaseManager {
	/**
	 * The location is passed on as the resource, and user and password stay null. The version must
	 * not be null, because calling matches on null throws NullPointerException.
	 */
	public static AgentDB getAgentDB(String location, String version) {
		DatabaseType dbType = null;
		String resource = null;
		String user = null;
		String password = null;
		
		// String.matches needs the whole string to match, and "." skips line terminators, so any
		// version without a line break takes this branch.
		if (version.matches(".*")) { //inputs: location
			resource = location;
			dbType = DatabaseType.SQLITE;
		} else if (version.equals("some other version")) { //inputs: location, user, password
			resource = "location of database";
			user = "username if needed";
			password = "password if needed";
		}
		
		DatabaseFactory dbf = DatabaseFactory.getDatabaseFactory(dbType);
		return dbf.getAgentDB(resource, user, password);
	}
	public static DirectoryDB getDirectoryDB(String server, String port, String user, String password, String version) {
		DatabaseType dbType = null;
		String resource = null;
		
		if (version.matches(".*")) { //inputs: server, port, user, password
			// The server, port and the fixed database name "Directory" form the resource, and the
			// caller's user and password are passed on unchanged.
			resource = DatabaseHelper.getMSSQLResourceString(server, port, "Directory");
			dbType = DatabaseType.MSSQL;
		} else if (version.equals("some other version")) { //inputs: location, user, password
			resource = "location of database";
			user = "username if needed";
			password = "password if needed";
		}
		
		DatabaseFactory dbf = DatabaseFactory.getDatabaseFactory(dbType);
		return dbf.getDirectoryDB(resource, user, password);
	}
	public static RegistryDB getRegistryDB(String server, String port, String user, String password, String version) {
		DatabaseType dbType = null;
		String resource = null;
		
		if (version.matches(".*")) { //inputs: server, port, user, password
			// This is built like the directory resource, but with the database name "Registry".
			resource = DatabaseHelper.getMSSQLResourceString(server, port, "Registry");
			dbType = DatabaseType.MSSQL;
		} else if (version.equals("some other version")) { //inputs: location, user, password
			resource = "location of database";
			user = "username if needed";
			password = "password if needed";
		}
		
		DatabaseFactory dbf = DatabaseFactory.getDatabaseFactory(dbType);
		return dbf.getRegistryDB(resource, user, password);
	}
}
