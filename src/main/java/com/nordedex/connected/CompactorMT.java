package com.nordedex.connected;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;
import com.nordedex.util.microsoft.Win32;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 *class For Compactor Multi Tenancy
 */
public class CompactorMT {

    /** Logger instance. */
    private final Logger logger = Logger.getLogger("com.nordedex.connected.CompactorMT");

    /** Name of the directory database. */
    private final String databaseName = "Directory";
   
    /** Instance of the SqlServer object. */
	private SqlServerMT sqlServer ;

	/**
	 * Constructor
	 * @param serverName SQL server name
	 * @param serverUser SQL server user
	 * @param serverPasswd SQL server password
	 */
    public CompactorMT(String serverName,String serverUser,String serverPasswd) {

    	sqlServer = new SqlServerMT(serverName, databaseName, serverUser, serverPasswd);
        
    }
    
    /**
     * Writes 1 or 0 to the "testcompactor" value under SOFTWARE\Connected\Compactor on the machine
     * named by dcSysName, using the given credentials. The return value is the result of that
     * registry write.
     */
    public final boolean setTestCompactor(boolean bValue, String dcSysName, String dcSysDomain, String dcSysUser, String dcSysPass) {
        Win32 wDC = new Win32(dcSysName, dcSysDomain, dcSysUser, dcSysPass);
        int iValue = 0;
        if (bValue) {
            iValue = 1;
        }
        return wDC.putIntToRegistry("SOFTWARE\\Connected\\Compactor", "testcompactor", iValue);        
    }
    
    /**
     * Check the backups in the compaction log.
     *
     * @return the status of the latest backup accounts in the compaction log
     *         table. Returns null if no rows (i.e., no entries in the log).
     */
    public final String checkCompactionLogStatus(String backupAccount) {

        String status = null;

        // Single quotes are doubled so the account stays inside the SQL string literal.
        // String.valueOf turns a null account into the text "null" instead of throwing. TOP 1 with
        // StartTime desc returns only the newest log entry for the account.
        String strQuery =  "select TOP 1 Status from CompactionLog where account='"
            + String.valueOf(backupAccount).replace("'", "''") + "' order by StartTime desc" ;

        try {
        	if(sqlServer.getConnection()){
	            ResultSet rs = sqlServer.executeSelectQuery(strQuery);
	
	            if (rs.next()) {
	                status = rs.getString(1);
	            }
	
	            rs.close();
        	}else{
        		// A failed connection leaves status null, which is the same result as an account
        		// with no log rows.
        		logger.error("Error connecting to registry database!");
        	}
        } catch (SQLException sqle) {
        	String uniqueMessage = "FAIL: Exception in checkCompactionLogStatus : ";
        	String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,sqle);
        	logger.error(errorMessage);
            // This assert only fires when assertions are enabled. Otherwise the error is logged
            // and null is returned.
            assert false: errorMessage;
        }
        
        return status;
    }
    
    

    /**
     * Clear the CompactionAccountsQ and insert the specified backup account.
     *
     * @param sAccountNumber backup account number to insert
     * @return true if account inserted OK
     */
    public final boolean insertCompactionAccountQueue(String sAccountNumber) {
        boolean bResult = false;

        // The delete has no where clause, so it empties the whole queue, not just this account.
        // After a successful insert the queue holds exactly this one account.
        String strPreQuery = "delete CompactionAccountsQ";
        String strQuery = "insert into CompactionAccountsQ (Account,IsCommandLine) values( '" 
        		+ String.valueOf(sAccountNumber).replace("'", "''") + "', 1)";

        if(sqlServer.getConnection()){
        	sqlServer.executeUpdateQuery(strPreQuery);
        	int iRowCnt = sqlServer.executeUpdateQuery(strQuery); 
        	// Success means exactly one row was inserted. Without a connection, neither statement
        	// runs and the method returns false.
        	if (iRowCnt == 1){
        		bResult = true;
        	}
        }
        
        return bResult;
    }
    
    /**
     * Check if the CompactionAccountsQ is empty or not
     * @return boolean true when Q is empty
     */
    public final boolean isCompactionQEmpty(String account){

    	boolean bResult = true;
    	ResultSet rs = null;
        String strQuery = "select * from CompactionAccountsQ where account='"
        		+ String.valueOf(account).replace("'", "''") + "'";

        try {
        	if(sqlServer.getConnection()){
	            rs = sqlServer.executeSelectQuery(strQuery);
	            // True means no queue row exists for this account. A failed connection or an
	            // SQLException also leaves the default of true.
	            bResult = (rs.next()==false);
        	}
        } catch (SQLException sql) {
        	String uniqueMessage = "FAIL: Exception in isCompactionQEmpty : ";
        	String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage,sql);
        	logger.error(errorMessage);
            assert false: errorMessage;
        }
        return bResult;
    }

}
