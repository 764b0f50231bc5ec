package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPITechnicianID of the product's Admin API SOAP client: technician identity: community and technician name.
 */
public class AdminAPITechnicianID implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final int nCommunityID;
	final String strTechName;

	public AdminAPITechnicianID(int nCommunityID, String strTechName) {
		this.nCommunityID = nCommunityID;
		this.strTechName = strTechName;
	}

	public int getNCommunityID() {
		return nCommunityID;
	}

	public String getStrTechName() {
		return strTechName;
	}

	public String toString() {
		return "AdminAPITechnicianID[" + nCommunityID + ", " + strTechName + "]";
	}
}
