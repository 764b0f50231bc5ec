/*
 * Supplies only the SQLite agent store. Directory and registry requests fall through to the base
 * class, which throws UnsupportedOperationException.
 */
package com.nordedex.connected.newDatabase;

import com.nordedex.connected.newDatabase.agent.AgentDB;
import com.nordedex.connected.newDatabase.agent.AgentSQLiteDB;
import com.nordedex.util.database.DatabaseHelper;

import java.sql.Connection;

public class SQLiteDBFactory extends DatabaseFactory {
    
    private static final String DRIVER = "org.sqlite.JDBC";
    private static final String SUBPROTOCOL = "sqlite:";
    
    @Override
    public AgentDB getAgentDB(String resource, String user, String password) {
        // The user and password arguments are ignored, because the connection is opened from the
        // resource alone.
        return new AgentSQLiteDB(createConnection(resource));
    }
    
    /**
     * This calls the getJDBCConnection overload that takes no credentials.
     */
    public static Connection createConnection(String resource) {
        return DatabaseHelper.getJDBCConnection(DRIVER, SUBPROTOCOL, resource);
    }
    
    public static void closeConnection(Connection con) {
        DatabaseHelper.closeConnection(con);
    }
    
}
