/*
 * Mutable holder for the settings of one data center under test: domain, host, drives, database
 * and registry servers, mirror details, protocol version and server credentials. It has only plain
 * getters and setters with no validation. Every field stays null until it is set, except the
 * mirrored flag, which starts at false.
 */
package com.nordedex.connected.dc.compactor;

/**
 * The <code>DataCenter</code> class is a DataCenter Object. It holds the information of the Datacenter to be tested.
 */
public class DataCenter {
	private String dataCenterDomain;
	private String dataCenterHostName;
	private String dataCenterDrive;
	private String dataCenterCustomersDrive;
	private String dataCenterDBServerName;
	/**
	 * Boxed flag defaulting to false. setISMirrored accepts null, and a caller that unboxes
	 * getISMirrored would then throw NullPointerException.
	 */
	private Boolean iSMirrored = false;
	/**
	 * Host name of the mirror, for use alongside iSMirrored.
	 */
	private String mirroredDataCenterHostName;
	private String mirroredDataCenterCustomersDrive;
	/**
	 * Has no default. It is read back only through getProtoversion.
	 */
	private String protoversion;
	/**
	 * Set through setStrServeUser and read through getStrServerUser.
	 */
	private String strServerUser;
	/**
	 * Stored and returned as given, set through setStrServePassword.
	 */
	private String strServerPassword;
	private String serverName;
	/**
	 * Exposed as getDataCenterprimaryRegistryServerName and
	 * setDataCenterprimaryRegistryServerName.
	 */
	private String primaryRegistryServer;
	/**
	 * Exposed as getDataCentersecondaryRegistryServerName and
	 * setDataCentersecondaryRegistryServerName.
	 */
	private String secondaryRegistryServer;
	
	
	public void setProtoversion(String protoversion) {
		this.protoversion=protoversion;
	}
	
	public String getDataCenterDomain() {
		return dataCenterDomain;
	}
	
	public void setDataCenterDomain(String dataCenterDomain) {
		this.dataCenterDomain = dataCenterDomain;
	}

	public String getDataCenterHostName() {
		return dataCenterHostName;
	}

	public String getProtoversion() {
		return protoversion;
	}

	public void setDataCenterHostName(String dataCenterHostName) {
		this.dataCenterHostName = dataCenterHostName;
	}
	
	public String getDataCenterDrive() {
		return dataCenterDrive;
	}
	
	public void setDataCenterDrive(String dataCenterDrive) {
		this.dataCenterDrive = dataCenterDrive;
	}
	
	public String getDataCenterCustomersDrive() {
		return dataCenterCustomersDrive;
	}
	
	public void setDataCenterCustomersDrive(String dataCenterCustomersDrive) {
		this.dataCenterCustomersDrive = dataCenterCustomersDrive;
	}

	public String getDataCenterDBServerName() {
		return dataCenterDBServerName;
	}
	
	public void setDataCenterDBServerName(String dataCenterDBServerName) {
		this.dataCenterDBServerName = dataCenterDBServerName;
	}

	public String getDataCenterprimaryRegistryServerName() {
		return primaryRegistryServer;
	}
	
	public void setDataCenterprimaryRegistryServerName(String primaryRegistryServer) {
		this.primaryRegistryServer = primaryRegistryServer;
	}
	
	public String getDataCentersecondaryRegistryServerName() {
		return secondaryRegistryServer;
	}
	
	public void setDataCentersecondaryRegistryServerName(String secondaryRegistryServer) {
		this.secondaryRegistryServer = secondaryRegistryServer;
	}
	 
	/**
	 * Returns the stored object as is, so it may be null if null was set.
	 */
	public Boolean getISMirrored() {
		return iSMirrored;
	}
	
	public void setISMirrored(Boolean mirrored) {
		this.iSMirrored = mirrored;
	}
	
	public String getMirroredDataCenterHostName() {
		return mirroredDataCenterHostName;
	}

	public void setMirroredDataCenterHostName(String mirroredDataCenterHostName) {
		this.mirroredDataCenterHostName = mirroredDataCenterHostName;
	}

	public String getMirroredDataCenterCustomersDrive() {
		return mirroredDataCenterCustomersDrive;
	}

	public void setMirroredDataCenterCustomersDrive(String mirroredDataCenterCustomersDrive) {
		this.mirroredDataCenterCustomersDrive = mirroredDataCenterCustomersDrive;
	}
	
	/**
	 * The setter name drops the "r" of Server, while its getter keeps it.
	 */
	public void setStrServeUser(String serverUser) {
		this.strServerUser = serverUser;
	}
	
	public String getStrServerUser() {
		return strServerUser;
	}
	/**
	 * Pairs with getStrServerPassword despite the shorter setter name.
	 */
	public void setStrServePassword(String serverPassword) {
		this.strServerPassword = serverPassword;
	}
	
	public String getStrServerPassword() {
		return strServerPassword;
	}
}
