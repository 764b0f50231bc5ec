/*
 * Values are fixed by the constructor: unlike an Axis 1.4 bean, this stub has no setters or
 * no-argument constructor.
 */
package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the bean AdminAPIAccountBackupDateInfo of the product's Admin API SOAP client: one backup date of an account.
 */
public class AdminAPIAccountBackupDateInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	final java.util.Calendar dtBackupDate;
	final int nStatus;
	final Boolean bHealable;
	final Boolean bCompacted;
	final long lMediaSizeInBytes;

	public AdminAPIAccountBackupDateInfo(java.util.Calendar dtBackupDate, int nStatus, Boolean bHealable, Boolean bCompacted, long lMediaSizeInBytes) {
		this.dtBackupDate = dtBackupDate;
		this.nStatus = nStatus;
		this.bHealable = bHealable;
		this.bCompacted = bCompacted;
		this.lMediaSizeInBytes = lMediaSizeInBytes;
	}

	public java.util.Calendar getDtBackupDate() {
		return dtBackupDate;
	}

	public int getNStatus() {
		return nStatus;
	}

	public Boolean getBHealable() {
		return bHealable;
	}

	public Boolean getBCompacted() {
		return bCompacted;
	}

	public long getLMediaSizeInBytes() {
		return lMediaSizeInBytes;
	}

	public String toString() {
		return "AdminAPIAccountBackupDateInfo[" + dtBackupDate + ", " + nStatus + ", " + bHealable + ", " + bCompacted + ", " + lMediaSizeInBytes + "]";
	}
}
