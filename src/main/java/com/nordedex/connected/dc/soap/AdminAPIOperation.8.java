package com.nordedex.connected.dc.soap;

import com.connected.www.AdminAPI.v7_5.ACCOUNT_STATUS;
import com.connected.www.AdminAPI.v7_5.AdminAPIBaseAccountInfo;
import com.connected.www.AdminAPI.v7_5.AdminAPICreditCard;
import com.connected.www.AdminAPI.v7_5.AdminAPICreditCardInfoEncrypted;
import com.connected.www.AdminAPI.v7_5.AdminAPIReportTemplateID;
import com.connected.www.AdminAPI.v7_5.AdminAPIServiceSoapStub;
import com.connected.www.AdminAPI.v7_5.AdminAPITechnicianID;
import com.connected.www.AdminAPI.v7_5.FEATURENAME;
import com.connected.www.AdminAPI.v7_5.PRODUCTCODE;
import com.connected.www.AdminAPI.v7_5.SEARCHFIELD;
import com.nordedex.util.Utility;
import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AdminAPIOperation {
	/**
	 * To get the logging for this application.
	 */
	public static Logger logger = Logger.getLogger("com.nordedex.connected.dc.soap.AdminAPI");
	/**
	 * To get the access for AdminService Class.
	 */
	public AdminAPIServiceSoapStub AdminService = null;
	/**
	 * To get the Technician ID.
	 */
	public AdminAPITechnicianID testTechID = null;
	/**
	 * To get the integer Error Code.
    */
    private int iErrcode;

	/**
	 * Technician Create method with invalid data
	 *
	 * @param Communityid
	 *            input parameter to pass as an argument in
	 *            AdminAPITechnicianID
	 * @param Strpassward
	 *            input parameter to pass as an argument
	 * @param Strtechname
	 *            input parameter to pass as an argument in
	 *            AdminAPITechnicianID
	 * @param RootCommunityId
	 *            input parameter to pass as an argument in
	 *            AdminAPITechnicianID
	 * @param RootTechnicianName
	 *            input parameter to pass as an argument in
	 *            AdminAPITechnicianID
	 * @return String
	 */
	public String lTechnicianCreateNeg(int Communityid, String Strpassward,
			String Strtechname, int RootCommunityId, String RootTechnicianName) {

		// Every method here reports through a single string, "success#1" or "<errcode>#<fault
		// message>". Callers can split on the first '#' to get the outcome and the text. The fault
		// message itself may contain further '#' characters.
		try {
			// testTechID is set before the remote call, so it keeps the last attempted ID even
			// when creation fails.
			logger.debug("Enter into the TechnicianCreate:::" + Communityid);
			// Create a new adminAPITechID now for test
	        testTechID = new AdminAPITechnicianID(Communityid, Strtechname);
			AdminAPITechnicianID rootTechID = new AdminAPITechnicianID(
					RootCommunityId, RootTechnicianName);
			System.out.println("testTechID:" + testTechID.getNCommunityID());

	        // Create a new technician in the community
			AdminService.technicianCreate(testTechID, Strpassward, rootTechID);

			return "success#1";
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;
			RemoteException remoteException = (RemoteException) ex;

			// iErrcode is one field shared by every method on this instance. Each failed call that
			// reaches getErrcode overwrites it.
			iErrcode = getErrcode(axisFault);

			// Get error message with stack trace of an exception
			String uniqueMessage = "FAIL: Exception in lTechnicianCreateNeg"
					+ " : AxisFault Error code=" + iErrcode + " : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace(
					uniqueMessage, ex);
			logger.error(errorMessage);

			return iErrcode + "#" + ex.getMessage();
		}

	}

	/**
	 * Report Custom Run Negative test Cases with invalided data
	 *
	 * @param CommunityID
	 *            input parameter to pass as an argument in
	 *            AdminAPIReportTemplateID
	 * @param StrReportTemplateName
	 *            input parameter to pass as an argument in
	 *            AdminAPIReportTemplateID
	 * @param ParamValue
	 *            input parameter to pass as an argument
	 * @param ReportCommunityID
	 *            input parameter to pass as an argument
	 * @param StrStringHolder
	 *            input parameter to pass as an argument to new StringHolder Function
	 * @param StrType
	 *            input parameter
	 * @return String
	 * @throws Exception
	 *             Throw the Exception to caller
	 */
	public String lReportCustomRunNegInvalidData(int CommunityID,
			String StrReportTemplateName, String ParamValue,
			int ReportCommunityID, String StrStringHolder, String StrType)
			throws Exception {
		try {
			AdminAPIReportTemplateID adminAPIReportTemplateID = null;
			logger.debug("Enter into the Report Custom Run ::::");

			// A value of "a#b#c" gives three parameters. An empty string gives one empty
			// parameter, not an empty array.
			String[] paramValues = ParamValue.split("#");
			logger.debug("Length of the Array is:::" + paramValues.length);

	        // Custom paramValues can be passed to the report
			StringHolder reportName = new StringHolder(StrStringHolder);
			logger.debug("Value of the paramValues is:::" + paramValues);

			// Each StrType sends exactly one argument as null, except "CheckString", which sends
			// all of them. Any other StrType makes no remote call at all and still returns
			// "success#1".
			if (StrType.equals("CheckString")) {
				adminAPIReportTemplateID = new AdminAPIReportTemplateID(
						CommunityID, StrReportTemplateName);
				AdminService.reportCustomRun(adminAPIReportTemplateID,
						paramValues, ReportCommunityID, reportName);
			} else if (StrType.equals("CheckNull")) {
				adminAPIReportTemplateID = new AdminAPIReportTemplateID(
						CommunityID, null);
				AdminService.reportCustomRun(adminAPIReportTemplateID,
						paramValues, ReportCommunityID, reportName);
			} else if (StrType.equals("CheckParamValues")) {
				adminAPIReportTemplateID = new AdminAPIReportTemplateID(
						CommunityID, StrReportTemplateName);
				AdminService.reportCustomRun(adminAPIReportTemplateID, null,
						ReportCommunityID, reportName);
			} else if (StrType.equals("CheckStringHolder")) {
				adminAPIReportTemplateID = new AdminAPIReportTemplateID(
						CommunityID, StrReportTemplateName);
				AdminService.reportCustomRun(adminAPIReportTemplateID,
						paramValues, ReportCommunityID, null);
			}
			return "success#1";
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;

			// For "CheckNull", the fault is rethrown as an IOException whose message ends in
			// "!!!!", and the errcode is never read. Every other type logs the fault and returns
			// "<errcode>#<message>".
			if (StrType.equals("CheckNull"))
				throw new IOException(ex.getMessage() + "!!!!");
			else {
				iErrcode = getErrcode(axisFault);

				// Get error message with stack trace of an exception
				String uniqueMessage = "FAIL: Exception in lReportCustomRunNegInvalidData"
						+ " : AxisFault Error code=" + iErrcode + " : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(
						uniqueMessage, ex);
				logger.error(errorMessage);

				return iErrcode + "#" + ex.getMessage();
			}
		}
	}

	/**
	 * Community Disable License Negative test Cases with invalided data
	 *
	 * @param CommunityID
	 *            input parameter to pass as an argument
	 * @param ProductCodeName
	 *            input parameter to pass as an argument to New PRODUCTCODE
	 *            Function
	 * @param FreatureName
	 *            input parameter to pass as an argument to New FEATURENAME
	 *            Function
	 * @param StrType
	 *            input parameter
	 * @return String
	 */
	public String lCommunityDisableLicenseNegInvalidData(int CommunityID,
			String ProductCodeName, String FreatureName, String StrType) {

		try {
			logger.debug("Enter into the Community Disable License :::");

			PRODUCTCODE productCode = null;
			FEATURENAME featureName = null;
			// Names are matched case-insensitively. Any unknown name becomes an anonymous subclass
			// carrying a value outside the declared constants, so the request goes out with a
			// product code the service does not define.
			if(ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT"))
				productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
			else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT"))
				productCode= PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
			else
				productCode = new PRODUCTCODE("Invalid Request:::") {
					private static final long serialVersionUID = -1L;};

			if(FreatureName.equalsIgnoreCase("FEATURENAME_EMAIL_OPTIMIZER"))
				featureName = FEATURENAME.FEATURENAME_EMAIL_OPTIMIZER;
			else if(FreatureName.equalsIgnoreCase("FEATURENAME_MYROAM"))
				featureName = FEATURENAME.FEATURENAME_MYROAM;
			else
				featureName = new FEATURENAME("Invalid Request!!!") {private static final long serialVersionUID = -1L;};

			// Any StrType other than the two null cases sends both values, exactly as
			// "CheckString" does. Only the catch block treats them differently.
			if (StrType.equals("CheckString")) {
				AdminService.communityDisableLicense(CommunityID,
						productCode,
						featureName);
			} else if (StrType.equals("CheckNullProductName")) {
				AdminService.communityDisableLicense(CommunityID,
						null,
						featureName);
			} else if (StrType.equals("CheckNullFeatureName")) {
				AdminService.communityDisableLicense(CommunityID,
						productCode,
						null);
			} else {
				AdminService.communityDisableLicense(CommunityID,
						productCode,
						featureName);
			}
			return "success#1";
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;
			RemoteException remoteException = (RemoteException) ex;

			// Throw desired exception

			if (StrType.equals("CheckNullProductName"))
				throw new RuntimeException(ex.getMessage());
			else if (StrType.equals("CheckString"))
				throw new RuntimeException(ex.getMessage());
			else if (StrType.equals("CheckNullFeatureName"))
				throw new RuntimeException(ex.getMessage());
			else {

				iErrcode = getErrcode(axisFault);

				// Get error message with stack trace of an exception
				String uniqueMessage = "FAIL: Exception in lCommunityDisableLicenseNegInvalidData"
						+ " : AxisFault Error code=" + iErrcode + " : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
				logger.error(errorMessage);

				return iErrcode + "#" + ex.getMessage();
			}
		}
	}

	/**
	 * Community EnableLicense Negative test Cases with invalided data
	 *
	 * @param CommunityID
	 *            input parameter to pass as an argument
	 * @param ProductCodeName
	 *            input parameter to pass as an argument to New PRODUCTCODE
	 *            Function
	 * @param FreatureName
	 *            input parameter to pass as an argument to New FEATURENAME
	 *            Function
	 * @param StrType
	 *            input parameter
	 * @return String
	 */
	public String lCommunityEnableLicenseNegInvalidData(int CommunityID,String ProductCodeName,String FreatureName, String StrType) {

		try {
			logger.debug("Enter into the Community Disable License :::");

			PRODUCTCODE productCode = null;
			FEATURENAME featureName = null;
			// This uses the same mapping as the disable method. Unknown names produce a code
			// outside the declared constants rather than failing here.
			if(ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT"))
				productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
			else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT"))
				productCode= PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
			else
				productCode = new PRODUCTCODE("Invalid Request:::") {
					private static final long serialVersionUID = -1L;};

			if(FreatureName.equalsIgnoreCase("FEATURENAME_EMAIL_OPTIMIZER"))
				featureName = FEATURENAME.FEATURENAME_EMAIL_OPTIMIZER;
			else if(FreatureName.equalsIgnoreCase("FEATURENAME_MYROAM"))
				featureName = FEATURENAME.FEATURENAME_MYROAM;
			else
				featureName = new FEATURENAME("Invalid Request!!!") {private static final long serialVersionUID = -1L;};

			if (StrType.equals("CheckString")) {
				AdminService.communityEnableLicense(CommunityID,productCode,featureName);
			} 
			else if (StrType.equals("CheckNullProductName"))
				AdminService.communityEnableLicense(CommunityID,null,featureName);
			else if (StrType.equals("CheckNullFeatureName"))
				AdminService.communityEnableLicense(CommunityID,productCode,null);
			else
				AdminService.communityEnableLicense(CommunityID,productCode,featureName);
			return "success#1";
			
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;
			RemoteException remoteException = (RemoteException) ex;

			// Throw desired exception

			if (StrType.equals("CheckNullProductName"))
				throw new RuntimeException(ex.getMessage());
			else if (StrType.equals("CheckString"))
				throw new RuntimeException(ex.getMessage());
			else if (StrType.equals("CheckNullFeatureName"))
				throw new RuntimeException(ex.getMessage());
			else {

				iErrcode = getErrcode(axisFault);

				// Get error message with stack trace of an exception
				String uniqueMessage = "FAIL: Exception in lCommunityEnableLicenseNegInvalidData"
						+ " : AxisFault Error code=" + iErrcode + " : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
				logger.error(errorMessage);

				return iErrcode + "#" + ex.getMessage();
			}
		}
	}

	/**
	 * Community Find Accounts Negative test Cases with invalided data
	 *
	 * @param CommunityID
	 *            input parameter to pass as an argument
	 * @param SearchFieldvalue
	 *            input parameter to pass as an argument to New SEARCHFIELD
	 *            Function
	 * @param Fieldvalue
	 *            input parameter to pass as an argument
	 * @param AccountStatusvalue
	 *            input parameter to pass as an argument of
	 *            ACCOUNT_STATUS
	 * @param StrType
	 *            input parameter
	 * @return String
	 */
	public String lCommunityFindAccountsNegInvalidData(int CommunityID,String SearchFieldvalue, String Fieldvalue,String AccountStatusvalue, String StrType) {

		try {
			logger.debug("Enter into the Community Find Accounts");

			SEARCHFIELD seachFieldValue = null;
			ACCOUNT_STATUS accountStatusValue = null;
			AdminAPIBaseAccountInfo[] adminAPIBaseAccountInfo = null;

			// Unknown search-field and account-status names each become an anonymous subclass with
			// a value outside the declared constants. The request is still sent with that value.
			if (SearchFieldvalue.equalsIgnoreCase("SEARCHFIELD_COMPANY"))
				seachFieldValue = SEARCHFIELD.SEARCHFIELD_COMPANY;
			else if (SearchFieldvalue.equalsIgnoreCase("SEARCHFIELD_LASTNAME"))
				seachFieldValue = SEARCHFIELD.SEARCHFIELD_LASTNAME;
			else if (SearchFieldvalue.equalsIgnoreCase("SEARCHFIELD_FIRSTNAME"))
				seachFieldValue = SEARCHFIELD.SEARCHFIELD_FIRSTNAME;
			else if (SearchFieldvalue.equalsIgnoreCase("SEARCHFIELD_LOGINID"))
				seachFieldValue = SEARCHFIELD.SEARCHFIELD_LOGINID;
			else if (SearchFieldvalue.equalsIgnoreCase("SEARCHFIELD_EMAIL"))
				seachFieldValue = SEARCHFIELD.SEARCHFIELD_EMAIL;
			else
				seachFieldValue = new SEARCHFIELD("Invalid Request:::") {private static final long serialVersionUID = -1L;};

			if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_NOSTATUS"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_NOSTATUS;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_ANY"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_ANY;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_INUSE"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_INUSE;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_DELETED"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_DELETED;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_RESERVED"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_RESERVED;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_ONHOLD"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_ONHOLD;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_CANCEL"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_CANCEL;
			else if (AccountStatusvalue.equalsIgnoreCase("ACCOUNT_ACTIVE"))
				accountStatusValue = ACCOUNT_STATUS.ACCOUNT_ACTIVE;
			else
				accountStatusValue = new ACCOUNT_STATUS("Invalid Request!!!") {private static final long serialVersionUID = -1L;};

			// "CheckNull" sends a null Fieldvalue. Unlike the other null variants, it is not
			// rethrown in the catch block, so its fault comes back as "<errcode>#<message>".
			if (StrType.equals("CheckString"))
				adminAPIBaseAccountInfo = AdminService.communityFindAccounts(CommunityID, seachFieldValue, Fieldvalue, accountStatusValue);
			else if (StrType.equals("CheckNullSearchFieldValue"))
				adminAPIBaseAccountInfo = AdminService.communityFindAccounts(CommunityID, null, Fieldvalue, accountStatusValue);
			else if(StrType.equals("CheckNull"))
				adminAPIBaseAccountInfo = AdminService.communityFindAccounts(CommunityID, seachFieldValue, null, accountStatusValue);
			else if(StrType.equals("CheckNullAccountStatusValue"))
				adminAPIBaseAccountInfo = AdminService.communityFindAccounts(CommunityID, seachFieldValue, Fieldvalue, null);
			else
				adminAPIBaseAccountInfo = AdminService.communityFindAccounts(CommunityID, seachFieldValue,Fieldvalue, accountStatusValue);
			// An empty result still counts as success. The log records 0, and the loop below then
			// writes nothing.
			if (adminAPIBaseAccountInfo.length == 0) {
				logger.debug("Community Find Accounts::::: 0");
			}

			for (AdminAPIBaseAccountInfo str : adminAPIBaseAccountInfo) {
				logger.debug("Community Find Accounts:::::"+ str.getNAccountNumber());
			}
			return "success#1";
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;

			// Throw desired exception if exception found
			if (StrType.equals("CheckString")) {	throw new RuntimeException(ex.getMessage());
			} else if (StrType.equals("CheckNullSearchFieldValue")) {	throw new RuntimeException(ex.getMessage());
			} else if(StrType.equals("CheckNullAccountStatusValue")) {throw new RuntimeException(ex.getMessage());}
			else {

				iErrcode = getErrcode(axisFault);

				// Get error message with stack trace of an exception
				String uniqueMessage = "FAIL: Exception in lCommunityFindAccountsNegInvalidData"
						+ " : AxisFault Error code=" + iErrcode + " : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
				logger.error(errorMessage);

				return iErrcode + "#" + ex.getMessage();
			}
		}
	}

	/**
	 * Community GetLicenseCount Negative test Cases with invalided data
	 *
	 * @param CommunityID
	 *            input parameter to pass as an argument
	 * @param ProductCodeName
	 *            input parameter to pass as an argument to New PRODUCTCODE
	 *            Function
	 * @param StrType
	 *            input parameter
	 * @return String
	 */
	public String lCommunityGetLicenseCountNegInvalidData(int CommunityID,String ProductCodeName, String StrType) {

		try {
			logger.debug("Enter into the Community Get LicenseCount :::");

			PRODUCTCODE productCode = null;
			int licenseCount = 0;
			if(ProductCodeName.equalsIgnoreCase("PRODUCTCODE_PC_AGENT"))
				productCode = PRODUCTCODE.PRODUCTCODE_PC_AGENT;
			else if (ProductCodeName.equalsIgnoreCase("PRODUCTCODE_SERVER_AGENT"))
				productCode= PRODUCTCODE.PRODUCTCODE_SERVER_AGENT;
			else
				productCode = new PRODUCTCODE("Invalid Request!!") {private static final long serialVersionUID = -1L;};

			// Any StrType other than "CheckNullProductCodeName" sends the resolved product code.
			if (StrType.equals("CheckString"))
				licenseCount = AdminService.communityGetLicenseCount(CommunityID,productCode);
			else if (StrType.equals("CheckNullProductCodeName"))
				licenseCount = AdminService.communityGetLicenseCount(CommunityID,null);
			else 
				licenseCount = AdminService.communityGetLicenseCount(CommunityID,productCode);

			logger.debug("License Count by PC Agent:::::" + licenseCount);
			// The second field carries the count here, not a fixed 1. A count of 5 gives
			// "success#5".
			return "success#" + licenseCount;
		} catch (Exception ex) {
			AxisFault axisFault = (AxisFault) ex;
			RemoteException remoteException = (RemoteException) ex;

			// Throw desired exception if exception found

			if (StrType.equals("CheckNullProductCodeName"))
				throw new RuntimeException(ex.getMessage());
			else if (StrType.equals("CheckString"))
				throw new RuntimeException(ex.getMessage());
			else {

				iErrcode = getErrcode(axisFault);

				// Get error message with stack trace of an exception
				String uniqueMessage = "FAIL: Exception in lCommunityGetLicenseCountNegInvalidData"
						+ " : AxisFault Error code=" + iErrcode + " : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
				logger.error(errorMessage);

				return iErrcode + "#" + ex.getMessage();
			}

		}
	}

	/**
	 * Calls AdminAPI's accountGetInfo() method and returns the credit card
	 * info of the account's user.
	 *
	 * @param accountNumber
	 *            integer
	 * @return AdminAPICreditCard
	 * @throws RemoteException
	 */
	public AdminAPICreditCard getCreditCardInfo(int accountNumber)
			throws RemoteException {
		// Only the account number is logged, never card data.
		logger.info("Getting credit card info for account " + accountNumber);
		// A null account or null user info along this chain surfaces as a NullPointerException,
		// not as a null return.
		return AdminService.accountGetInfo(accountNumber).getUserInfo().getCreditCardInfo();

	}

	/**
	 * getCreditCardInfoEncrypted() method on calling AdminAPI's
	 * accountGetCreditCardInfoEncrypted() method
	 *
	 * @param accountNumber
	 *            integer
	 * @return AdminAPICreditCardInfoEncrypted
	 * @throws RemoteException
	 */
	public AdminAPICreditCardInfoEncrypted getCreditCardInfoEncrypted(int accountNumber)
			throws RemoteException {

		// Only the account number is logged. The encrypted card data is returned to the caller
		// without being written to the log.
		logger.info("Getting encrypted credit card info for account "
				+ accountNumber);
		return AdminService.accountGetCreditCardInfoEncrypted(accountNumber);
	}

	/**
	 * Method for extracting errcode from the AxisFault Details.
	 *
	 * @param fault
	 *            AxsisFault for extracting the error code
	 * @return integer
	 */
	public static int getErrcode(AxisFault fault) {
		// Fault details are scanned in order and the first errcode found wins. A detail element
		// whose own name contains "errcode" (in any case) is read directly. Any other detail, or
		// one with no text child, falls through to the embedded-envelope scan below.
		org.w3c.dom.Element[] details = fault.getFaultDetails();

		// A fault with a null or empty detail array fails with its own message. That makes it
		// distinguishable from a fault whose details hold no errcode.
		if ((null != details) && (details.length != 0)) {
			for (int i = 0; i < details.length; i++) {
				Element errcodeElem = details[i];
				String nodeName = errcodeElem.getNodeName();
				nodeName = nodeName.toLowerCase();

				// If errcode is in its own node, extract the value
				if (nodeName.contains("errcode")) {
					NodeList children = errcodeElem.getChildNodes();
					for (int iIndex = 0; iIndex < children.getLength(); iIndex++) {
						Node childNode = children.item(iIndex);
						if (childNode.getNodeType() == Node.TEXT_NODE) {
							// Only the first text child is parsed, with no trimming. Whitespace or
							// non-numeric text throws NumberFormatException. That exception is not
							// converted like the envelope path below, so it propagates as is.
							return Integer.parseInt(childNode.getNodeValue());
						}
					}
				}

				// If errcode is inside a node e.g inside <SOAP:Envelope>
				// extract it from there
				NodeList children = errcodeElem.getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {
					Node child = children.item(j);
					String val = child.getNodeValue();
					if ((val != null)
							&& val.contains("SOAP:Envelope")) {
						// The slice runs from the first opening tag to the end of the last closing
						// tag, so text around the envelope is dropped. For
						// "ab<SOAP:Envelope>..</SOAP:Envelope>z", begin is 2 and end is the
						// closing tag's index plus 16.
						int begin = val.indexOf("<SOAP:Envelope");
						int end = val.lastIndexOf("</SOAP:Envelope>")
								+ new String("</SOAP:Envelope>").length();
						String correctNode = val.substring(begin, end);

						try {
							DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
							// Refuse DOCTYPE declarations so no external entities are resolved
							factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
							// The envelope text comes from the fault and is parsed as is. With
							// DOCTYPE refused and entities left unexpanded, the parser only reads
							// the markup actually present.
							factory.setExpandEntityReferences(false);
							DocumentBuilder builder = factory.newDocumentBuilder();
							InputSource is = new InputSource(
									new StringReader(correctNode));
							Document d = builder.parse(is);
							// Only the first errcode element in the embedded envelope is used. If
							// it has no text child, the scan moves on to the next child node.
							NodeList errors = d.getElementsByTagName("errcode");
							if (errors.getLength() != 0) {
								NodeList childr = errors.item(0).getChildNodes();
								for (int iIndex = 0; iIndex < childr.getLength(); iIndex++) {
									Node childNode = childr.item(iIndex);
									if (childNode.getNodeType() == Node.TEXT_NODE) {
										return Integer.parseInt(childNode.getNodeValue());
									}
								}
							}
						} catch (Exception ex) {
							// Any parse or number-format failure in the embedded envelope becomes
							// this same RuntimeException. Callers cannot tell a malformed envelope
							// from a missing errcode.
							throw new RuntimeException("Detail errcode is not available in the AxisFault");
						}
					}
				}
			}
			// If the errcode doesn't exist then throw an exception
			throw new RuntimeException("Detail errcode is not available in the AxisFault");

			// If details is empty then throw an exception
		} else {
			throw new RuntimeException("Detail is not available in the AxisFault");
		}

	}

}
