/*
 * Checks whether the agentfileset table in the Registry database holds any row for a name and
 * version pair, opening a connection per call and closing it in a finally block.
 */
package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class AgentFileset 
{
	private final Logger logger = Logger.getLogger("com.nordedex.connected.database.AgentFileset");
    private final SqlServerMT sql;
    private final String database = "Registry";
	
	public AgentFileset(String ServerName, String ServerUser, String ServerPassword)
	{
		sql = new SqlServerMT(ServerName, database, ServerUser, ServerPassword);
	}
	
	public final boolean isAgentFilesetEmpty(String name, String version)
	{
		// Starts false, so a failed connection or a caught SQLException reports not empty.
		boolean bResult = false;
		ResultSet rs = null;
		// Both values go inside single quotes, e.g. name "agent" and version "2" give
		// "Name='agent' and Version='2'".
		String strQuery = "select * from agentfileset where Name='" + name + "' and Version='" + version + "'";
			
		try 
		{
			if (sql.getConnection()) 
			{
				rs = sql.executeSelectQuery(strQuery);
				/* Empty when no row matches */
				if (!rs.next()) 
				{
					bResult = true;
				}
			}
		} 
		catch (SQLException e)
		{
			String uniqueMessage = "FAIL: Exception in isArchiveReplicationQueueEmpty : ";
			String errorMessage =  Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error (errorMessage);	
			// Throws only when assertions are enabled; otherwise false is returned.
			assert false : errorMessage;
		}
		finally
		{
			sql.closeConnection();
		}
		
		return bResult;
	}
}
