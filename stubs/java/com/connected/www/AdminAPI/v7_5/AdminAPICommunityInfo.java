/*
 * Lacks getStrCommunityName, setters and a no-argument constructor, which an Axis 1.4 bean has.
 */
package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPICommunityInfo of the product's Admin API SOAP client: a community found by name.
 */
public class AdminAPICommunityInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final int nCommunityID;
	final String strCommunityName;
	final int nParentId;
	final String strParentCommunityName;

	public AdminAPICommunityInfo(int nCommunityID, String strCommunityName, int nParentId, String strParentCommunityName) {
		this.nCommunityID = nCommunityID;
		this.strCommunityName = strCommunityName;
		this.nParentId = nParentId;
		this.strParentCommunityName = strParentCommunityName;
	}

	public int getNCommunityID() {
		return nCommunityID;
	}

	public int getNParentId() {
		return nParentId;
	}

	public String getStrParentCommunityName() {
		return strParentCommunityName;
	}

	public String toString() {
		return "AdminAPICommunityInfo[" + nCommunityID + ", " + strCommunityName + ", " + nParentId + ", " + strParentCommunityName + "]";
	}
}
