package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * The Class CustomerMT.
 */
public class CustomerMT {

    /** The logger. */
    private final Logger logger = Logger
	    .getLogger("com.nordedex.connected.database.CustomerMT");

    /** The database. */
    private final String database = "Registry";

    /** The sql. */
    private SqlServerMT sql;

    /**
     * Instantiates a new customer mt.
     * 
     * @param serverName the server name
     * @param serverUser the server user
     * @param serverPassword the server password
     */
    public CustomerMT(final String serverName, final String serverUser,
	    final String serverPassword) {
	// Every query from this object goes to the "Registry" database on the given server, through
	// this one SqlServerMT instance.
	this.sql = new SqlServerMT(serverName, this.database, serverUser,
	    serverPassword);
    }

    /**
     * Gets the checks if is locked.
     * 
     * @param account the account
     * @return the checks if is locked
     */
    public final boolean getIsLocked(final String account) {
	// The account is inserted bare, not quoted, so it must be a numeric string.
	final String query = "Select isLocked from Customer where account="
	    + account;
	// Stays false when there is no connection, no matching row, or an SQLException, so false also
	// covers "not found".
	boolean bIsLocked = false;
	try {
	    if (this.sql.getConnection()) {
		final ResultSet rs = this.sql.executeSelectQuery(query);
		if (rs.next()) {
		    bIsLocked = rs.getBoolean(1);
		    this.logger.debug("isLocked:" + bIsLocked);
		} else {
		    this.logger.error("Account not found in Customer table");
		}
		rs.close();
	    } else {
		this.logger.error("Unable to establish connection");
	    }
	} catch (SQLException e) {
	    final String uniqueMessage = "FAIL: Exception in getIsLocked : ";
	    final String errorMessage = Utility
		.getErrorMessageWithStackTrace(uniqueMessage, e);
	    this.logger.error(errorMessage);
	    // With assertions enabled (-ea) a query failure throws AssertionError; without them the
	    // method returns false.
	    assert false : errorMessage;
	} 
	return bIsLocked;
    }

    /**
     * Sets the expiration rules.
     * 
     * @param iCanceledAccount the i canceled account
     * @param iDeletedRevs the i deleted revs
     * @param iExcludedRevs the i excluded revs
     * @param iOldRevs the i old revs
     * @param iRecentRevs the i recent revs
     * @param iCommunityId the i community id
     * @return true, if successful
     */
    public final boolean setExpirationRules(final int iCanceledAccount,
	final int iDeletedRevs, final int iExcludedRevs, final int iOldRevs,
	final int iRecentRevs, final int iCommunityId) {
	boolean bResult = false;
	final String strQuery = "update ExpireRules set RecentRevs="
	    + iRecentRevs + ", OldRevs=" + iOldRevs + ", DeletedRevs="
	    + iDeletedRevs + ",ExcludedRevs= " + iExcludedRevs
	    + ",CanceledAccounts=" + iCanceledAccount
	    + " where CommunityId = " + iCommunityId;
	if (this.sql.getConnection()) {
	    final int iRowCnt = this.sql.executeUpdateQuery(strQuery);
	    // Success means exactly one row changed; no matching CommunityId, or several matches, both
	    // give false.
	    if (iRowCnt == 1) {
		bResult = true;
	    }
	}
	return bResult;
    }

    /**
     * Sets the expiration rules.
     * 
     * @param iCanceledAccount the i canceled account
     * @param iDeletedRevs the i deleted revs
     * @param iExcludedRevs the i excluded revs
     * @param iOldRevs the i old revs
     * @param iRecentRevs the i recent revs
     * @return true, if successful
     */
    public final boolean setExpirationRules(final int iCanceledAccount,
	final int iDeletedRevs, final int iExcludedRevs, final int iOldRevs,
	final int iRecentRevs) {
	// Uses CommunityId -1, so only the row stored with that id is updated.
	return this.setExpirationRules(iCanceledAccount, iDeletedRevs,
	    iExcludedRevs, iOldRevs, iRecentRevs, -1);
    }

    /**
     * Gets the delete date.
     * 
     * @param account the account
     * @return the delete date
     */
    public final Timestamp getDeleteDate(final String account) {
	ResultSet rs = null;
	Timestamp strDeletedate = null;
	final String strQuery = "select deletedate from Customer where account="
	    + account;

	try {
	    if (this.sql.getConnection()) {
		rs = this.sql.executeSelectQuery(strQuery);
		if (rs.next()) {
		    strDeletedate = rs.getTimestamp(1);
		}
		rs.close();

	    } else {
		this.logger.error("Unable to establish connection");
	    }
	} catch (SQLException sql) {
	    final String uniqueMessage = "FAIL: Exception in getDeleteDate : ";
	    final String errorMessage = Utility
		.getErrorMessageWithStackTrace(uniqueMessage, sql);
	    this.logger.error(errorMessage);
	    assert false : errorMessage;
	    return strDeletedate;
	} finally {
	    // Runs on every path, including the return inside the catch block.
	    this.sql.closeConnection();
	}
	// Null when there is no connection, no matching account, or the column holds NULL.
	return strDeletedate;
    }
}
