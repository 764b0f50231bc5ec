package ExtensionAPIService_pkg;

/**
 * Stand-in for the enumeration type EAPI_AGENT_TYPE of the product's Extension API SOAP client (Axis 1.4
 * style, protected String constructor).
 */
public class EAPI_AGENT_TYPE implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	protected EAPI_AGENT_TYPE(String value) {
		this.value = value;
	}

	public static final EAPI_AGENT_TYPE EAPI_PC = new EAPI_AGENT_TYPE("EAPI_PC");

	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
