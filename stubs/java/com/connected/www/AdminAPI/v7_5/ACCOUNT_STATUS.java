package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the enumeration type ACCOUNT_STATUS of the product's Admin API SOAP client (Axis 1.4 style:
 * a non-final class with a protected String constructor). Values of anonymous subclasses are
 * refused by the in-memory server of {@link AdminAPIServer}.
 */
public class ACCOUNT_STATUS implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	protected ACCOUNT_STATUS(String value) {
		this.value = value;
	}

	public static final ACCOUNT_STATUS ACCOUNT_NOSTATUS = new ACCOUNT_STATUS("ACCOUNT_NOSTATUS");
	public static final ACCOUNT_STATUS ACCOUNT_ANY = new ACCOUNT_STATUS("ACCOUNT_ANY");
	public static final ACCOUNT_STATUS ACCOUNT_INUSE = new ACCOUNT_STATUS("ACCOUNT_INUSE");
	public static final ACCOUNT_STATUS ACCOUNT_DELETED = new ACCOUNT_STATUS("ACCOUNT_DELETED");
	public static final ACCOUNT_STATUS ACCOUNT_RESERVED = new ACCOUNT_STATUS("ACCOUNT_RESERVED");
	public static final ACCOUNT_STATUS ACCOUNT_ONHOLD = new ACCOUNT_STATUS("ACCOUNT_ONHOLD");
	public static final ACCOUNT_STATUS ACCOUNT_CANCEL = new ACCOUNT_STATUS("ACCOUNT_CANCEL");
	public static final ACCOUNT_STATUS ACCOUNT_ACTIVE = new ACCOUNT_STATUS("ACCOUNT_ACTIVE");

	/** The constant of the given value; an unknown value throws IllegalArgumentException. */
	public static ACCOUNT_STATUS fromString(String value) {
		ACCOUNT_STATUS known = (ACCOUNT_STATUS) AdminAPIServer.constantOf(ACCOUNT_STATUS.class, value);
		if (known == null)
			throw new IllegalArgumentException(value);
		return known;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
