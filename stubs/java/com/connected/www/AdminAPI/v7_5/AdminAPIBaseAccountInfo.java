package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPIBaseAccountInfo of the product's Admin API SOAP client: an account's number and community.
 */
public class AdminAPIBaseAccountInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final int nAccountNumber;
	final int nCommunityID;
	final ACCOUNT_STATUS status;

	public AdminAPIBaseAccountInfo(int nAccountNumber, int nCommunityID, ACCOUNT_STATUS status) {
		this.nAccountNumber = nAccountNumber;
		this.nCommunityID = nCommunityID;
		this.status = status;
	}

	public int getNAccountNumber() {
		return nAccountNumber;
	}

	public int getNCommunityID() {
		return nCommunityID;
	}

	public String toString() {
		return "AdminAPIBaseAccountInfo[" + nAccountNumber + ", " + nCommunityID + ", " + status + "]";
	}
}
