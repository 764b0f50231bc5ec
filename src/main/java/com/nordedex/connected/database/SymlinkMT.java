package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SymlinkMT
{
    private final Logger logger = Logger.getLogger("com.nordedex.connected.database.SymlinkMT");
    
    private final String database = "Directory";

    private final SqlServerMT sql;
    
    public SymlinkMT(final String serverName, final String serverUser, final String serverPassword)
    {
    	this.sql = new SqlServerMT(serverName, database, serverUser, serverPassword);
    }
    /**
 	 * Checks the symlink table for a row matching the given values.
 	 * Asserts if there is a problem in query execution.
 	 * 
 	 * @param account String representing Account number  
 	 * @param linkFileName String representing the link file name
 	 * @param linkPath String representing directory path specific to a given account
 	 * @return true when there is no match in the symlink table corresponding to the field values set, false if it exists. 
 	 */

    public final boolean isEmpty(final String account, final String linkFileName, final String linkPath)
	{
		// Starts true, so a failed connection or a query error also reports empty.
		boolean bResult = true;
		ResultSet rs = null;
		
		// Only whether a row exists matters here. Neither top 1 nor the ordering by LinkTdate
		// changes the result.
		String strQuery = "select top 1 * from Symlink, Pathnames where account='" + escapeLiteral(account) + "' and linkFilename='" + escapeLiteral(linkFileName) + "' and name='" 
		+ escapeLiteral(linkPath) + "' and Symlink.linkPathid=pathnames.nameid order by LinkTdate desc";
		
		try
		{
			if (sql.getConnection())
			{
				rs = sql.executeSelectQuery(strQuery);					
				
				if (rs.next())
				{
					bResult = false;
				}					
			}				
		}
		catch (SQLException e)
		{			
			final String uniqueMessage = "FAIL: Exception in isEmpty : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert(false) : errorMessage;
		}
		finally
		{
			sql.closeConnection();
		}
		
		return bResult;
	}

	/**
	 * Doubles single quotes, e.g. it's becomes it''s. A null value is sent as the text null.
	 */
	private static String escapeLiteral(final String value)
	{
		return String.valueOf(value).replace("'", "''");
	}
}
