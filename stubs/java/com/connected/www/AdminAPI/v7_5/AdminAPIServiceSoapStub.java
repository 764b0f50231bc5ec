// Stand-in for the Admin API SOAP client's port stub (see the class comment).
package com.connected.www.AdminAPI.v7_5;

import static com.connected.www.AdminAPI.v7_5.AdminAPIServer.*;

import com.connected.www.AdminAPI.v7_5.AdminAPIServer.Account;
import com.connected.www.AdminAPI.v7_5.AdminAPIServer.Community;
import com.connected.www.AdminAPI.v7_5.AdminAPIServer.Technician;
import com.connected.www.AdminAPI.v7_5.holders.CommunityGetChangedAccountsEx_AccountChangeList_ArrayHolder;
import com.connected.www.AdminAPI.v7_5.holders.CommunityGetChangedAccounts_AccountChangeList_ArrayHolder;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.xml.rpc.holders.CalendarHolder;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.AxisFault;
import org.apache.axis.holders.DateHolder;

/**
 * Stand-in for the port stub AdminAPIServiceSoapStub of the product's Admin API SOAP client. Each
 * operation does the server's work on the in-memory state of the endpoint (see
 * {@link AdminAPIServer}); errors arrive as AxisFault with an errcode detail, as from the server.
 * The session (the logged-in technician) belongs to the stub, as an HTTP session would.
 */
public class AdminAPIServiceSoapStub extends org.apache.axis.client.Stub {
	/** Size of the generated agent installer (bytes after its header), -Dadminapi.installer.size. */
	private static final int INSTALLER_SIZE = Integer.getInteger("adminapi.installer.size", 1536 * 1024);
	private static final String[] REPORT_COLUMNS = { "AccountNumber", "CommunityID", "Status", "LoginID", "Email", "Company", "Product", "StartDate" };

	private final AdminAPIServer server;
	/**
	 * The login stays in this field for the stub's whole life, whether or not setMaintainSession
	 * was called. An Axis stub carries the server's session cookie from one call to the next only
	 * when maintainSession is on.
	 */
	private Technician session;

	public AdminAPIServiceSoapStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		// A null endpoint fails here, in the constructor. A WSDL2Java-generated Axis stub stores
		// the URL without checking it and fails only when an operation is called.
		if (endpointURL == null)
			throw new AxisFault("No endpoint URL");
		this.cachedEndpoint = endpointURL;
		this.service = service;
		this.server = AdminAPIServer.forEndpoint(endpointURL);
	}

	private Technician session() throws AxisFault {
		if (session == null)
			throw fault(NOT_LOGGED_IN, "No technician is logged in");
		return session;
	}

	// ---- session and technicians

	public int sessionLoginTechnician(String techName, String password) throws RemoteException {
		return login(techName, password, null);
	}

	public int sessionLoginTechnicianEx(String techName, String password, String communityName) throws RemoteException {
		checkText(communityName, "community name");
		return login(techName, password, communityName);
	}

	private int login(String techName, String password, String communityName) throws AxisFault {
		checkText(techName, "technician name");
		if (password == null)
			throw fault(INVALID_PARAMETER, "Invalid parameter: password is null");
		synchronized (server) {
			for (Technician t : server.technicians) {
				if (t.id.strTechName.equalsIgnoreCase(techName) && (communityName == null
						|| server.communities.get(t.id.nCommunityID).name.equalsIgnoreCase(communityName))) {
					if (!t.password.equals(password))
						break;
					session = t;
					return t.id.nCommunityID;
				}
			}
		}
		session = null;
		throw fault(LOGIN_REFUSED, "Login refused for technician " + techName);
	}

	public void sessionLogoutTechnician() throws RemoteException {
		session();
		session = null;
	}

	/** Passwords expire 90 days after they are set. */
	public Date technicianGetPasswordExpiryDate() throws RemoteException {
		return technicianGetPasswordExpiryDateTime().getTime();
	}

	public Calendar technicianGetPasswordExpiryDateTime() throws RemoteException {
		Calendar expiry = (Calendar) session().passwordSet.clone();
		expiry.add(Calendar.DATE, 90);
		return expiry;
	}

	public void technicianCreate(AdminAPITechnicianID techID, String password, AdminAPITechnicianID creator) throws RemoteException {
		Technician me = session();
		synchronized (server) {
			server.technician(creator);
			if (techID == null)
				throw fault(INVALID_PARAMETER, "Invalid parameter: technician ID is null");
			checkText(techID.strTechName, "technician name");
			checkText(password, "password");
			server.visibleCommunity(me, techID.nCommunityID);
			for (Technician t : server.technicians)
				if (t.id.strTechName.equalsIgnoreCase(techID.strTechName))
					throw fault(NAME_IN_USE, "Technician " + techID.strTechName + " already exists");
			Technician t = new Technician();
			t.id = new AdminAPITechnicianID(techID.nCommunityID, techID.strTechName);
			t.password = password;
			server.technicians.add(t);
		}
	}

	public boolean technicianDelete(AdminAPITechnicianID techID) throws RemoteException {
		Technician me = session();
		synchronized (server) {
			Technician t = server.technician(techID);
			server.visibleCommunity(me, t.id.nCommunityID);
			if (t == me)
				throw fault(ACCESS_DENIED, "The logged-in technician cannot delete itself");
			return server.technicians.remove(t);
		}
	}

	// ---- communities

	public int communityCreate(int parent, String name) throws RemoteException {
		return communityCreateInServerGroup(parent, name, 1);
	}

	public int communityCreateInServerGroup(int parent, String name, int serverGroup) throws RemoteException {
		Technician me = session();
		checkText(name, "community name");
		if (serverGroup < 1)
			throw fault(INVALID_PARAMETER, "Invalid parameter: server group " + serverGroup);
		synchronized (server) {
			server.visibleCommunity(me, parent);
			for (Community c : server.communities.values())
				if (c.parent == parent && c.name.equalsIgnoreCase(name))
					throw fault(NAME_IN_USE, "Community " + name + " already exists under " + parent);
			Community c = new Community();
			c.id = server.nextCommunity++;
			c.parent = parent;
			c.name = name;
			c.serverGroup = serverGroup;
			server.communities.put(c.id, c);
			return c.id;
		}
	}

	public void communityChangeName(int id, String name) throws RemoteException {
		Technician me = session();
		checkText(name, "community name");
		synchronized (server) {
			Community c = server.visibleCommunity(me, id);
			for (Community o : server.communities.values())
				if (o != c && o.parent == c.parent && o.name.equalsIgnoreCase(name))
					throw fault(NAME_IN_USE, "Community " + name + " already exists under " + c.parent);
			c.name = name;
			c.modified = Calendar.getInstance();
		}
	}

	public int[] communityGetSubCommunityIDs(int parent) throws RemoteException {
		Technician me = session();
		synchronized (server) {
			server.visibleCommunity(me, parent);
			List<Integer> ids = new ArrayList<Integer>();
			for (Community c : server.communities.values())
				if (c.parent == parent && c.id != parent)
					ids.add(c.id);
			int[] result = new int[ids.size()];
			for (int i = 0; i < result.length; i++)
				result[i] = ids.get(i);
			return result;
		}
	}

	public int communityGetParent(int id) throws RemoteException {
		Technician me = session();
		synchronized (server) {
			return server.visibleCommunity(me, id).parent;
		}
	}

	public AdminAPICommunityNames communityGetName(int id) throws RemoteException {
		Technician me = session();
		synchronized (server) {
			Community c = server.visibleCommunity(me, id);
			return new AdminAPICommunityNames(server.fullName(c), c.name);
		}
	}

	public AdminAPITechnicianID[] communityGetTechnicians(int id) throws RemoteException {
		Technician me = session();
		synchronized (server) {
			server.visibleCommunity(me, id);
			List<AdminAPITechnicianID> list = new ArrayList<AdminAPITechnicianID>();
			for (Technician t : server.technicians)
				if (t.id.nCommunityID == id)
					list.add(new AdminAPITechnicianID(t.id.nCommunityID, t.id.strTechName));
			return list.toArray(new AdminAPITechnicianID[0]);
		}
	}

	/** Counts the PC and server agent accounts of the community and the communities below it. */
	public AdminAPICommunityStatisticsInfo communityGetStatisticsInfo(int id) throws RemoteException {
		Technician me = session();
		synchronized (server) {
			Community c = server.visibleCommunity(me, id);
			int pc = 0, sv = 0;
			for (Account a : server.accounts.values()) {
				if (!server.within(a.communityId, id) || a.status == ACCOUNT_STATUS.ACCOUNT_DELETED)
					continue;
				if (a.product == PRODUCTCODE.PRODUCTCODE_PC_AGENT)
					pc++;
				else
					sv++;
			}
			return new AdminAPICommunityStatisticsInfo(c.name, pc, sv);
		}
	}

	/** The communities below parent whose name contains the text (any case). */
	public AdminAPICommunityInfo[] communityFind(int parent, String name) throws RemoteException {
		Technician me = session();
		checkText(name, "community name");
		synchronized (server) {
			server.visibleCommunity(me, parent);
			List<AdminAPICommunityInfo> list = new ArrayList<AdminAPICommunityInfo>();
			for (Community c : server.tree(parent))
				if (c.id != parent && c.name.toLowerCase().contains(name.toLowerCase()))
					list.add(new AdminAPICommunityInfo(c.id, c.name, c.parent, server.communities.get(c.parent).name));
			return list.toArray(new AdminAPICommunityInfo[0]);
		}
	}

	/** The accounts of the community tree whose field contains the text and whose status matches. */
	public AdminAPIBaseAccountInfo[] communityFindAccounts(int id, SEARCHFIELD field, String value, ACCOUNT_STATUS status) throws RemoteException {
		Technician me = session();
		checkEnum(field, SEARCHFIELD.class, "search field");
		checkEnum(status, ACCOUNT_STATUS.class, "account status");
		if (value == null)
			throw fault(INVALID_PARAMETER, "Invalid parameter: search value is null");
		synchronized (server) {
			server.visibleCommunity(me, id);
			List<AdminAPIBaseAccountInfo> list = new ArrayList<AdminAPIBaseAccountInfo>();
			for (Account a : server.accounts.values()) {
				if (!server.within(a.communityId, id) || (status != ACCOUNT_STATUS.ACCOUNT_ANY && status != a.status))
					continue;
				AdminAPIUserInfo u = a.userInfo;
				String text = field == SEARCHFIELD.SEARCHFIELD_COMPANY ? u.strCompany
						: field == SEARCHFIELD.SEARCHFIELD_LASTNAME ? u.strLastName
						: field == SEARCHFIELD.SEARCHFIELD_FIRSTNAME ? u.strFirstName
						: field == SEARCHFIELD.SEARCHFIELD_LOGINID ? u.strLoginID : u.strEmail;
				if (text != null && text.toLowerCase().contains(value.toLowerCase()))
					list.add(base(a));
			}
			return list.toArray(new AdminAPIBaseAccountInfo[0]);
		}
	}

	/** True if registration was enabled and is now disabled. */
	public boolean communityDisableRegistration(int id) throws RemoteException {
		return setRegistration(id, false);
	}

	/** True if registration was disabled and is now enabled. */
	public boolean communityEnableRegistration(int id) throws RemoteException {
		return setRegistration(id, true);
	}

	private boolean setRegistration(int id, boolean enabled) throws AxisFault {
		Technician me = session();
		synchronized (server) {
			Community c = server.visibleCommunity(me, id);
			if (c.registrationEnabled == enabled)
				return false;
			c.registrationEnabled = enabled;
			c.modified = Calendar.getInstance();
			return true;
		}
	}

	public void communityReserveTicket(int id, int agentSetupId, AdminAPIUserInfo userInfo, PRODUCTCODE product) throws RemoteException {
		reserve(id, agentSetupId, userInfo, product);
	}

	public AdminAPIBaseAccountInfo communityReserveTicketAndFetch(int id, int agentSetupId, AdminAPIUserInfo userInfo, PRODUCTCODE product) throws RemoteException {
		return reserve(id, agentSetupId, userInfo, product);
	}

	/**
	 * Reserves a new account in the community. The login ID must be new; a licence count set for
	 * the product bounds the accounts of that product in the community.
	 */
	private AdminAPIBaseAccountInfo reserve(int id, int agentSetupId, AdminAPIUserInfo userInfo, PRODUCTCODE product) throws AxisFault {
		Technician me = session();
		checkEnum(product, PRODUCTCODE.class, "product code");
		if (userInfo == null)
			throw fault(INVALID_PARAMETER, "Invalid parameter: user info is null");
		checkUserInfo(userInfo);
		synchronized (server) {
			Community c = server.visibleCommunity(me, id);
			if (!c.registrationEnabled)
				throw fault(REGISTRATION_DISABLED, "Registration is disabled in community " + id);
			Integer licenses = c.licenseCounts.get(product.getValue());
			int used = 0;
			for (Account a : server.accounts.values()) {
				if (a.userInfo.strLoginID.equalsIgnoreCase(userInfo.strLoginID))
					throw fault(NAME_IN_USE, "Login ID " + userInfo.strLoginID + " is in use");
				if (a.communityId == id && a.product == product && a.status != ACCOUNT_STATUS.ACCOUNT_DELETED)
					used++;
			}
			if (licenses != null && used >= licenses)
				throw fault(NO_LICENSE, "No " + product + " licence left in community " + id);
			Account a = new Account();
			a.number = server.nextAccount++;
			a.communityId = id;
			a.agentSetupId = agentSetupId;
			a.userInfo = userInfo;
			a.product = product;
			server.accounts.put(a.number, a);
			return base(a);
		}
	}

	private static void checkUserInfo(AdminAPIUserInfo u) throws AxisFault {
		checkText(u.strLoginID, "login ID");
		if (u.creditCardInfo != null) {
			checkEnum(u.creditCardInfo.cardType, CARD_TYPE.class, "card type");
			if (u.creditCardInfo.strCCNumber == null || u.creditCardInfo.strCCExpDate == null)
				throw fault(INVALID_PARAMETER, "Invalid parameter: card number or expiry date is null");
		}
	}

	private static AdminAPIBaseAccountInfo base(Account a) {
		return new AdminAPIBaseAccountInfo(a.number, a.communityId, a.status);
	}

	public byte[] communityGetInstall(int id, int configId) throws RemoteException {
		return communityGetInstall2(id, configId, 0, Integer.MAX_VALUE);
	}

	/**
	 * A slice of the agent installer of the community and configuration: a header naming both,
	 * then bytes drawn from a generator seeded by them. Empty once offset reaches the end.
	 */
	public byte[] communityGetInstall2(int id, int configId, int offset, int length) throws RemoteException {
		Technician me = session();
		if (configId < 0 || offset < 0 || length <= 0)
			throw fault(INVALID_PARAMETER, "Invalid parameter: configuration " + configId + ", offset " + offset + ", length " + length);
		byte[] header;
		synchronized (server) {
			Community c = server.visibleCommunity(me, id);
			header = ("AgentSetup community=" + id + " (" + server.fullName(c) + ") configuration=" + configId + "\n").getBytes(StandardCharsets.UTF_8);
		}
		byte[] all = new byte[header.length + INSTALLER_SIZE];
		System.arraycopy(header, 0, all, 0, header.length);
		Random r = new Random(((long) id << 32) | (configId & 0xffffffffL));
		byte[] body = new byte[INSTALLER_SIZE];
		r.nextBytes(body);
		System.arraycopy(body, 0, all, header.length, body.length);
		int from = Math.min(offset, all.length);
		return Arrays.copyOfRange(all, from, (int) Math.min((long) from + length, all.length));
	}

	public int communityGetLicenseCount(int id, PRODUCTCODE product) throws RemoteException {
		Technician me = session();
		checkEnum(product, PRODUCTCODE.class, "product code");
		synchronized (server) {
			Integer n = server.visibleCommunity(me, id).licenseCounts.get(product.getValue());
			return n == null ? 0 : n;
		}
	}

	public void communitySetLicenseCount(int id, PRODUCTCODE product, int count) throws RemoteException {
		Technician me = session();
		checkEnum(product, PRODUCTCODE.class, "product code");
		if (count < 0)
			throw fault(INVALID_PARAMETER, "Invalid parameter: licence count " + count);
		synchronized (server) {
			Community c = server.visibleCommunity(me, id);
			c.licenseCounts.put(product.getValue(), count);
			c.modified = Calendar.getInstance();
		}
	}

	public void communityDisableLicense(int id, PRODUCTCODE product, FEATURENAME feature) throws RemoteException {
		setFeature(id, product, feature, false);
	}

	public void communityEnableLicense(int id, PRODUCTCODE product, FEATURENAME feature) throws RemoteException {
		setFeature(id, product, feature, true);
	}

	private void setFeature(int id, PRODUCTCODE product, FEATURENAME feature, boolean enabled) throws AxisFault {
		Technician me = session();
		checkEnum(product, PRODUCTCODE.class, "product code");
		checkEnum(feature, FEATURENAME.class, "feature name");
		synchronized (server) {
			Community c = server.visibleCommunity(me, id);
			String key = product.getValue() + "/" + feature.getValue();
			c.disabledFeatures.remove(key);
			if (!enabled)
				c.disabledFeatures.add(key);
			c.modified = Calendar.getInstance();
		}
	}

	public void communityGetChangedAccounts(int id, Date since, MODIFICATIONSBITMASK mask,
			CommunityGetChangedAccounts_AccountChangeList_ArrayHolder changes, DateHolder until) throws RemoteException {
		if (since == null)
			throw fault(INVALID_PARAMETER, "Invalid parameter: date is null");
		Calendar from = Calendar.getInstance();
		from.setTime(since);
		Calendar now = Calendar.getInstance();
		AdminAPIBaseAccountInfo[] list = changedAccounts(id, from, mask);
		// out-parameters, written as a generated stub does after the call returns
		changes.value = list;
		until.value = now.getTime();
	}

	public void communityGetChangedAccountsEx(int id, Calendar since, MODIFICATIONSBITMASK mask,
			CommunityGetChangedAccountsEx_AccountChangeList_ArrayHolder changes, CalendarHolder until) throws RemoteException {
		if (since == null)
			throw fault(INVALID_PARAMETER, "Invalid parameter: date is null");
		Calendar now = Calendar.getInstance();
		AdminAPIBaseAccountInfo[] list = changedAccounts(id, since, mask);
		changes.value = list;
		until.value = now;
	}

	/** Accounts of the community tree changed (user info, other, or either, as the mask says) since the date. */
	private AdminAPIBaseAccountInfo[] changedAccounts(int id, Calendar since, MODIFICATIONSBITMASK mask) throws AxisFault {
		Technician me = session();
		checkEnum(mask, MODIFICATIONSBITMASK.class, "modifications mask");
		synchronized (server) {
			server.visibleCommunity(me, id);
			List<AdminAPIBaseAccountInfo> list = new ArrayList<AdminAPIBaseAccountInfo>();
			for (Account a : server.accounts.values()) {
				if (!server.within(a.communityId, id))
					continue;
				boolean user = !a.userInfoModified.before(since), other = !a.otherModified.before(since);
				if (mask == MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_USER_INFO ? user
						: mask == MODIFICATIONSBITMASK.MODIFICATIONSBITMASK_OTHER ? other : user || other)
					list.add(base(a));
			}
			return list.toArray(new AdminAPIBaseAccountInfo[0]);
		}
	}

	/** The communities of the tree changed between the two dates. */
	public AdminAPICommunityInfo[] communityGetChangedCommunities(int parent, Calendar from, Calendar to) throws RemoteException {
		Technician me = session();
		if (from == null || to == null || from.after(to))
			throw fault(INVALID_PARAMETER, "Invalid parameter: date range " + (from == null ? null : from.getTime()) + " - " + (to == null ? null : to.getTime()));
		synchronized (server) {
			server.visibleCommunity(me, parent);
			List<AdminAPICommunityInfo> list = new ArrayList<AdminAPICommunityInfo>();
			for (Community c : server.tree(parent)) {
				Community p = server.communities.get(c.parent);
				if (between(c.modified, from, to))
					list.add(new AdminAPICommunityInfo(c.id, c.name, c.parent, p == null ? null : p.name));
			}
			return list.toArray(new AdminAPICommunityInfo[0]);
		}
	}

	// ---- accounts

	private Account account(int number) throws AxisFault {
		Technician me = session();
		return server.visibleAccount(me, number);
	}

	public void accountMoveToCommunity(int number, int id) throws RemoteException {
		Technician me = session();
		synchronized (server) {
			Account a = account(number);
			server.visibleCommunity(me, id);
			a.communityId = id;
			a.otherModified = Calendar.getInstance();
		}
	}

	public void accountEnableiRoam(int number) throws RemoteException {
		synchronized (server) {
			Account a = account(number);
			a.iRoam = true;
			a.otherModified = Calendar.getInstance();
		}
	}

	public void accountDisableiRoam(int number) throws RemoteException {
		synchronized (server) {
			Account a = account(number);
			a.iRoam = false;
			a.otherModified = Calendar.getInstance();
		}
	}

	public boolean accountGetMyRoamStatus(int number) throws RemoteException {
		synchronized (server) {
			return account(number).iRoam;
		}
	}

	public void accountSendMessage(int number, String message) throws RemoteException {
		checkText(message, "message");
		synchronized (server) {
			account(number).messages.add(message);
		}
	}

	/** The latest backup date, or null when the account has none. */
	public Calendar accountGetLastBackupDate(int number) throws RemoteException {
		synchronized (server) {
			List<Calendar> dates = account(number).backupDates;
			return dates.isEmpty() ? null : dates.get(dates.size() - 1);
		}
	}

	public AdminAPIAccountBackupDateInfo[] accountGetBackupDates(int number) throws RemoteException {
		synchronized (server) {
			List<AdminAPIAccountBackupDateInfo> list = new ArrayList<AdminAPIAccountBackupDateInfo>();
			for (Calendar c : account(number).backupDates)
				list.add(new AdminAPIAccountBackupDateInfo(c, 0, Boolean.FALSE, Boolean.FALSE, 0L));
			return list.toArray(new AdminAPIAccountBackupDateInfo[0]);
		}
	}

	public void accountSetPassword(int number, String password, String justification) throws RemoteException {
		checkText(password, "password");
		checkText(justification, "justification");
		synchronized (server) {
			Account a = account(number);
			a.password = password;
			a.otherModified = Calendar.getInstance();
		}
	}

	public boolean accountVerifyUserCredentials(int number, String password) throws RemoteException {
		if (password == null)
			throw fault(INVALID_PARAMETER, "Invalid parameter: password is null");
		synchronized (server) {
			return password.equals(account(number).password);
		}
	}

	public void accountSetAgentSetupID(int number, int agentSetupId) throws RemoteException {
		if (agentSetupId < 0)
			throw fault(INVALID_PARAMETER, "Invalid parameter: agent setup ID " + agentSetupId);
		synchronized (server) {
			Account a = account(number);
			a.agentSetupId = agentSetupId;
			a.otherModified = Calendar.getInstance();
		}
	}

	/** No agent reports to this stand-in, so the agent install path and version are null. */
	public AdminAPIAccountInfo accountGetInfo(int number) throws RemoteException {
		synchronized (server) {
			Account a = account(number);
			return new AdminAPIAccountInfo(base(a), a.start, null, null, a.userInfo);
		}
	}

	public AdminAPIAccountInfoEx accountGetInfoEx(int number) throws RemoteException {
		synchronized (server) {
			Account a = account(number);
			return new AdminAPIAccountInfoEx(base(a), a.start, null, null, null);
		}
	}

	/**
	 * The cancel and delete dates, the status code of the last status change and the billing
	 * method (0: none), with the profile value asked for: a section name or an attribute name of
	 * the account's user profile.
	 */
	public AdminAPIExtendedAccountInfo accountGetExtendedInfo(int number, PROFILEFIELD field, String name) throws RemoteException {
		checkEnum(field, PROFILEFIELD.class, "profile field");
		checkText(name, "profile name");
		synchronized (server) {
			Account a = account(number);
			AdminAPIUserInfo u = a.userInfo;
			String value = null;
			if (field == PROFILEFIELD.PROFILEFIELD_SECTION_NAME)
				value = name.equalsIgnoreCase("User") ? u.strLoginID : name.equalsIgnoreCase("Address") ? u.strAddress1 : null;
			else
				value = name.equalsIgnoreCase("Email") ? u.strEmail : name.equalsIgnoreCase("Company") ? u.strCompany : null;
			return new AdminAPIExtendedAccountInfo(a.cancelDate, a.deleteDate, a.statusCode, 0, value);
		}
	}

	public void accountSetUserInfo(int number, AdminAPIUserInfo userInfo) throws RemoteException {
		if (userInfo == null)
			throw fault(INVALID_PARAMETER, "Invalid parameter: user info is null");
		checkUserInfo(userInfo);
		synchronized (server) {
			Account a = account(number);
			for (Account o : server.accounts.values())
				if (o != a && o.userInfo.strLoginID.equalsIgnoreCase(userInfo.strLoginID))
					throw fault(NAME_IN_USE, "Login ID " + userInfo.strLoginID + " is in use");
			a.userInfo = userInfo;
			a.userInfoModified = Calendar.getInstance();
		}
	}

	public void accountSetStatus(int number, ACCOUNT_STATUS status, String justification, int statusCode) throws RemoteException {
		checkEnum(status, ACCOUNT_STATUS.class, "account status");
		if (status == ACCOUNT_STATUS.ACCOUNT_ANY)
			throw fault(INVALID_PARAMETER, "Invalid parameter: account status " + status);
		checkText(justification, "justification");
		synchronized (server) {
			Account a = account(number);
			a.status = status;
			a.statusCode = statusCode;
			if (status == ACCOUNT_STATUS.ACCOUNT_CANCEL)
				a.cancelDate = Calendar.getInstance();
			if (status == ACCOUNT_STATUS.ACCOUNT_DELETED)
				a.deleteDate = Calendar.getInstance();
			a.otherModified = Calendar.getInstance();
		}
	}

	/** The number of media orders of the account, per media type. */
	public AdminAPIMediaCount[] accountGetMediaCount(int number) throws RemoteException {
		synchronized (server) {
			Account a = account(number);
			List<AdminAPIMediaCount> list = new ArrayList<AdminAPIMediaCount>();
			for (MEDIATYPE type : new MEDIATYPE[] { MEDIATYPE.MEDIATYPE_NAS, MEDIATYPE.MEDIATYPE_DVD, MEDIATYPE.MEDIATYPE_CD }) {
				int n = 0;
				for (Object[] order : a.mediaOrders)
					if (order[0] == type)
						n++;
				list.add(new AdminAPIMediaCount(type, n));
			}
			return list.toArray(new AdminAPIMediaCount[0]);
		}
	}

	public void accountOrderMedia(int number, MEDIATYPE media, String label, SHIPPINGPRIORITY priority) throws RemoteException {
		accountOrderMediaEx(number, media, label, priority, null);
	}

	/** Orders media of the backup of the given date (null: the latest). */
	public void accountOrderMediaEx(int number, MEDIATYPE media, String label, SHIPPINGPRIORITY priority, Calendar backupDate) throws RemoteException {
		checkEnum(media, MEDIATYPE.class, "media type");
		checkEnum(priority, SHIPPINGPRIORITY.class, "shipping priority");
		checkText(label, "shipping label");
		synchronized (server) {
			Account a = account(number);
			a.mediaOrders.add(new Object[] { media, label, priority, backupDate, Calendar.getInstance() });
			a.otherModified = Calendar.getInstance();
		}
	}

	/** The card type and expiry date, with the card number as its SHA-256 digest. */
	public AdminAPICreditCardInfoEncrypted accountGetCreditCardInfoEncrypted(int number) throws RemoteException {
		synchronized (server) {
			AdminAPICreditCard card = account(number).userInfo.creditCardInfo;
			if (card == null)
				return null;
			try {
				byte[] d = MessageDigest.getInstance("SHA-256").digest(card.strCCNumber.getBytes(StandardCharsets.UTF_8));
				StringBuilder hex = new StringBuilder();
				for (byte b : d)
					hex.append(String.format("%02x", b));
				return new AdminAPICreditCardInfoEncrypted(card.cardType, hex.toString(), card.strCCExpDate);
			} catch (NoSuchAlgorithmException e) {
				throw new AxisFault("SHA-256", e);
			}
		}
	}

	// ---- reports

	private static String reportKey(int id, String name) {
		return id + "/" + name.toLowerCase();
	}

	public String reportGet(AdminAPIReportID id) throws RemoteException {
		Technician me = session();
		if (id == null)
			throw fault(INVALID_PARAMETER, "Invalid parameter: report ID is null");
		checkText(id.strReportName, "report name");
		synchronized (server) {
			server.visibleCommunity(me, id.nCommunityID);
			String report = server.reports.get(reportKey(id.nCommunityID, id.strReportName));
			if (report == null)
				throw fault(NO_REPORT, "Report " + id.strReportName + " does not exist in community " + id.nCommunityID);
			return report;
		}
	}

	public void reportDelete(AdminAPIReportID id) throws RemoteException {
		reportGet(id);
		synchronized (server) {
			server.reports.remove(reportKey(id.nCommunityID, id.strReportName));
		}
	}

	/**
	 * Runs a template with the given columns (names from the "Accounts" template) over the accounts
	 * of the community tree; no date bounds.
	 */
	public void reportCustomRun(AdminAPIReportTemplateID template, String[] columns, int communityId, StringHolder reportName) throws RemoteException {
		if (columns == null || columns.length == 0)
			throw fault(INVALID_PARAMETER, "Invalid parameter: no report columns");
		runReport(template, columns, true, null, null, communityId, reportName);
	}

	/** Runs a template over the accounts of the community (and its tree) started between the dates. */
	public void reportTemplateRun(AdminAPIReportTemplateID template, boolean includeSubCommunities, Calendar start, Calendar end,
			int communityId, StringHolder reportName) throws RemoteException {
		if (start == null || end == null || start.after(end))
			throw fault(INVALID_PARAMETER, "Invalid parameter: report date range");
		runReport(template, REPORT_COLUMNS, includeSubCommunities, start, end, communityId, reportName);
	}

	/** True if the time lies in [start, end], compared to the second (as the dates travel in SOAP). */
	private static boolean between(Calendar time, Calendar start, Calendar end) {
		long t = time.getTimeInMillis() / 1000;
		return t >= start.getTimeInMillis() / 1000 && t <= end.getTimeInMillis() / 1000;
	}

	/**
	 * The stand-in's templates: "Accounts" (one line per account, the columns given) and
	 * "Communities" (one line per community: ID, parent, full name), each in any community. The
	 * report is kept under the community it was run for, named by the holder (or, when it is empty,
	 * by the template and a sequence number), and its name is written back into the holder.
	 */
	private void runReport(AdminAPIReportTemplateID template, String[] columns, boolean tree, Calendar start, Calendar end,
			int communityId, StringHolder reportName) throws AxisFault {
		Technician me = session();
		if (template == null)
			throw fault(INVALID_PARAMETER, "Invalid parameter: report template is null");
		checkText(template.strTemplateName, "report template name");
		for (String col : columns)
			if (!Arrays.asList(REPORT_COLUMNS).contains(col))
				throw fault(INVALID_PARAMETER, "Invalid parameter: report column " + col);
		synchronized (server) {
			server.visibleCommunity(me, template.nCommunityID);
			server.visibleCommunity(me, communityId);
			StringBuilder out = new StringBuilder();
			if (template.strTemplateName.equalsIgnoreCase("Accounts")) {
				out.append(String.join(",", columns)).append('\n');
				for (Account a : server.accounts.values()) {
					if (!(tree ? server.within(a.communityId, communityId) : a.communityId == communityId))
						continue;
					if (start != null && !between(a.start, start, end))
						continue;
					List<String> row = new ArrayList<String>();
					for (String col : columns)
						row.add(col.equals("AccountNumber") ? "" + a.number : col.equals("CommunityID") ? "" + a.communityId
								: col.equals("Status") ? a.status.getValue() : col.equals("LoginID") ? a.userInfo.strLoginID
								: col.equals("Email") ? a.userInfo.strEmail : col.equals("Company") ? a.userInfo.strCompany
								: col.equals("Product") ? a.product.getValue() : a.start.getTime().toString());
					out.append(String.join(",", row)).append('\n');
				}
			} else if (template.strTemplateName.equalsIgnoreCase("Communities")) {
				out.append("CommunityID,ParentID,FullName\n");
				for (Community c : tree ? server.tree(communityId) : Arrays.asList(server.community(communityId)))
					if (start == null || between(c.modified, start, end))
						out.append(c.id).append(',').append(c.parent).append(',').append(server.fullName(c)).append('\n');
			} else {
				throw fault(NO_REPORT, "Report template " + template.strTemplateName + " does not exist");
			}
			String name = reportName == null || reportName.value == null || reportName.value.length() == 0
					? template.strTemplateName + "-" + server.nextReport++ : reportName.value;
			server.reports.put(reportKey(communityId, name), out.toString());
			// out-parameter: the name the report is kept under
			reportName.value = name;
		}
	}
}
