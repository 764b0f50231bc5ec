package com.nordedex.connected.dc.compactor;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * Holds a single JDBC connection to SQL Server. The connection opens on first use and stays open
 * until closeConnection.
 */
public class DataCenterDatabaseServer {
    private static Logger logger = Logger.getLogger(DataCenterDatabaseServer.class);
    private String strServerName = "";
    /**
     * Default SQL Server port; the four-argument constructor passes the same value explicitly.
     */
    private String strServerPort = "1433";
    private String strServerDatabase = "";
    private String strServerUser = "";
    private String strServerPassword = "";

    // Constant
    private final String strServerUrl = "jdbc:sqlserver://";
    private boolean isConnected = false;

    // SQL
    private Connection sqlConnection = null;

    // Manual or automatic connection management
    private boolean bManualConnection = false;

    /**
     * Constructor
     *
     * @param newServerName
     * @param newServerDatabase
     * @param newServerUser
     * @param newServerPassword
     */
    public DataCenterDatabaseServer(String newServerName, String newServerDatabase, String newServerUser, String newServerPassword) {
        this(newServerName, newServerDatabase, newServerUser, newServerPassword, "1433");
    }

    public DataCenterDatabaseServer(String newServerName, String newServerDatabase, String newServerUser, String newServerPassword, String newServerPort) {
        this.strServerName = newServerName;
        this.strServerDatabase = newServerDatabase;
        this.strServerUser = newServerUser;
        this.strServerPassword = newServerPassword;
        this.strServerPort = newServerPort;
    }

    /**
     * Private Method to generate Connection URL with username and password to
     * database<br />
     * To generate proper connection URL, following parameters required.<br />
     * <ul><li>strServerName</li><li>strServerPort</li> <li>strServerDatabase
     * </li> <li>strServerUser</li> <li>strServerPassword</li></ul>
     *
     * @return String form of full connection URL
     */
    private String getConnectionUrl() {
        logger.info("Generating connection url");
        logger.info("Database server HostName is:" + strServerName);
        logger.info("Database server  Port is:" + strServerPort);
        logger.info("Database Name is:" + strServerDatabase);
        logger.info("Database User Name is:" + strServerUser);
        logger.info("Database User Password is:********");

        // Generate complete url
        String strFullUrl = strServerUrl + strServerName + ":" + strServerPort + ";" +  "DatabaseName=" + strServerDatabase + ";" +
                "user=" + strServerUser + ";" + "password=" + strServerPassword;
        // The logged url hides the password
        String strLoggedUrl = strServerUrl + strServerName + ":" + strServerPort + ";" +  "DatabaseName=" + strServerDatabase + ";" +
                "user=" + strServerUser + ";" + "password=********";
        logger.info("Generated connection url is" + strLoggedUrl);
        return strFullUrl;
    }

    /**
     * Public Method to get Connection URL to database
     */
    public final boolean getConnection() {
    	try {
    		// Load the JDBC driver
			 Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			
			 //Checking Driver 
			 logger.info("Checking the loaded SQLServerDriver:");
			 listJDBCDrivers();

			 // Connects only when no connection is open; otherwise the existing one is reused.
			 if (sqlConnection == null || (!isConnected)) {
    			Connection con = DriverManager.getConnection(getConnectionUrl());
    			if (con != null) {
            		logger.info("SqlConnection is established with Server:" + strServerName + " Database:" + strServerDatabase);
            		sqlConnection = con;
            		isConnected = true;
    			}
			 }
			 
    	} catch (ClassNotFoundException e){
			logger.error("STATUS:ERROR-Please check JDBC Driver.");
    	} catch (SQLException e) {
    		logger.error("STATUS:ERROR-Exception in getConnection");
    	}
        // Exceptions are logged without their message. The result is the current flag, so an
        // earlier open connection still reports true.
        return isConnected;
    }

    /**
     * Return SqlServerConnctionobject from connection URL, Username, and
     * Password
     *
     * @return SqlServerConnctionobject, Null if not connected
     */
    public final Connection getJDBCConnection() {
		// Returns null when connecting fails. The returned connection is shared; close it through
		// closeConnection so isConnected stays in step.
		if (getConnection()) {
        	return sqlConnection;
    	}
        return null;
    }

    /**
     * Set Manual Connection
     *
     * @param manualConnection will set manual connection fo afterwards
     */
    public final void setManualConnection(boolean manualConnection) {
    	bManualConnection = manualConnection;
    }

    /**
     * Execute Query, connecting first if no connection is open. The
     * connection remains open afterwards.
     *
     * @param strQuery
     * @return query result set, null on failure
     */
    public final ResultSet executeSelectQuery(String strQuery) {
    	ResultSet sqlServerResults = null;
    	try {
    		//To execute Select Query, connection is required.
    		if (isConnected || getConnection()) {
        		// Execute the query
        		PreparedStatement stmt = sqlConnection.prepareStatement(strQuery,ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
        		logger.info("Executing sql query:'" +strQuery + "'");
        		sqlServerResults = stmt.executeQuery();
    		}
    	} catch (SQLException e) {
        	logger.info("ERROR: Exception in executeSelectQuery.");
    	}
    	// Null when the query fails or no connection could be opened.
    	return sqlServerResults;
    }

    /**
     * Execute Update Query, connecting first if no connection is open. The
     * connection remains open afterwards.
     *
     * @param strQuery
     * @return Number of rows updated by query, -1 on failure
     */
    public final int executeUpdateQuery(String strQuery) {
    	// -1 marks failure and is distinct from 0 rows updated.
    	int iRowCnt = -1;
    	try {
        	//To execute Update Query, connection is required.
    		if (isConnected || getConnection()) {
        		// Execute the query
        		try (PreparedStatement stmt = sqlConnection.prepareStatement(strQuery)) {
        			logger.info("Executing update query:'" +strQuery + "'" );
        			iRowCnt = stmt.executeUpdate();
        			logger.info(iRowCnt  + " rows updated/modified");
        		}
        	}
    	} catch (SQLException e){
    		logger.info("ERROR: Exception in executeUpdateQuery.");
    	}
    	return iRowCnt;
    }

    /**
     * This Method will be called at the of the method which has open
     * connection to close connection
     */
    public final void closeConnection() {
        try {
            // Resetting the flag makes the next query open a new connection.
            if ((sqlConnection != null) && (isConnected)) {
            	sqlConnection.close();
            	isConnected = false;
        		logger.info("Connection is closed.");
            }
        } catch (Exception e) {
        	logger.info("ERROR: Exception in closeConnection.");
        }
    }

    /**
     * Logs every registered driver class, so the log shows whether SQLServerDriver loaded.
     */
    private static void listJDBCDrivers() {
		try {
			Enumeration<Driver> driverList = DriverManager.getDrivers();
			while(driverList.hasMoreElements()) {
		        Driver driverClass = driverList.nextElement();
		        logger.info("   " +driverClass.getClass().getName());
			}
		} catch (Exception e) {
			logger.error("Exception: " + e.getMessage());
		}
    }
    
	public String getStrServerName() {
		return strServerName;
	}
	
	public void setStrServeUser(String serverUser) {
		this.strServerUser = serverUser;
	}
	
	public String getStrServerUser() {
		return strServerUser;
	}
	public void setStrServePassword(String serverPassword) {
		this.strServerPassword = serverPassword;
	}
	
	public String getStrServerPassword() {
		return strServerPassword;
	}    
}
