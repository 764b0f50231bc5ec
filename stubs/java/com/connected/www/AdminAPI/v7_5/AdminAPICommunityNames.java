package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPICommunityNames of the product's Admin API SOAP client: the names of a community.
 */
public class AdminAPICommunityNames implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final String strFullName;
	final String strShortName;

	public AdminAPICommunityNames(String strFullName, String strShortName) {
		this.strFullName = strFullName;
		this.strShortName = strShortName;
	}

	public String getStrFullName() {
		return strFullName;
	}

	public String getStrShortName() {
		return strShortName;
	}

	public String toString() {
		return "AdminAPICommunityNames[" + strFullName + ", " + strShortName + "]";
	}
}
