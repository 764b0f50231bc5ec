/*
 * Values are fixed by the constructor: unlike an Axis 1.4 bean, this stub has no setters or
 * no-argument constructor.
 */
package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPIAccountInfo of the product's Admin API SOAP client: an account's information.
 */
public class AdminAPIAccountInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final AdminAPIBaseAccountInfo baseAccountInfo;
	final java.util.Calendar dtStartDate;
	final String strAgentInstallPath;
	final String strAgentVersion;
	final AdminAPIUserInfo userInfo;

	public AdminAPIAccountInfo(AdminAPIBaseAccountInfo baseAccountInfo, java.util.Calendar dtStartDate, String strAgentInstallPath, String strAgentVersion, AdminAPIUserInfo userInfo) {
		this.baseAccountInfo = baseAccountInfo;
		this.dtStartDate = dtStartDate;
		this.strAgentInstallPath = strAgentInstallPath;
		this.strAgentVersion = strAgentVersion;
		this.userInfo = userInfo;
	}

	public AdminAPIBaseAccountInfo getBaseAccountInfo() {
		return baseAccountInfo;
	}

	public java.util.Calendar getDtStartDate() {
		return dtStartDate;
	}

	public String getStrAgentInstallPath() {
		return strAgentInstallPath;
	}

	public String getStrAgentVersion() {
		return strAgentVersion;
	}

	public AdminAPIUserInfo getUserInfo() {
		return userInfo;
	}

	public String toString() {
		return "AdminAPIAccountInfo[" + baseAccountInfo + ", " + dtStartDate + ", " + strAgentInstallPath + ", " + strAgentVersion + ", " + userInfo + "]";
	}
}
