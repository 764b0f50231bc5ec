package com.nordedex.connected;

import com.nordedex.util.ConnectedSettings;
import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 *Class to fetch ServerID for a backup from Registry database
 */
public final class IndexServerHelper {
    
	/**
	 * Only static members are used, so the class is never instantiated.
	 */
	private IndexServerHelper(){
		
	}
	/**
	 * Registry Primary Server
	 */
    private static String registryPrimaryServer = System.getProperty("imd.cb.dc.RegistryPrimaryServer");
  
    /**
     * SQL password
     */
	private static String sqlpwd = System.getProperty("imd.cb.SQLServer.password");
	
	/**
	 * SQL User
	 */
	private static String sqluser = System.getProperty("imd.cb.SQLServer.user");
	
	private static Logger logger = Logger.getLogger("com.nordedex.connected.IndexServerHelper");
	/**
	 * To get the ServerID
	 * @param isPrimary flag to indicate whether the backup is Primary
	 * @return ServerID of the backup
	 */
	public static int getServerId(boolean isPrimary){
		String tmpPrimaryServer = "";
		String tmpSecondaryServer = "";
		int serverId = -1;
		ConnectedSettings conset = new ConnectedSettings();
		tmpPrimaryServer = conset.getPrimaryServer();
		// Keeps only the text before the first dot of each server name (a name without a dot
		// stays whole). Both names are cut even though only one is used.
		tmpPrimaryServer = tmpPrimaryServer.split("\\.", 2)[0];
		tmpSecondaryServer = conset.getSecondaryServer();
		tmpSecondaryServer = tmpSecondaryServer.split("\\.", 2)[0];
		
		SqlServerMT sqlServerMT = new SqlServerMT(registryPrimaryServer, "Registry", sqluser, sqlpwd);
		ResultSet rsgetServerID;
		String sqlGetServerID = "select serverid from SERVER where servername='";
		
		
		if(isPrimary==true){
			sqlGetServerID = sqlGetServerID + tmpPrimaryServer.replace("'", "''") + "'";
		}else{
			sqlGetServerID = sqlGetServerID + tmpSecondaryServer.replace("'", "''") + "'";
		}

		try {
			// what happen on failover?
			rsgetServerID = sqlServerMT.executeSelectQuery(sqlGetServerID);

			// Returns -1 both when no SERVER row matches and when the query fails, so -1 means "no
			// id".
			if(rsgetServerID.next()) {
				// JDBC matches column labels without regard to case, so "ServerId" reads the
				// serverid column.
				serverId = rsgetServerID.getInt("ServerId");
				return serverId;
			}
			else{
				return -1;
			}
		} catch (SQLException e) {
			String uniqueMessage = "FAIL: Exception in getServerId : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,e);
			logger.error(errorMessage);
			assert false: errorMessage;
			return -1;
		} 
		
	}
	
	
	

}
