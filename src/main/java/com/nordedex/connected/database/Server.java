/*
 * Looks up a server's name in the Registry database by id: each call opens a connection through
 * the wrapper, runs one select and closes the connection in finally. Primary and secondary are the
 * fixed ids "1" and "2" fed to the same lookup.
 */
package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class Server
{		
	private final SqlServerMT iSql;

	private final String database = "Registry";

	private static Logger logger = Logger.getLogger("com.nordedex.connected.database.Server");

	public Server(String serverName, String serverUser, String serverPassword)
	{
		iSql = new SqlServerMT(serverName, database, serverUser, serverPassword);
	}
	
	/**
	 * Returns the first row's ServerName, or null when no row matches, the connection fails, or an
	 * SQLException is caught with assertions disabled.
	 */
	public final String getServerName(String serverId)
	{
		ResultSet rs = null;
		String strServerName = null; 
		String strQuery = "select ServerName from registry.dbo.server where ServerId='" + escapeLiteral(serverId) + "'";
		try
		{ 
			if (iSql.getConnection()){
				
				rs = iSql.executeSelectQuery(strQuery);
				if (rs.next())
				{
					strServerName = rs.getString(1);
				}			
				rs.close();
			}else{
				logger.error("Unable to establish connection");				
			}
		}
		catch (SQLException sql)
		{
			final String uniqueMessage = "FAIL: Exception in getServerName : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
			logger.error(errorMessage);
			assert (false) : errorMessage;
		} 
		finally
		{
			iSql.closeConnection();
		}		
		
		return strServerName;		
	}

	public final String getPrimaryServerName()
	{
		return this.getServerName("1");
	}

	public final String getSecondaryServerName()
	{
		return this.getServerName("2");
	}

	/**
	 * Doubles each single quote so O'Brien becomes O''Brien inside the literal; a null id becomes
	 * the text "null".
	 */
	private static String escapeLiteral(final String value)
	{
		return String.valueOf(value).replace("'", "''");
	}
}
