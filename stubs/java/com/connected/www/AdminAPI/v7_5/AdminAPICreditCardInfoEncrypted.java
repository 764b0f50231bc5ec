package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPICreditCardInfoEncrypted of the product's Admin API SOAP client: the encrypted card data of an account (card type, SHA-256 digest of the number, expiry).
 */
public class AdminAPICreditCardInfoEncrypted implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final CARD_TYPE cardType;
	final String strCCNumberDigest;
	final String strCCExpDate;

	public AdminAPICreditCardInfoEncrypted(CARD_TYPE cardType, String strCCNumberDigest, String strCCExpDate) {
		this.cardType = cardType;
		this.strCCNumberDigest = strCCNumberDigest;
		this.strCCExpDate = strCCExpDate;
	}

	public String toString() {
		return "AdminAPICreditCardInfoEncrypted[" + cardType + ", " + strCCNumberDigest + ", " + strCCExpDate + "]";
	}
}
