package ExtensionAPIService_pkg;

/**
 * Stand-in for the service locator ExtensionAPIServiceLocator of the product's Extension API SOAP
 * client: an Axis client Service; the stub made with it does the server's work in this JVM (see
 * {@link ExtensionAPIServiceSoapStub}).
 */
public class ExtensionAPIServiceLocator extends org.apache.axis.client.Service {
	private static final long serialVersionUID = 1L;

	public ExtensionAPIServiceLocator() {
	}
}
