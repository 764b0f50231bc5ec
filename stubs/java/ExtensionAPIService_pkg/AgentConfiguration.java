package ExtensionAPIService_pkg;

/**
 * Stand-in for the bean AgentConfiguration of the product's Extension API SOAP client: a named
 * agent configuration joining an agent version, agent settings, website settings and rules.
 */
public class AgentConfiguration implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final String name;
	final String description;
	final int agentVersionId;
	final int agentSettingsId;
	final int websiteSettingsId;
	final int rulesId;

	public AgentConfiguration(String name, String description, int agentVersionId, int agentSettingsId,
			int websiteSettingsId, int rulesId) {
		this.name = name;
		this.description = description;
		this.agentVersionId = agentVersionId;
		this.agentSettingsId = agentSettingsId;
		this.websiteSettingsId = websiteSettingsId;
		this.rulesId = rulesId;
	}
}
