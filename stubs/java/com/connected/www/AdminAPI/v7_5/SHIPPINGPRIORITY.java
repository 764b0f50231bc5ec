package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the enumeration type SHIPPINGPRIORITY of the product's Admin API SOAP client (Axis 1.4 style:
 * a non-final class with a protected String constructor). Values of anonymous subclasses are
 * refused by the in-memory server of {@link AdminAPIServer}.
 */
public class SHIPPINGPRIORITY implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	protected SHIPPINGPRIORITY(String value) {
		this.value = value;
	}

	public static final SHIPPINGPRIORITY SHIPPINGPRIORITY_HIGH = new SHIPPINGPRIORITY("SHIPPINGPRIORITY_HIGH");
	public static final SHIPPINGPRIORITY SHIPPINGPRIORITY_MEDIUM = new SHIPPINGPRIORITY("SHIPPINGPRIORITY_MEDIUM");
	public static final SHIPPINGPRIORITY SHIPPINGPRIORITY_LOW = new SHIPPINGPRIORITY("SHIPPINGPRIORITY_LOW");

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
