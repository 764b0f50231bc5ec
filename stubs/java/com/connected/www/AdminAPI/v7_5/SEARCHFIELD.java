package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the enumeration type SEARCHFIELD of the product's Admin API SOAP client (Axis 1.4 style:
 * a non-final class with a protected String constructor). Values of anonymous subclasses are
 * refused by the in-memory server of {@link AdminAPIServer}.
 */
public class SEARCHFIELD implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	protected SEARCHFIELD(String value) {
		this.value = value;
	}

	public static final SEARCHFIELD SEARCHFIELD_COMPANY = new SEARCHFIELD("SEARCHFIELD_COMPANY");
	public static final SEARCHFIELD SEARCHFIELD_LASTNAME = new SEARCHFIELD("SEARCHFIELD_LASTNAME");
	public static final SEARCHFIELD SEARCHFIELD_FIRSTNAME = new SEARCHFIELD("SEARCHFIELD_FIRSTNAME");
	public static final SEARCHFIELD SEARCHFIELD_LOGINID = new SEARCHFIELD("SEARCHFIELD_LOGINID");
	public static final SEARCHFIELD SEARCHFIELD_EMAIL = new SEARCHFIELD("SEARCHFIELD_EMAIL");

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
