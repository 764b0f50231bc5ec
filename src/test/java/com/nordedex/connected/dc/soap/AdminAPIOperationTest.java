/*
 * Tests AdminAPIOperation, whose l-prefixed calls return "success#<value>" or "<code>#<message>"
 * strings, or throw AssertionError where a call has to succeed. Results are checked against what
 * the operation's AdminService reports. Each test uses its own host name, so communities and
 * accounts made in one test do not appear in another. getErrcode is checked on hand-built
 * AxisFaults.
 */
package com.nordedex.connected.dc.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.connected.www.AdminAPI.v7_5.ACCOUNT_STATUS;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceLocator;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.connected.www.AdminAPI.v7_5.SEARCHFIELD;

import java.net.URL;
import java.util.Date;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.junit.Test;

/** Jobs A1 and A2: AdminAPIOperation (merged) against the Admin API stand-in. */
public class AdminAPIOperationTest {
	/** The stand-in's root technician: the settings imd.cb.strTechname / imd.cb.strPassword (a loaded configuration may set them). */
	private static final String TECH = System.getProperty("imd.cb.strTechname", "admin"), PW = System.getProperty("imd.cb.strPassword", "admin");

	/** A stub on a server of its own (the stand-in keeps one state per host name). */
	private static AdminAPIServiceSoapStub stub(String host) throws Exception {
		return new AdminAPIServiceSoapStub(new URL("http://" + host + "/AdminAPI/AdminAPI.dll?Handler=Default"), new AdminAPIServiceLocator());
	}

	/**
	 * Reserves a ticket with fixed user and card fields, then looks the account up by login ID. It
	 * takes the first match, so each login passed in must be unique within the community.
	 */
	private static int reserve(AdminAPIOperation op, int community, String login) throws Exception {
		op.lCommunityReserveTicket(community, 1, "PRODUCTCODE_PC_AGENT", "CARD_VISA", login, "Ann", "", "Lee", "555", "Acme",
				"1 Main", "", "Town", "ST", "12345", login + "@example.com", "US", "IT", "4111111111111111", "12/30");
		return op.AdminService.communityFindAccounts(community, SEARCHFIELD.SEARCHFIELD_LOGINID, login, ACCOUNT_STATUS.ACCOUNT_ANY)[0].getNAccountNumber();
	}

	@Test
	public void communitiesTechniciansAccountsAndFaults() throws Exception {
		AdminAPIOperation op = new AdminAPIOperation(stub("a1.test"));
		assertTrue(op.lLoginTC(TECH, "bad").startsWith("1002#"));
		assertEquals("success#1", op.lLoginTC(TECH, PW));
		assertEquals("success#1", op.lCommunityCreate(1, "Sales"));
		// CountCommunityCreate holds the id of the community just created; it is expected below as
		// the parent's id.
		int sales = op.CountCommunityCreate;
		op.lSubCommunityCreate("East");
		op.lCommunityChangeName("West");
		// The rename is applied to the subcommunity held in CommunityID, so the full name ends in
		// West rather than East.
		assertEquals("Root/Sales/West", op.AdminService.communityGetName(op.CommunityID).getStrFullName());
		assertEquals("success#" + sales, op.lCommunityGetParentNegInvalidData(op.CommunityID));
		assertEquals("success#1", op.lTechnicianCreatePosValidData(sales, "pw", "tech1", 1, TECH));
		assertEquals("success#1", op.lTechnicianDeleteNegData());
		// Deleting the same technician a second time gives code 1005 instead of success.
		assertTrue(op.lTechnicianDeleteNegData().startsWith("1005#"));
		int account = reserve(op, sales, "ann");
		assertEquals("success#" + account, op.lAccountGetInfo(account));
		assertEquals("1003#Community 4711 does not exist", op.lCommunityGetNameNegInvalidData(4711));
		// A null name comes back as a string with code 1015 rather than as an exception.
		assertTrue(op.lCommunityChangeNameNegInvalidData(sales, null, "CheckNull").startsWith("1015#"));
		try {
			op.lCommunityDisableRegistration(4711);
			fail("community 4711 does not exist");
		} catch (AssertionError e) {
			assertTrue(e.getMessage(), e.getMessage().contains("lCommunityDisableRegistration"));
		}
	}

	/** When the service refuses both the disable and the enable, the retry stops with a failure. */
	@Test
	public void registrationRefusedBothWaysFails() throws Exception {
		// Both registration calls are overridden to return false. When the disable is refused the
		// operation tries an enable, and when that is refused too it stops with this message.
		AdminAPIOperation op = new AdminAPIOperation(new AdminAPIServiceSoapStub(
				new URL("http://a1-refused.test/AdminAPI/AdminAPI.dll?Handler=Default"), new AdminAPIServiceLocator()) {
			@Override
			public boolean communityDisableRegistration(int id) {
				return false;
			}

			@Override
			public boolean communityEnableRegistration(int id) {
				return false;
			}
		});
		try {
			op.lCommunityDisableRegistration(1);
			fail("a refused disable passed");
		} catch (AssertionError e) {
			assertEquals("Could not enable the community Registration!", e.getMessage());
		}
	}

	/** The three name mappings mended: each sent null (or the wrong object) before. */
	@Test
	public void namedArgumentsReachTheServer() throws Exception {
		AdminAPIOperation op = new AdminAPIOperation(stub("a1-names.test"));
		op.lLogin(TECH, PW);
		int account = reserve(op, 1, "bob");
		op.lAccountGetExtendedInfo(account, "PROFILEFIELD_SECTION_NAME", "User");   // asserts (-ea) on a fault
		op.lCommunityGetChangedAccounts(1, new Date(0), "MODIFICATIONSBITMASK_USER_INFO");
		try {
			// A null login ID must be refused with a RuntimeException whose message names the
			// login ID.
			op.lAccountSetUserInfoNeg(account, "CARD_VISA", "x", "F", "", "L", "", "", "", "", "", "", "", "", "", "", "4111", "12/30",
					"CheckNull_StrLoginID");
			fail("a null login ID must be refused");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("login ID"));
		}
	}

	@Test
	public void getErrcodeReadsDetailAndEmbeddedEnvelope() {
		// The first fault carries errcode as a detail of its own, which is read directly.
		AxisFault own = new AxisFault("own");
		own.addFaultDetail(new QName("", "errcode"), "42");
		assertEquals(42, AdminAPIOperation.getErrcode(own));
		AxisFault embedded = new AxisFault("embedded");
		// Clearing the default details leaves only the text detail, whose embedded envelope holds
		// errcode 77, which is parsed out of that text.
		embedded.clearFaultDetails();
		embedded.addFaultDetail(new QName("", "text"), "x <SOAP:Envelope xmlns:SOAP=\"urn:s\"><b><errcode>77</errcode></b></SOAP:Envelope> y");
		assertEquals(77, AdminAPIOperation.getErrcode(embedded));
	}
}
