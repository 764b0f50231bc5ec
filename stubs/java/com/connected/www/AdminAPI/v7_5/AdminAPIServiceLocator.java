package com.connected.www.AdminAPI.v7_5;

/**
 * Stand-in for the service locator AdminAPIServiceLocator of the product's Admin API SOAP client.
 * It is an Axis client Service (setMaintainSession, getEngine().setOption); the stub made with it
 * does the server's work in memory (see {@link AdminAPIServer}).
 */
public class AdminAPIServiceLocator extends org.apache.axis.client.Service {
	private static final long serialVersionUID = 1L;

	public AdminAPIServiceLocator() {
	}
}
