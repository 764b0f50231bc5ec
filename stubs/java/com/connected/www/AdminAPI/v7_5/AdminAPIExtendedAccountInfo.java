/*
 * Lacks getStrProfileValue, setters and a no-argument constructor, which an Axis 1.4 bean has.
 */
package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPIExtendedAccountInfo of the product's Admin API SOAP client: the profile and billing state of an account.
 */
public class AdminAPIExtendedAccountInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final java.util.Calendar dtCancelDate;
	final java.util.Calendar dtDeleteDate;
	final int nMsgCode;
	final int nBillingMethod;
	final String strProfileValue;

	public AdminAPIExtendedAccountInfo(java.util.Calendar dtCancelDate, java.util.Calendar dtDeleteDate, int nMsgCode, int nBillingMethod, String strProfileValue) {
		this.dtCancelDate = dtCancelDate;
		this.dtDeleteDate = dtDeleteDate;
		this.nMsgCode = nMsgCode;
		this.nBillingMethod = nBillingMethod;
		this.strProfileValue = strProfileValue;
	}

	public java.util.Calendar getDtCancelDate() {
		return dtCancelDate;
	}

	public java.util.Calendar getDtDeleteDate() {
		return dtDeleteDate;
	}

	public int getNMsgCode() {
		return nMsgCode;
	}

	public int getNBillingMethod() {
		return nBillingMethod;
	}

	public String toString() {
		return "AdminAPIExtendedAccountInfo[" + dtCancelDate + ", " + dtDeleteDate + ", " + nMsgCode + ", " + nBillingMethod + ", " + strProfileValue + "]";
	}
}
