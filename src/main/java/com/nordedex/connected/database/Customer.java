package com.nordedex.connected.database;

import com.nordedex.util.Utility;
import com.nordedex.util.database.SqlServer;
import com.nordedex.util.database.SqlServerMT;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class Customer {
	private static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
	private static Logger logger = Logger.getLogger("com.nordedex.connected.database.Customer");
	private String account = "";
	private boolean isLock;
	private String employeeID;
	private String firstName;
	private String middleName;
	private String lastName;
	private String address1;
	private String address2;
	private String address3;
	private String city;
	private String state;
	private String zip;
	private String country;
	private String companyName;
	private String department;
	private String location;
	private String mailStop;
	private String costCenter;
	private String telephone;
	private String extension;
	private String email;
	private static String StrPrimaryRegistryServer = System.getProperty("imd.cb.dc.RegistryPrimaryServer", "");
	private static String StrStandAlone = System.getProperty("imd.cb.dc.configuration.standAlone", "0");
	private static boolean bIsStandAlone = !(StrStandAlone.equals("0"));
	
	public final String getAccount() {
		return account;
	}
	public final void setAccount(String newAccount) {
		account = newAccount;
	}
	public final boolean isIsLock()
	{
		return isLock;
	}
	public final void setIsLock(boolean newLock)
	{
		isLock = newLock;
	}
	public final String getFirstName() {
		return firstName;
	}
	public final String getLastName() {
		return lastName;
	}
	public final String getMiddleName() {
		return middleName;
	}
	public final String getCountry() {
		return country;
	}
	public final String getAddress1() {
		return address1;
	}
	public final String getAddress2() {
		return address2;
	}
	public final String getAddress3() {
		return address3;
	}
	public final String getCompany() {
		return companyName;
	}
	public final String getDepartment() {
		return department;
	}
	public final String getLocation() {
		return location;
	}
	public final String getMailStop() {
		return mailStop;
	}
	public final String getCostCenter() {
		return costCenter;
	}
	public final String getEmployeeID() {
		return employeeID;
	}
	public final String getPhone() {
		return telephone;
	}
	public final String getEmail() {
		return email;
	}
	public final String getCity() {
		return city;
	}
	public final String getState() {
		return state;
	}
	public final String getPostalCode() {
		return zip;
	}
	public final String getExtension() {
		return extension;
	}	
	public Customer() {
		
	}
	public Customer(ResultSet rs) {
		try {
			isLock = rs.getBoolean("isLocked");
			employeeID = rs.getString("EmployeeID");
			firstName = rs.getString("FirstName");
		    middleName = rs.getString("MiddleName");
		    lastName = rs.getString("LastName");
		    address1 = rs.getString("Address1");
		    address2 = rs.getString("Address2");
		    address3 = rs.getString("Address3");
		    city = rs.getString("City");
		    state = rs.getString("State");
		    zip = rs.getString("Zip");
		    country = rs.getString("Country");
		    companyName = rs.getString("CompanyName");
		    department = rs.getString("Department");
		    location = rs.getString("Location");
		    mailStop = rs.getString("MailStop");
		    costCenter = rs.getString("CostCenter");
		    telephone = rs.getString("Telephone");
		    extension = rs.getString("Extension");
		    email = rs.getString("Email");
		}
		catch (SQLException sql ) {
			String uniqueMessage = "FAIL: Exception in Customer : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, sql);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
	}
	public static Customer getlatestIsLockFlag ( String sAccountNumber ) {
		ResultSet rs = null;
		Customer row = null;
		String strQuery = "Select EmployeeID, FirstName, MiddleName, LastName, " + 
						    "Address1, Address2, Address3, City, State, Zip, " +
						    "Country, CompanyName, Department, Location, MailStop, " +  
						    "CostCenter, Telephone, Extension,  Email, IsLocked " +
						    "From Customer Where Account = \'" + sAccountNumber + "\'";
		try {
			SqlServer sql;
			if (bIsStandAlone) { 
				sql = new SqlServer();
			} 
			else {
				sql = new SqlServer(StrPrimaryRegistryServer);
			}
			 
			sql.setDatabase("Registry");
			if ( sql.getConnection() ) {
				rs = sql.sqlQueryResultSet(strQuery);
				if (rs.next())
				{
					row = new Customer(rs);
				}
				
				sql.close();
			}
		}
		catch (SQLException e) {
			String uniqueMessage = "FAIL: Exception in getlatestIsLockFlag : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		return row;
	}
	
	public static Customer getCustomerData(String sAccountNumber) {
		ResultSet rs = null;
		Customer row = null;
		String strQuery = "Select EmployeeID, FirstName, MiddleName, LastName, " + 
						    "Address1, Address2, Address3, City, State, Zip, " +
						    "Country, CompanyName, Department, Location, MailStop, " +  
						    "CostCenter, Telephone, Extension,  Email, IsLocked " +
						    "From Customer Where Account = \'" + sAccountNumber + "\'";
		
		
		try {
			SqlServer sql;
			if (bIsStandAlone) { 
				sql = new SqlServer();
			} 
			else {
				sql = new SqlServer(StrPrimaryRegistryServer);
			}
			sql.setDatabase("Registry");
			if ( sql.getConnection() ) {
				rs = sql.sqlQueryResultSet(strQuery);
				if (rs.next())
				{
					row = new Customer(rs);
				}
				
				sql.close();
			}
		}
		catch (SQLException e) {
			String uniqueMessage = "FAIL: Exception in getCustomerData : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert false : errorMessage;
		}
		return row;
	}
	
	/**
	 * Insert the specified account into CompactionAccountsQ table.
	 * @param sAccountNumber account #
	 * @return true if the account was inserted false if not
	 */
	public static boolean insertCompactionAccountQueue( String sAccountNumber) { 
		boolean result = false;
		String strPreQuery = "delete CompactionAccountsQ where account=" + sAccountNumber;
		String strQuery = "insert into CompactionAccountsQ (Account,IsCommandLine) values( '" + sAccountNumber + "', 0)";

		SqlServer sql = new SqlServer();		
		sql.setDatabase("Directory");
		if (sql.getConnection()) {
			result = sql.sqlInsertRecord(strPreQuery);
			if (!result) { 
				sql.close();
				return false;
			}
			result = sql.sqlInsertRecord(strQuery);
			sql.close();
		} 
		return result;
	}
	
	/**
	 * Delete all accounts in CompactionAccountsQ table.
	 * 
	 * @return true if all records from CompactionAccountsQ were deleted or false if not
	 */
	public static boolean deleteCompactionAccountsQueue() {
		boolean rs = false;
		String strQuery = "delete from CompactionAccountsQ";		

		SqlServer sql = new SqlServer();		
		sql.setDatabase("Directory");
		if (sql.getConnection()) {
			rs = sql.sqlInsertRecord("delete from CompactionAccountsQ");
			sql.close();			
		} 
		return rs;
	}
	
	public static ArrayList<String> getActiveAccounts(String serverName, String serverUser, String serverPassword) {
		ArrayList<String> accounts = new ArrayList<String>();
		ResultSet rs = null;
		SqlServerMT iSql = new SqlServerMT(serverName, "Registry", serverUser, serverPassword);
		String strQuery = "Select Account From Customer Where Status = 'A'";
		try {
			if (iSql.getConnection()) {
				rs = iSql.executeSelectQuery(strQuery);
				while (rs.next()) {
					String account = rs.getString("account");
					accounts.add(account);
				}
				iSql.closeConnection();
			} 
			else {
				logger.error("Error connecting to registry database!");
			}
		} 
		catch (Exception e) {
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		return accounts;
	}
	
	public static int getAccountOSPlatform(String serverName, String serverUser, String serverPassword, String account) {
		ResultSet rs = null;
		SqlServerMT iSql = new SqlServerMT(serverName, "Registry", serverUser, serverPassword);
		String strQuery = "Select OSPlatform From Customer Where Account = " + account;
		try {
			if (iSql.getConnection()) {
				rs = iSql.executeSelectQuery(strQuery);
				if (rs.next()) {
					return rs.getInt("OSPlatform");
				}
			} 
			else {
				logger.error("Error connecting to registry database!");
			}
		} 
		catch (Exception e) {
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		finally {
			iSql.closeConnection();
		}
		return -1;
	}
	
	public static ArrayList<String> getRebasedAccounts(String serverName, String serverUser, String serverPassword) {
		ArrayList<String> accounts = new ArrayList<String>();
		ResultSet rs = null;
		SqlServerMT iSql = new SqlServerMT(serverName, "Directory", serverUser, serverPassword);
		String strQuery = "select account from CompactionLog where Rebases > 0";
		try {
			if (iSql.getConnection()) {
				rs = iSql.executeSelectQuery(strQuery);
				while (rs.next()) {
					String account = rs.getString("account");
					accounts.add(account);
				}
				iSql.closeConnection();
			} 
			else {
				logger.error("Error connecting to registry database!");
			}
		} 
		catch (Exception e) {
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		return accounts;
	}
	
	public static int getAccountAssignedServerID(String serverName, String serverUser, String serverPassword, String account) {
		ResultSet rs = null;
		SqlServerMT iSql = new SqlServerMT(serverName, "Registry", serverUser, serverPassword);
		String strQuery = "select AssignedServerId from Customer where Account = " + account;
		try {
			if (iSql.getConnection()) {
				rs = iSql.executeSelectQuery(strQuery);
				if (rs.next()) {
					return rs.getInt("AssignedServerId");
				}
			} 
			else {
				logger.error("Error connecting to registry database!");
			}
		} 
		catch (Exception e) {
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		finally {
			iSql.closeConnection();
		}
		return -1;
	}
	
	public static String insertCDQ(String serverName, String serverUser, String serverPassword, String account) {
		int serverID = getAccountAssignedServerID(serverName, serverUser, serverPassword, account);
		String currentDateTime = getTimeNow();
		long lastBackupTdate = Activity.getTdateOfLastCompletedBackup(serverName, serverUser, serverPassword, account); 
		SqlServerMT iSql = new SqlServerMT(serverName, "Registry", serverUser, serverPassword);
		String strQuery = "insert into CDQ (" +
							"serverid," +
							" Account," +
							" ReqDate," +
							" Ship," +
							" RcvedByServer," +
							" ShippingLabel," +
							" MediaType," +
							" TDateOfRequest," +
							" RequestStatus," +
							" RequestOwner," +
							" MediaPassword" +
							" )values(" +
							serverID + ", "
							+ account + ", "
							+ "Cast(" + "'" + currentDateTime + "'" + " AS datetime), " +
							"'Ground', " +
							"NULL, " +
							"'DataBundler Automation', " +
							"1, " +
							lastBackupTdate +
							", 0, "
							+ "NULL, " 
							+ "0x52F116445A645CAF482C70A46263CB4FFE51A7CAE927C3EC2D388AFB2BDAF4838DBD17C74AC9C222B9A5F2D801A2CCE960142F6965A66CA6389E1916473EF7903CD1D60D92D090BB40936F8E08FD2E751E4096C5505BBEC4D372EA53FCFF2B3A8A0C88986F78B0661AFF147309946A06EBCEBD2A9607FB5C07352E2D86DFAA5C8A652C446B441D64E1986940322A44FAB205290F35C28C62A9BD407203AB0B30A29DA2EF3BEB17CF011D361748930FF37E5A6CCC73C5269AC2A5D54D9BB88F5415B2C4A797F63101)";
		
		logger.info("insert CDQ table: ");
		System.out.print(strQuery);
		try {
			if (iSql.getConnection()) {
				int rs = iSql.executeUpdateQuery(strQuery);
				if (rs == 1) {
					return currentDateTime;
				}
			} 
			else {
				logger.error("Error connecting to registry database!");
			}
		} 
		catch (Exception e) {
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		finally {
			iSql.closeConnection();
		}
		return null;
	}
	
	public static String getTimeNow() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }
	
	public static String getTDateOfRequest(String serverName, String serverUser, String serverPassword, String account, String reqDate) {
		ResultSet rs = null;
		SqlServerMT iSql = new SqlServerMT(serverName, "Registry", serverUser, serverPassword);
		String strQuery = "select TDateOfRequest from CDQ where Account = " + account + "  and ReqDate = Cast(" + "'" + reqDate + "'" + " AS datetime)";
		try {
			if (iSql.getConnection()) {
				rs = iSql.executeSelectQuery(strQuery);
				if (rs.next()) {
					return rs.getString("TDateOfRequest");
				}
			} 
			else {
				logger.error("Error connecting to registry database!");
			}
		} 
		catch (Exception e) {
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		finally {
			iSql.closeConnection();
		}
		
		return null;
	}
	
	public static int getMediaOrderRequestStatus(String serverName, String serverUser, String serverPassword, String account, String reqDate) {
		ResultSet rs = null;
		SqlServerMT iSql = new SqlServerMT(serverName, "Registry", serverUser, serverPassword);
		String strQuery = "select RequestStatus from CDQ where Account = " + account + "  and ReqDate = Cast(" + "'" + reqDate + "'" + " AS datetime)";
		try {
			if (iSql.getConnection()) {
				rs = iSql.executeSelectQuery(strQuery);
				if (rs.next()) {
					return rs.getInt("RequestStatus");
				}
			} 
			else {
				logger.error("Error connecting to registry database!");
			}
		} 
		catch (Exception e) {
			logger.error("Exception occurred! " + e);
			e.printStackTrace();
		}
		finally {
			iSql.closeConnection();
		}
		return -1;
	}
}
