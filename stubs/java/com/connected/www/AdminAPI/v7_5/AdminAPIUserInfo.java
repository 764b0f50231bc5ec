/*
 * Holds an account's user details in final fields set once by the constructor, with a getter only
 * for the credit card; toString lists every field in constructor order.
 */
package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPIUserInfo of the product's Admin API SOAP client: the user information of an account.
 */
public class AdminAPIUserInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final String strLoginID;
	final String strFirstName;
	final String strMiddleName;
	final String strLastName;
	final String strTelephone;
	final String strCompany;
	final String strAddress1;
	final String strAddress2;
	final String strCity;
	final String strState;
	final String strZip;
	final String strEmail;
	final String strCountry;
	final String strDepartment;
	final AdminAPICreditCard creditCardInfo;

	public AdminAPIUserInfo(String strLoginID, String strFirstName, String strMiddleName, String strLastName, String strTelephone, String strCompany, String strAddress1, String strAddress2, String strCity, String strState, String strZip, String strEmail, String strCountry, String strDepartment, AdminAPICreditCard creditCardInfo) {
		this.strLoginID = strLoginID;
		this.strFirstName = strFirstName;
		this.strMiddleName = strMiddleName;
		this.strLastName = strLastName;
		this.strTelephone = strTelephone;
		this.strCompany = strCompany;
		this.strAddress1 = strAddress1;
		this.strAddress2 = strAddress2;
		this.strCity = strCity;
		this.strState = strState;
		this.strZip = strZip;
		this.strEmail = strEmail;
		this.strCountry = strCountry;
		this.strDepartment = strDepartment;
		this.creditCardInfo = creditCardInfo;
	}

	public AdminAPICreditCard getCreditCardInfo() {
		return creditCardInfo;
	}

	public String toString() {
		return "AdminAPIUserInfo[" + strLoginID + ", " + strFirstName + ", " + strMiddleName + ", " + strLastName + ", " + strTelephone + ", " + strCompany + ", " + strAddress1 + ", " + strAddress2 + ", " + strCity + ", " + strState + ", " + strZip + ", " + strEmail + ", " + strCountry + ", " + strDepartment + ", " + creditCardInfo + "]";
	}
}
