package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the enumeration type CARD_TYPE of the product's Admin API SOAP client (Axis 1.4 style:
 * a non-final class with a protected String constructor). Values of anonymous subclasses are
 * refused by the in-memory server of {@link AdminAPIServer}.
 */
public class CARD_TYPE implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	protected CARD_TYPE(String value) {
		this.value = value;
	}

	public static final CARD_TYPE CARD_AMEX = new CARD_TYPE("CARD_AMEX");
	public static final CARD_TYPE CARD_MASTERCARD = new CARD_TYPE("CARD_MASTERCARD");
	public static final CARD_TYPE CARD_VISA = new CARD_TYPE("CARD_VISA");
	public static final CARD_TYPE CARD_UNKNOWN = new CARD_TYPE("CARD_UNKNOWN");

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
