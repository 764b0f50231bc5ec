import com.connected.www.AdminAPI.v7_5.AdminAPIServiceLocator;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.nordedex.connected.dc.soap.AdminAPIOperation;

import java.net.URL;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;

/**
 * Job A2: read the error code of a SOAP fault with AdminAPIOperation.getErrcode.
 *   example/run A2 [code]
 * Reads a fault built here (errcode in its own detail element, and inside an escaped SOAP envelope
 * in a detail's text) and a fault the Admin API stand-in sends for an unknown community.
 */
public class A2 {
	public static void main(String[] args) throws Exception {
		String code = args.length > 0 ? args[0] : "1234";
		AxisFault own = new AxisFault("own detail");
		own.addFaultDetail(new QName("", "errcode"), code);
		System.out.println("errcode element      -> " + AdminAPIOperation.getErrcode(own));

		AxisFault embedded = new AxisFault("embedded");
		embedded.clearFaultDetails();
		embedded.addFaultDetail(new QName("", "message"), "server said: <SOAP:Envelope xmlns:SOAP=\"urn:x\"><SOAP:Body>"
				+ "<fault><errcode>" + code + "</errcode></fault></SOAP:Body></SOAP:Envelope> (end)");
		System.out.println("embedded envelope    -> " + AdminAPIOperation.getErrcode(embedded));

		AxisFault none = new AxisFault("no detail");
		none.clearFaultDetails();
		try {
			AdminAPIOperation.getErrcode(none);
		} catch (RuntimeException e) {
			System.out.println("no detail            -> " + e.getMessage());
		}

		AdminAPIServiceSoapStub stub = new AdminAPIServiceSoapStub(new URL("http://"
				+ System.getProperty("imd.cb.dc.SSWSServer", "localhost") + "/AdminAPI/AdminAPI.dll?Handler=Default"), new AdminAPIServiceLocator());
		stub.sessionLoginTechnician(System.getProperty("imd.cb.strTechname", "admin"), System.getProperty("imd.cb.strPassword", "admin"));
		try {
			stub.communityGetParent(Integer.parseInt(code) * 7);
		} catch (AxisFault f) {
			System.out.println("stand-in fault       -> " + AdminAPIOperation.getErrcode(f) + " (" + f.getFaultString() + ")");
		}
	}
}
