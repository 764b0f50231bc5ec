/*
 * Reads and writes the dnsname and ipaddress columns of Registry's serverInterface rows keyed by
 * ServerId. Every method follows the same cycle: open a connection, run one statement, close the
 * connection in finally, so calls share no open connection and their order does not matter. Both
 * readers return the first matching row's value or null, and both writers return a boolean. Ids
 * and values pass through quote doubling before they are spliced into the SQL text.
 */
package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ServerInterface
{		
	private final SqlServerMT iSql;

	private final String database = "Registry";

	private static Logger logger = Logger.getLogger("com.nordedex.connected.database.ServerInterface");

	public ServerInterface(String serverName, String serverUser, String serverPassword)
	{
		iSql = new SqlServerMT(serverName, database, serverUser, serverPassword);
	}
	
	/**
	 * Null also results when getConnection reports false, which is only logged, or when an
	 * SQLException is caught with assertions off, since the assert then does nothing.
	 */
	public final String getdnsName(String serverId)
	{
		ResultSet rs = null;
		String strDNSName = null; 
		String strQuery = "select dnsname from registry.dbo.serverInterface where ServerId='" + escapeLiteral(serverId) + "'";
		try
		{ 
			if (iSql.getConnection()){
				rs = iSql.executeSelectQuery(strQuery);
				if (rs.next())
				{
					strDNSName = rs.getString(1);
				}			
				rs.close();
			}else{
				logger.error("Unable to establish connection");				
			}
		}
		catch (SQLException sql)
		{
			final String uniqueMessage = "FAIL: Exception in getDNSName : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
			logger.error(errorMessage);
			assert (false) : errorMessage;
		} 
		finally
		{
			iSql.closeConnection();
		}		
		
		return strDNSName;		
	}
	
	
	/**
	 * If several interfaces share one ServerId, only the first row the driver returns is read,
	 * because the query sets no order.
	 */
	public final String getIPAddr(String serverId)
	{
		ResultSet rs = null;
		String strServerId = null; 
		String strQuery = "select ipaddress from registry.dbo.serverInterface where ServerId='" + escapeLiteral(serverId) + "'";
		try
		{ 
			if (iSql.getConnection()){				
				rs = iSql.executeSelectQuery(strQuery);				
				
				if (rs.next())
				{
					strServerId = rs.getString(1);
				}			
				rs.close();
			}else{
				logger.error("Unable to establish connection");				
			}
		}
		catch (SQLException sql)
		{
			final String uniqueMessage = "FAIL: Exception in getIPAddr : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
			logger.error(errorMessage);
			assert (false) : errorMessage;
		} 
		finally
		{
			iSql.closeConnection();
		}		
		
		return strServerId;		
	}
	
	/**
	 * Sets ipaddress on every row with the given serverid.
	 */
	public final boolean updateServerInterfaceIP(String serverId, String value)
	{
		boolean bResult = false;

		String strQuery = "update registry.dbo.serverInterface set ipaddress='" + escapeLiteral(value) +
		"' where serverid='" + escapeLiteral(serverId) + "'";
		
		try
		{
			if (iSql.getConnection()){
				
				int iRowCnt = iSql.executeUpdateQuery(strQuery);

				// Any non-negative count counts as success, so an update matching 0 rows still
				// returns true; false comes only from a failed connection or a caught exception.
				if (iRowCnt >= 0)
				{
					bResult = true;
				}
			}else{
				logger.error("Unable to establish connection");				
			}
		
		}
		catch (Exception e)
		{
			final String uniqueMessage = "FAIL: Exception in updateServerInterfaceIP : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert (false) : errorMessage;
		}
		finally
		{
			iSql.closeConnection();
		}
		return bResult;
	}
	
	/**
	 * Same flow as updateServerInterfaceIP but for dnsName; because it catches Exception rather
	 * than SQLException, runtime errors from the wrapper also end as a logged false.
	 */
	public final boolean updateServerInterfaceDNSName(String serverId, String value)
	{
		boolean bResult = false;

		String strQuery = "update registry.dbo.serverInterface set dnsName='" + escapeLiteral(value) +
		"' where serverid='" + escapeLiteral(serverId) + "'";
		
		try
		{
			if (iSql.getConnection()){
				
				int iRowCnt = iSql.executeUpdateQuery(strQuery);

				if (iRowCnt >= 0)
				{
					bResult = true;
				}
			}else{
				logger.error("Unable to establish connection");				
			}
		
		}
		catch (Exception e)
		{
			final String uniqueMessage = "FAIL: Exception in updateServerInterfaceDNSName : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert (false) : errorMessage;
		}
		finally
		{
			iSql.closeConnection();
		}
		return bResult;
	}

	private static String escapeLiteral(final String value)
	{
		return String.valueOf(value).replace("'", "''");
	}
}
