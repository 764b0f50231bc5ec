/*
 * Static JDBC helpers that open a connection by loading a driver class and building a "jdbc:" URL,
 * build an SQL Server resource string, and close connections, statements and result sets without
 * throwing. Failures while opening are logged and rethrown unchecked. Failures while closing are
 * logged and returned as the driver's error code, with zero for a null argument or a clean close.
 * Every SQLException is logged through logSQLExceptionInfo.
 */
package com.nordedex.util.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Class is a utility class to hold database helper methods. For the time being all the helper methods are static which
 * allows class to be not instantiated and called as
 * {@link com.nordedex.util.database.DatabaseHelper DatabaseHelper}.method();
 */
public class DatabaseHelper {
    /**
     * Logger for this class.
     */
    private static final Logger logger = Logger.getLogger(DatabaseHelper.class);

    private static final String DEFAULT_MSSQL_PORT = "1433";

    public static Connection getJDBCConnection(String driver, String subProtocol, String resource,
                                               String user, String password) {
        Connection connection;

        try {
            // Load the driver
            Class.forName(driver);

            // Connect to the database
            String dbURL = "jdbc:" + subProtocol + resource;
            logger.debug("Creating connection: " + dbURL);
            if (user == null || password == null) {
                connection = DriverManager.getConnection(dbURL);
            } else {
                connection = DriverManager.getConnection(dbURL, user, password);
            }
        } catch (ClassNotFoundException cnfe) {
            logger.error("Could not load driver: " + driver);
            logger.error(cnfe.toString());
            // Checked exceptions are wrapped, so this method either returns a connection or
            // throws, and never returns null.
            throw new RuntimeException(cnfe);
        } catch (SQLException sqle) {
            logger.warn("Could not connect to " + resource);
            logSQLExceptionInfo(sqle);
            throw new RuntimeException(sqle);
        }

        return connection;
    }

    public static Connection getJDBCConnection(String driver, String subProtocol, String resource) {
        // Nulls select the credential-free DriverManager call.
        return getJDBCConnection(driver, subProtocol, resource, null, null);
    }

    public static String getMSSQLResourceString(String server, String port, String database) {
        // A null port falls back to 1433, e.g. ("db", null, "sales") gives
        // "db:1433;Database=sales".
        return server + ":" + (port == null ? DEFAULT_MSSQL_PORT : port) +
                ";Database=" + database;
    }

    /**
     * A zero result is not proof of a clean close, since a driver may report error code 0 in its
     * SQLException.
     */
    public static int closeConnection(Connection connection) {
        int sqlErrorCode = 0;

        if (connection != null) {
            // Close the connection
            try {
                connection.close();
            } catch (SQLException sqle) {
                logger.warn("Could not close connection");
                sqlErrorCode = logSQLExceptionInfo(sqle);
            }
        }

        return sqlErrorCode;
    }

    public static int closeStatement(Statement statement) {
        int sqlErrorCode = 0;

        if (statement != null) {
            // Close the statement
            try {
                statement.close();
            } catch (SQLException sqle) {
                logger.warn("Could not close statement");
                sqlErrorCode = logSQLExceptionInfo(sqle);
            }
        }

        return sqlErrorCode;
    }

    public static int closeResultSet(ResultSet resultSet) {
        int sqlErrorCode = 0;

        if (resultSet != null) {
            // Close the result set
            try {
                resultSet.close();
            } catch (SQLException sqle) {
                logger.warn("Could not close result set");
                sqlErrorCode = logSQLExceptionInfo(sqle);
            }
        }

        return sqlErrorCode;
    }

    /**
     * Logs at warn level and returns the vendor-specific error code for the close helpers to pass
     * back.
     */
    public static int logSQLExceptionInfo(SQLException sqle) {
        logger.warn(sqle.toString());
        logger.warn("SQL State: " + sqle.getSQLState());
        logger.warn("Error code: " + sqle.getErrorCode());

        return sqle.getErrorCode();
    }
}
