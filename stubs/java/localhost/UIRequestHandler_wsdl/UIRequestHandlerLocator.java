package localhost.UIRequestHandler_wsdl;

/**
 * Stand-in for the service locator UIRequestHandlerLocator of the backup agent's local SOAP
 * service client: an Axis client Service; the stub made with it answers from the local agent
 * stand-in's files (see {@link UIRequestHandlerStub}).
 */
public class UIRequestHandlerLocator extends org.apache.axis.client.Service {
	private static final long serialVersionUID = 1L;

	public UIRequestHandlerLocator() {
	}
}
