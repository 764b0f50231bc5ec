/*
 * Checks Compactor.setExpirationRules and Customer.getlatestIsLockFlag, which locate their
 * database through system properties. The test points those properties at a freshly named server
 * and seeds ExpireRules and Customer through its own query helper. It reads the written rules and
 * the lock flag back, then clears the properties.
 */
package com.nordedex.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordedex.connected.database.Customer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** Job D4 through the older, system-property driven Compactor and Customer, on the SQL Server stand-in. */
public class CompactorTest {
	/**
	 * The nanoTime suffix makes the server name unique, so rows seeded by other runs cannot be
	 * read here.
	 */
	private static final String SERVER = "compactor-dc" + System.nanoTime();

	/**
	 * Runs one statement on the named database and returns null when it yields no result set.
	 * Otherwise it returns the first row's first column, or its first four columns joined by
	 * commas when there is more than one column.
	 */
	private static String query(String db, String sql) throws Exception {
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		try (Connection c = DriverManager.getConnection("jdbc:sqlserver://" + SERVER + ";DatabaseName=" + db, "u", "p");
				Statement st = c.createStatement()) {
			if (!st.execute(sql)) {
				return null;
			}
			ResultSet rs = st.getResultSet();
			rs.next();
			return rs.getString(1) + (rs.getMetaData().getColumnCount() > 1 ? "," + rs.getString(2) + "," + rs.getString(3) + "," + rs.getString(4) : "");
		}
	}

	/** The expiry rules are written and the lock flag read back as a Customer row. */
	@Test
	public void expirationRulesAndLockFlag() throws Exception {
		System.setProperty("imd.cb.dc.PrimaryServer", SERVER);
		System.setProperty("imd.cb.dc.configuration.standAlone", "1");
		try {
			query("Registry", "insert into ExpireRules (CommunityId, RecentRevs, OldRevs, DeletedRevs, ExcludedRevs, CanceledAccounts) values (-1, 0, 0, 0, 0, 0)");
			query("Registry", "insert into Customer (Account, IsLocked, FirstName) values (55, 1, 'Ann')");
			// Reading the columns back in the order CanceledAccounts, DeletedRevs, ExcludedRevs,
			// OldRevs gives "1,2,3,4", so the four arguments fill those columns in that order.
			assertTrue(Compactor.setExpirationRules(1, 2, 3, 4));
			assertEquals("1,2,3,4", query("Registry", "select CanceledAccounts, DeletedRevs, ExcludedRevs, OldRevs from ExpireRules"));
			Customer row = Customer.getlatestIsLockFlag("55");
			assertTrue(row.isIsLock());
			assertEquals("Ann", row.getFirstName());
			// The flag is read fresh on each call, so the update shows up as unlocked.
			query("Registry", "update Customer set IsLocked = 0 where Account = 55");
			assertFalse(Customer.getlatestIsLockFlag("55").isIsLock());
		} finally {
			System.clearProperty("imd.cb.dc.PrimaryServer");
			System.clearProperty("imd.cb.dc.configuration.standAlone");
		}
	}
}
