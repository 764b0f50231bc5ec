package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPIReportTemplateID of the product's Admin API SOAP client: a report template: community and template name.
 */
public class AdminAPIReportTemplateID implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final int nCommunityID;
	final String strTemplateName;

	public AdminAPIReportTemplateID(int nCommunityID, String strTemplateName) {
		this.nCommunityID = nCommunityID;
		this.strTemplateName = strTemplateName;
	}

	public String toString() {
		return "AdminAPIReportTemplateID[" + nCommunityID + ", " + strTemplateName + "]";
	}
}
