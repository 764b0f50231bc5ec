package com.nordedex.connected.newDatabase;

import com.nordedex.connected.newDatabase.agent.AgentDB;
import com.nordedex.connected.newDatabase.directory.DirectoryDB;
import com.nordedex.connected.newDatabase.registry.RegistryDB;

public abstract class DatabaseFactory {
    
    /**
     * Each constant must have a matching case in getDatabaseFactory, or requesting that type ends
     * in the exception thrown there.
     */
    public static enum DatabaseType { SQLITE, MSSQL }
    
    /**
     * Override this method if an AgentDB has been implemented for a
     * particular database type
     * @return AgentDB
     */
    public AgentDB getAgentDB(String resource, String user, String password) {
        // Subclasses override only the getters their database supports. Any other getter fails
        // here at runtime, not at compile time.
        throw new UnsupportedOperationException("AgentDB has not been implemented for this database type");
    }
    
    /**
     * Override this method if a DirectoryDB has been implemented for a
     * particular database type
     * @return DirectoryDB
     */
    public DirectoryDB getDirectoryDB(String resource, String user, String password) {
        throw new UnsupportedOperationException("DirectoryDB has not been implemented for this database type");
    }
    
    /**
     * Override this method if a RegistryDB has been implemented for a
     * particular database type
     * @return RegistryDB
     */
    public RegistryDB getRegistryDB(String resource, String user, String password) {
        throw new UnsupportedOperationException("RegistryDB has not been implemented for this database type");
    }
    
    /**
     * Database type specific factory
     * @param databaseType the type of database to create a factory for
     * @return DatabaseFactory
     */
    public static DatabaseFactory getDatabaseFactory(DatabaseType databaseType) {
        
        // A null databaseType makes this switch throw NullPointerException itself, before any case
        // is tried.
        switch (databaseType) {
            case SQLITE:
                return new SQLiteDBFactory();
            case MSSQL:
                return new MSSQLDBFactory();
        }
        
        // Reached only by a DatabaseType constant with no case above, so each new constant needs
        // its own case.
        throw new NullPointerException("No database implementation found");
    }
}
