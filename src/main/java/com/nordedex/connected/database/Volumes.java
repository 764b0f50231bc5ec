/*
 * Maps a volume id in the Directory database to its LocalPath, opening a connection, running one
 * select and closing the connection in finally on each call. Returns null when no row matches, the
 * connection fails, or a caught SQLException is not turned into an AssertionError.
 */
package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class Volumes
{		
	private static Logger logger = Logger.getLogger("com.nordedex.connected.database.Volumes");

	private final SqlServerMT iSql;

	private final String database = "Directory";


	public Volumes(final String serverName, final String serverUser, final String serverPassword)
	{
		iSql = new SqlServerMT(serverName, database, serverUser, serverPassword);
	}
	
	public String getCustomerDrive(final int volumeId)
	{
		ResultSet rs = null;
		String strCustomerDrive = null; 
		// The int is printed between quotes, so 7 becomes id='7'; an int holds no quote, so no
		// doubling is done.
		String strQuery = "select LocalPath from directory.dbo.volumes where id='" + volumeId + "'";
		try
		{ 
			if (iSql.getConnection()){
				
				rs = iSql.executeSelectQuery(strQuery);
				if (rs.next())
				{
					strCustomerDrive = rs.getString(1);
				}			
				rs.close();
			}else{
				logger.error("Unable to establish connection");				
			}
		}
		catch (SQLException sql)
		{
			final String uniqueMessage = "FAIL: Exception in getCustomerDrive : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
			logger.error(errorMessage);
			assert (false) : errorMessage;
		} 
		finally
		{
			iSql.closeConnection();
		}		
		
		return strCustomerDrive;		
	}
}
