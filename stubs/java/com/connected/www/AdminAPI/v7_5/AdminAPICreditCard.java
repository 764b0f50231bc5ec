package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPICreditCard of the product's Admin API SOAP client: a credit card.
 */
public class AdminAPICreditCard implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final CARD_TYPE cardType;
	final String strCCNumber;
	final String strCCExpDate;

	public AdminAPICreditCard(CARD_TYPE cardType, String strCCNumber, String strCCExpDate) {
		this.cardType = cardType;
		this.strCCNumber = strCCNumber;
		this.strCCExpDate = strCCExpDate;
	}

	public String toString() {
		return "AdminAPICreditCard[" + cardType + ", " + strCCNumber + ", " + strCCExpDate + "]";
	}
}
