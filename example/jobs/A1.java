import com.connected.www.AdminAPI.v7_5.AdminAPIServiceLocator;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.nordedex.connected.dc.soap.AdminAPIOperation;

import java.net.URL;

/**
 * Job A1: Admin API operations, positive and negative, through AdminAPIOperation and the Admin API
 * stand-in (stubs/java/com/connected/www/AdminAPI/v7_5, in memory).
 *   example/run A1 [community-name]
 * Settings: -Dimd.cb.dc.SSWSServer (Admin API server name, default localhost),
 * -Dimd.cb.strTechname / -Dimd.cb.strPassword (the stand-in's root technician, default admin/admin).
 */
public class A1 {
	public static void main(String[] args) throws Exception {
		String name = args.length > 0 ? args[0] : "Sales";
		String server = System.getProperty("imd.cb.dc.SSWSServer", "localhost");
		String tech = System.getProperty("imd.cb.strTechname", "admin"), pw = System.getProperty("imd.cb.strPassword", "admin");
		AdminAPIServiceSoapStub stub = new AdminAPIServiceSoapStub(
				new URL("http://" + server + "/AdminAPI/AdminAPI.dll?Handler=Default"), new AdminAPIServiceLocator());
		AdminAPIOperation op = new AdminAPIOperation(stub);

		System.out.println("login wrong password -> " + op.lLoginTC(tech, pw + "x"));
		System.out.println("login                -> " + op.lLoginTC(tech, pw));
		int root = stub.sessionLoginTechnician(tech, pw);
		System.out.println("create community     -> " + op.lCommunityCreate(root, name) + ", id " + op.CountCommunityCreate);
		int top = op.CountCommunityCreate;
		op.lSubCommunityCreate(name + "-East");
		System.out.println("sub-community        -> id " + op.CountCommunityCreate + " under " + op.SubCommunityID);
		op.lCommunityChangeName(name + "-West");
		System.out.println("renamed              -> " + stub.communityGetName(op.CommunityID).getStrFullName());
		System.out.println("parent of it         -> " + op.lCommunityGetParentNegInvalidData(op.CommunityID));
		System.out.println("create technician    -> " + op.lTechnicianCreatePosValidData(top, "s3cret", name + "-tech", root, tech));
		System.out.println("technicians of " + top + "  -> " + op.lCommunityGetTechniciansNegInvalidData(top));
		System.out.println("delete technician    -> " + op.lTechnicianDeleteNegData());
		System.out.println("delete it again      -> " + op.lTechnicianDeleteNegData());
		op.lCommunityReserveTicket(top, 7, "PRODUCTCODE_PC_AGENT", "CARD_VISA", name.toLowerCase() + "-user", "Ann", "", "Lee",
				"555-0100", name + " Inc", "1 Main St", "", "Springfield", "IL", "62701", "ann@example.com", "US", "IT",
				"4111111111111111", "12/30");
		int account = stub.communityFindAccounts(top, com.connected.www.AdminAPI.v7_5.SEARCHFIELD.SEARCHFIELD_LOGINID,
				name.toLowerCase() + "-user", com.connected.www.AdminAPI.v7_5.ACCOUNT_STATUS.ACCOUNT_ANY)[0].getNAccountNumber();
		System.out.println("reserved account     -> " + account);
		System.out.println("account info         -> " + op.lAccountGetInfo(account));
		System.out.println("set status ACTIVE    -> " + op.lAccountSetStatus(account, "ACCOUNT_ACTIVE", "example run", 0));
		System.out.println("PC accounts of " + top + " -> " + op.lCommunityGetStatisticsInfoNegInvalidData(top) + " (server agents)");
		op.lAccountOrderMedia(account, "MEDIATYPE_DVD", "SHIPPINGPRIORITY_HIGH", "to Ann");
		System.out.println("media count          -> " + op.lAccountGetMediaCountNegInvalidData(account));
		System.out.println("set password check   -> " + op.lAccountSetPasswordNeg(account, "pa55", "reset", "CheckString")
				+ ", verify " + op.lAccountVerifyUserCredentialsNeg(account, "pa55") + " / wrong " + op.lAccountVerifyUserCredentialsNeg(account, "x"));
		System.out.println("unknown community    -> " + op.lCommunityGetNameNegInvalidData(987654));
		System.out.println("unknown account      -> " + op.lAccountGetInfo(987654));
		System.out.println("null community name  -> " + op.lCommunityChangeNameNegInvalidData(top, null, "CheckNull"));
		System.out.println("logout               -> " + op.lLogoutTC() + ", then " + op.lCommunityGetParentNegInvalidData(top));
	}
}
