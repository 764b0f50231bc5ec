package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the enumeration type MEDIATYPE of the product's Admin API SOAP client (Axis 1.4 style:
 * a non-final class with a protected String constructor). Values of anonymous subclasses are
 * refused by the in-memory server of {@link AdminAPIServer}.
 */
public class MEDIATYPE implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	protected MEDIATYPE(String value) {
		this.value = value;
	}

	public static final MEDIATYPE MEDIATYPE_NAS = new MEDIATYPE("MEDIATYPE_NAS");
	public static final MEDIATYPE MEDIATYPE_DVD = new MEDIATYPE("MEDIATYPE_DVD");
	public static final MEDIATYPE MEDIATYPE_CD = new MEDIATYPE("MEDIATYPE_CD");

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
