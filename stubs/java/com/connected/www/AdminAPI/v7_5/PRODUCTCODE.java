package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the enumeration type PRODUCTCODE of the product's Admin API SOAP client (Axis 1.4 style:
 * a non-final class with a protected String constructor). Values of anonymous subclasses are
 * refused by the in-memory server of {@link AdminAPIServer}.
 */
public class PRODUCTCODE implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	protected PRODUCTCODE(String value) {
		this.value = value;
	}

	public static final PRODUCTCODE PRODUCTCODE_PC_AGENT = new PRODUCTCODE("PRODUCTCODE_PC_AGENT");
	public static final PRODUCTCODE PRODUCTCODE_SERVER_AGENT = new PRODUCTCODE("PRODUCTCODE_SERVER_AGENT");

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
