package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServer;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class maps a row in the SymLink table.
 */
public final class Symlink
{
    private static Logger logger = Logger.getLogger("com.nordedex.connected.database.Symlink");

    /**
     * Column value
     */
    private String account = "";
    
    /**
     * Column value
     */
    private String linkFileName = "";
    
    /**
     * Constructor.
     */   
    private Symlink()
    {
    }
    
    /**
     * Constructor with values from the 
     * ResultSet based on the query executed
     * in this class.
     */
    private Symlink( final ResultSet rs)
    {
    	// If a getString throws, fields already read keep their values and the rest stay empty
    	// strings. A SQL NULL column comes back as null and replaces the empty default.
    	try
    	{	
    		account = rs.getString("account");
    		linkFileName = rs.getString("linkFileName");
    	}
    	catch( final SQLException sql)
    	{
    		final String uniqueMessage = "FAIL: Exception in Symlink (ResultSet) : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
			logger.error(errorMessage);
			assert(false) : errorMessage;
    	}
    }
    
    /**
 	 * Executes a query for the given account, link file name and path.
 	 * Asserts if there is a problem in query execution,
 	 * otherwise returns the instance of newly constructed
 	 * Symlink object fetched from the query.
 	 * 
 	 * @param sAccountNumber String representing Account number  
 	 * @param sLinkFileName  String representing the link file name
 	 * @param sFullPath      String representing the link path name
 	 * @return Newly constructed Symlink object, or null if no row matches.
 	 */
    public static Symlink getSymlink( final String sAccountNumber, final String sLinkFileName, final String sFullPath)
    {
    	ResultSet rs = null;
    	Symlink row = null;
        // The path is matched by name through PathNames, so every path id with that name
        // qualifies. Only the first returned row is used.
        String strQuery = "select * from SymLink where Account = '" + escapeLiteral(sAccountNumber) + "' and linkFileName='" + escapeLiteral(sLinkFileName) + "' and linkPathId in (select nameid from PathNames where Name='" + escapeLiteral(sFullPath) + "')";
        
        try
        {
            // A new SqlServer is made per call and pointed at the Directory database before
            // connecting.
            final SqlServer sql = new SqlServer();
                        
            sql.setDatabase("Directory");
            // When no connection opens, nothing is logged and null is returned.
            if( sql.getConnection() ) 
            {            	
                rs = sql.sqlQueryResultSet( strQuery );
                if(rs.next())
                {
                    row = new Symlink(rs);
                }
                sql.close();
            }
        }
        catch( final SQLException e )
        {
            final String uniqueMessage = "FAIL: Exception in getSymlink : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert(false) : errorMessage;
        }     
  
        return row;
    }

    private static String escapeLiteral(final String value)
    {
        return String.valueOf(value).replace("'", "''");
    }
     
  }
