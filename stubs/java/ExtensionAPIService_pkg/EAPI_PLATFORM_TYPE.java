package ExtensionAPIService_pkg;

/**
 * Stand-in for the enumeration type EAPI_PLATFORM_TYPE of the product's Extension API SOAP client (Axis 1.4
 * style, protected String constructor).
 */
public class EAPI_PLATFORM_TYPE implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	protected EAPI_PLATFORM_TYPE(String value) {
		this.value = value;
	}

	public static final EAPI_PLATFORM_TYPE EAPI_WINDOWS = new EAPI_PLATFORM_TYPE("EAPI_WINDOWS");
	public static final EAPI_PLATFORM_TYPE EAPI_MAC = new EAPI_PLATFORM_TYPE("EAPI_MAC");

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
