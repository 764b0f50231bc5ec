package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the enumeration type MODIFICATIONSBITMASK of the product's Admin API SOAP client (Axis 1.4 style:
 * a non-final class with a protected String constructor). Values of anonymous subclasses are
 * refused by the in-memory server of {@link AdminAPIServer}.
 */
public class MODIFICATIONSBITMASK implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	protected MODIFICATIONSBITMASK(String value) {
		this.value = value;
	}

	public static final MODIFICATIONSBITMASK MODIFICATIONSBITMASK_ALL = new MODIFICATIONSBITMASK("MODIFICATIONSBITMASK_ALL");
	public static final MODIFICATIONSBITMASK MODIFICATIONSBITMASK_OTHER = new MODIFICATIONSBITMASK("MODIFICATIONSBITMASK_OTHER");
	public static final MODIFICATIONSBITMASK MODIFICATIONSBITMASK_USER_INFO = new MODIFICATIONSBITMASK("MODIFICATIONSBITMASK_USER_INFO");

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
