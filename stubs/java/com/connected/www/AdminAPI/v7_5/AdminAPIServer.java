// Stand-in for the Admin API SOAP server's state (see the class comment).
package com.connected.www.AdminAPI.v7_5;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;

/**
 * Stand-in for the product's Admin API SOAP server: the state it keeps (communities, technicians,
 * accounts, licences, media orders, reports), held in memory, one state per server (host and port
 * of the URL the stub was made for; the Extension API stand-in of the same server shares it). A new state holds the root community (ID 1, named
 * by -Dadminapi.root.community, default "Root") and its technician, whose name and password are
 * the settings imd.cb.strTechname and imd.cb.strPassword (default "admin"/"admin").
 * <p>
 * Faults carry a detail element errcode: 1001 not logged in, 1002 login refused, 1003 unknown
 * community, 1004 unknown account, 1005 unknown technician, 1006 name in use, 1007 unknown report
 * or template, 1008 outside the technician's community tree, 1011 registration disabled, 1012 no
 * licence left, 1015 invalid parameter.
 */
public final class AdminAPIServer {
	static final int NOT_LOGGED_IN = 1001, LOGIN_REFUSED = 1002, NO_COMMUNITY = 1003, NO_ACCOUNT = 1004,
			NO_TECHNICIAN = 1005, NAME_IN_USE = 1006, NO_REPORT = 1007, ACCESS_DENIED = 1008,
			REGISTRATION_DISABLED = 1011, NO_LICENSE = 1012, INVALID_PARAMETER = 1015;

	private static final Map<String, AdminAPIServer> SERVERS = new HashMap<String, AdminAPIServer>();

	static final class Community {
		int id;
		int parent;
		String name;
		int serverGroup;
		boolean registrationEnabled = true;
		final Map<String, Integer> licenseCounts = new HashMap<String, Integer>();
		final List<String> disabledFeatures = new ArrayList<String>();
		Calendar modified = Calendar.getInstance();
	}

	static final class Technician {
		AdminAPITechnicianID id;
		String password;
		Calendar passwordSet = Calendar.getInstance();
	}

	static final class Account {
		int number;
		int communityId;
		ACCOUNT_STATUS status = ACCOUNT_STATUS.ACCOUNT_RESERVED;
		PRODUCTCODE product;
		int agentSetupId;
		String password;
		AdminAPIUserInfo userInfo;
		boolean iRoam;
		int statusCode;
		final List<String> messages = new ArrayList<String>();
		final List<Object[]> mediaOrders = new ArrayList<Object[]>();
		final List<Calendar> backupDates = new ArrayList<Calendar>();
		Calendar start = Calendar.getInstance();
		Calendar userInfoModified = Calendar.getInstance();
		Calendar otherModified = Calendar.getInstance();
		Calendar cancelDate;
		Calendar deleteDate;
	}

	final Map<Integer, Community> communities = new LinkedHashMap<Integer, Community>();
	final List<Technician> technicians = new ArrayList<Technician>();
	final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	/** Reports by community ID and name: "id/name". */
	final Map<String, String> reports = new LinkedHashMap<String, String>();
	int nextCommunity = 2;
	int nextAccount = 50001;
	int nextReport = 1;

	private AdminAPIServer() {
		Community root = new Community();
		root.id = 1;
		root.name = System.getProperty("adminapi.root.community", "Root");
		communities.put(root.id, root);
		Technician tech = new Technician();
		tech.id = new AdminAPITechnicianID(root.id, System.getProperty("imd.cb.strTechname", "admin"));
		tech.password = System.getProperty("imd.cb.strPassword", "admin");
		technicians.add(tech);
	}

	/** The state of the server the URL names, made on first use. */
	static synchronized AdminAPIServer forEndpoint(URL url) {
		String key = url.getHost().toLowerCase() + ":" + url.getPort();
		AdminAPIServer server = SERVERS.get(key);
		if (server == null) {
			server = new AdminAPIServer();
			SERVERS.put(key, server);
		}
		return server;
	}

