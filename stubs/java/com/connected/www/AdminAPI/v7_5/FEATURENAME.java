package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the enumeration type FEATURENAME of the product's Admin API SOAP client (Axis 1.4 style:
 * a non-final class with a protected String constructor). Values of anonymous subclasses are
 * refused by the in-memory server of {@link AdminAPIServer}.
 */
public class FEATURENAME implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	protected FEATURENAME(String value) {
		this.value = value;
	}

	public static final FEATURENAME FEATURENAME_EMAIL_OPTIMIZER = new FEATURENAME("FEATURENAME_EMAIL_OPTIMIZER");
	public static final FEATURENAME FEATURENAME_MYROAM = new FEATURENAME("FEATURENAME_MYROAM");

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
