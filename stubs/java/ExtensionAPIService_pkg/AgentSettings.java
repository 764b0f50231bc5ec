package ExtensionAPIService_pkg;

/**
 * Stand-in for the bean AgentSettings of the product's Extension API SOAP client: a named set of
 * agent settings with the post-install flags (show welcome, show agent, startup wizard).
 */
public class AgentSettings implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final String name;
	final String description;
	final EAPI_AGENT_TYPE agentType;
	final byte postInstallShowWelcome;
	final byte postInstallShowAgent;
	final byte showStartupWizard;

	public AgentSettings(String name, String description, EAPI_AGENT_TYPE agentType, byte postInstallShowWelcome,
			byte postInstallShowAgent, byte showStartupWizard) {
		this.name = name;
		this.description = description;
		this.agentType = agentType;
		this.postInstallShowWelcome = postInstallShowWelcome;
		this.postInstallShowAgent = postInstallShowAgent;
		this.showStartupWizard = showStartupWizard;
	}

	public String getName() {
		return name;
	}
}
