package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPIReportID of the product's Admin API SOAP client: a report: community and report name.
 */
public class AdminAPIReportID implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final int nCommunityID;
	final String strReportName;

	public AdminAPIReportID(int nCommunityID, String strReportName) {
		this.nCommunityID = nCommunityID;
		this.strReportName = strReportName;
	}

	public String toString() {
		return "AdminAPIReportID[" + nCommunityID + ", " + strReportName + "]";
	}
}