	/** For the other APIs of the server: the community ID of the technician, or a fault (1002). */
	public static int loginTechnician(URL endpoint, String name, String password) throws AxisFault {
		AdminAPIServer server = forEndpoint(endpoint);
		synchronized (server) {
			for (Technician t : server.technicians)
				if (name != null && t.id.strTechName.equalsIgnoreCase(name) && t.password.equals(password))
					return t.id.nCommunityID;
		}
		throw fault(LOGIN_REFUSED, "Login refused for technician " + name);
	}

	/** For the other APIs of the server: a fault (1003, 1008) unless the community lies in the technician's tree. */
	public static void checkCommunity(URL endpoint, int techCommunity, int id) throws AxisFault {
		AdminAPIServer server = forEndpoint(endpoint);
		synchronized (server) {
			server.community(id);
			if (!server.within(id, techCommunity))
				throw fault(ACCESS_DENIED, "Community " + id + " is outside the technician's communities");
		}
	}

	/** The SOAP fault the server sends: the message, and errcode in the detail. */
	public static AxisFault fault(int errcode, String message) {
		AxisFault fault = new AxisFault(new QName("http://schemas.xmlsoap.org/soap/envelope/", "Server"), message, null, null);
		fault.addFaultDetail(new QName("", "errcode"), String.valueOf(errcode));
		return fault;
	}

	/** The named constant (public static field) of an enumeration class with the given value, or null. */
	static Object constantOf(Class<?> type, String value) {
		for (Field f : type.getFields()) {
			try {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == type && f.get(null).toString().equals(value))
					return f.get(null);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	/** Refuses null and values that are not one of the type's constants (e.g. anonymous subclasses). */
	static void checkEnum(Object value, Class<?> type, String what) throws AxisFault {
		if (value == null || value.getClass() != type || constantOf(type, value.toString()) != value)
			throw fault(INVALID_PARAMETER, "Invalid parameter: " + what + " " + value);
	}

	static void checkText(String value, String what) throws AxisFault {
		if (value == null || value.trim().length() == 0)
			throw fault(INVALID_PARAMETER, "Invalid parameter: " + what + " is empty");
	}

	Community community(int id) throws AxisFault {
		Community c = communities.get(id);
		if (c == null)
			throw fault(NO_COMMUNITY, "Community " + id + " does not exist");
		return c;
	}

	Account account(int number) throws AxisFault {
		Account a = accounts.get(number);
		if (a == null)
			throw fault(NO_ACCOUNT, "Account " + number + " does not exist");
		return a;
	}

	Technician technician(AdminAPITechnicianID id) throws AxisFault {
		if (id == null)
			throw fault(INVALID_PARAMETER, "Invalid parameter: technician ID is null");
		checkText(id.strTechName, "technician name");
		for (Technician t : technicians)
			if (t.id.nCommunityID == id.nCommunityID && t.id.strTechName.equalsIgnoreCase(id.strTechName))
				return t;
		throw fault(NO_TECHNICIAN, "Technician " + id.strTechName + " does not exist in community " + id.nCommunityID);
	}

	/** True if community id is ancestor or itself. */
	boolean within(int id, int ancestor) {
		for (Community c = communities.get(id); c != null; c = communities.get(c.parent))
			if (c.id == ancestor)
				return true;
		return false;
	}

	/** The community if it exists and lies in the tree of the logged-in technician. */
	Community visibleCommunity(Technician session, int id) throws AxisFault {
		Community c = community(id);
		if (!within(id, session.id.nCommunityID))
			throw fault(ACCESS_DENIED, "Community " + id + " is outside the technician's communities");
		return c;
	}

	Account visibleAccount(Technician session, int number) throws AxisFault {
		Account a = account(number);
		if (!within(a.communityId, session.id.nCommunityID))
			throw fault(ACCESS_DENIED, "Account " + number + " is outside the technician's communities");
		return a;
	}

	/** Full name: the names from the root down, joined by "/". */
	String fullName(Community c) {
		Community p = communities.get(c.parent);
		return p == null ? c.name : fullName(p) + "/" + c.name;
	}

	/** The community and all communities below it. */
	List<Community> tree(int id) {
		List<Community> list = new ArrayList<Community>();
		for (Community c : communities.values())
			if (within(c.id, id))
				list.add(c);
		return list;
	}
}
