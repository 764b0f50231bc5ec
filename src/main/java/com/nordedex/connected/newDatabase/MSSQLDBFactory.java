/*
 * Supplies the SQL Server versions of the directory and registry stores. Each is built on a
 * connection obtained through DatabaseHelper from this class's driver and subprotocol constants.
 * Asking it for an agent store falls through to the base class, which throws
 * UnsupportedOperationException.
 */
package com.nordedex.connected.newDatabase;

import com.nordedex.connected.newDatabase.directory.DirectoryDB;
import com.nordedex.connected.newDatabase.directory.DirectoryMSSQLDB;
import com.nordedex.connected.newDatabase.registry.RegistryDB;
import com.nordedex.connected.newDatabase.registry.RegistryMSSQLDB;
import com.nordedex.util.database.DatabaseHelper;

import java.sql.Connection;

public class MSSQLDBFactory extends DatabaseFactory {
    
    private static final String DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    private static final String SUBPROTOCOL = "sqlserver://";
    
    @Override
    public DirectoryDB getDirectoryDB(String resource, String user, String password) {
        // Every call requests a new connection instead of reusing one, since the factory keeps no
        // state.
        return new DirectoryMSSQLDB(createConnection(resource, user, password));
    }
    
    @Override
    public RegistryDB getRegistryDB(String resource, String user, String password) {
        return new RegistryMSSQLDB (createConnection(resource, user, password));
    }
    
    /**
     * This is public and static so callers can get a connection with the same driver and
     * subprotocol without a factory instance.
     */
    public static Connection createConnection(String resource, String user, String password) {
        return DatabaseHelper.getJDBCConnection(DRIVER, SUBPROTOCOL, resource, user, password);
    }
    
    public static void closeConnection(Connection con) {
        DatabaseHelper.closeConnection(con);
    }
}
