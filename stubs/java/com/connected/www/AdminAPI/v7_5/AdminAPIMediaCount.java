package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPIMediaCount of the product's Admin API SOAP client: the number of media orders of one media type.
 */
public class AdminAPIMediaCount implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final MEDIATYPE mediaType;
	final int nCount;

	public AdminAPIMediaCount(MEDIATYPE mediaType, int nCount) {
		this.mediaType = mediaType;
		this.nCount = nCount;
	}

	public int getNCount() {
		return nCount;
	}

	public String toString() {
		return "AdminAPIMediaCount[" + mediaType + ", " + nCount + "]";
	}
}
