package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the enumeration type PROFILEFIELD of the product's Admin API SOAP client (Axis 1.4 style:
 * a non-final class with a protected String constructor). Values of anonymous subclasses are
 * refused by the in-memory server of {@link AdminAPIServer}.
 */
public class PROFILEFIELD implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	protected PROFILEFIELD(String value) {
		this.value = value;
	}

	public static final PROFILEFIELD PROFILEFIELD_SECTION_NAME = new PROFILEFIELD("PROFILEFIELD_SECTION_NAME");
	public static final PROFILEFIELD PROFILEFIELD_ATTRIBUTE_NAME = new PROFILEFIELD("PROFILEFIELD_ATTRIBUTE_NAME");

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
