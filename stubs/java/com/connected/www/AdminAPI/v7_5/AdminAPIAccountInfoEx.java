/*
 * Values are fixed by the constructor: unlike an Axis 1.4 bean, this stub has no setters or
 * no-argument constructor.
 */
package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPIAccountInfoEx of the product's Admin API SOAP client: an account's extended information.
 */
public class AdminAPIAccountInfoEx implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final AdminAPIBaseAccountInfo baseAccountInfo;
	final java.util.Calendar dtStartDateTime;
	final String strAgentInstallPath;
	final String strAgentVersion;
	final String strComputerName;

	public AdminAPIAccountInfoEx(AdminAPIBaseAccountInfo baseAccountInfo, java.util.Calendar dtStartDateTime, String strAgentInstallPath, String strAgentVersion, String strComputerName) {
		this.baseAccountInfo = baseAccountInfo;
		this.dtStartDateTime = dtStartDateTime;
		this.strAgentInstallPath = strAgentInstallPath;
		this.strAgentVersion = strAgentVersion;
		this.strComputerName = strComputerName;
	}

	public AdminAPIBaseAccountInfo getBaseAccountInfo() {
		return baseAccountInfo;
	}

	public java.util.Calendar getDtStartDateTime() {
		return dtStartDateTime;
	}

	public String getStrAgentInstallPath() {
		return strAgentInstallPath;
	}

	public String getStrAgentVersion() {
		return strAgentVersion;
	}

	public String getStrComputerName() {
		return strComputerName;
	}

	public String toString() {
		return "AdminAPIAccountInfoEx[" + baseAccountInfo + ", " + dtStartDateTime + ", " + strAgentInstallPath + ", " + strAgentVersion + ", " + strComputerName + "]";
	}
}
