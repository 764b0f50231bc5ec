package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPICommunityStatisticsInfo of the product's Admin API SOAP client: the account counts of a community.
 */
public class AdminAPICommunityStatisticsInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final String strCommunityName;
	final int nPCAccountCount;
	final int nSVAccountCount;

	public AdminAPICommunityStatisticsInfo(String strCommunityName, int nPCAccountCount, int nSVAccountCount) {
		this.strCommunityName = strCommunityName;
		this.nPCAccountCount = nPCAccountCount;
		this.nSVAccountCount = nSVAccountCount;
	}

	public String getStrCommunityName() {
		return strCommunityName;
	}

	public int getNPCAccountCount() {
		return nPCAccountCount;
	}

	public int getNSVAccountCount() {
		return nSVAccountCount;
	}

	public String toString() {
		return "AdminAPICommunityStatisticsInfo[" + strCommunityName + ", " + nPCAccountCount + ", " + nSVAccountCount + "]";
	}
}
