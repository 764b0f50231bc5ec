package com.nordedex.connected.agent.soap;

import com.nordedex.util.Utility;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import localhost.UIRequestHandler_wsdl.UIRequestHandlerLocator;
import localhost.UIRequestHandler_wsdl.UIRequestHandlerStub;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;

/**
 * Thin client over the UIRequestHandler SOAP stub. Each public method returns the service's reply
 * as a string.
 */
public class SOAPAgent 
{
	//
	// Private Members
	//
	private final Logger logger = Logger.getLogger("com.nordedex.connected.agent.soap.SOAPAgent");

    /**
     * These defaults are always overwritten, because the only constructor assigns all three
     * fields.
     */
    private String strSysProtocol = "http";
    private String strSysServer   = "localhost";
    private String strSysPort	  = "16386";
    private final String strSysURL;
	
	// Assigned inside the try block of the constructor, so it cannot be final.
	private UIRequestHandlerStub agentService = null;

	public SOAPAgent(String Protocol, String Server, String Port)
	{
		strSysProtocol = Protocol;
		strSysServer   = Server;
		strSysPort 	   = Port;

		strSysURL = strSysProtocol + "://" + strSysServer + ":" + strSysPort;

		logger.debug("Contacting SOAP service at '" + strSysURL + "'");

		try
		{
			// Initialize the namespace
			URL namespace = new URL(strSysProtocol + "://" + strSysServer + ":" + strSysPort + "/UIRequestHandler.wsdl");

			// Initialize the locator.
			UIRequestHandlerLocator handlerLocator = new UIRequestHandlerLocator();

			// Asks the locator to keep one session across the calls made through this stub.
			handlerLocator.setMaintainSession(true);
			// Now instantiate the one we actually want to use.
			agentService = new UIRequestHandlerStub(namespace, handlerLocator);	
		} 
		catch (MalformedURLException ex)
		{
			String uniqueMessage = "FAIL: Exception in SOAPAgent : ";
			String errorMessage =  Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
			logger.error (errorMessage);	
			// On either failure agentService stays null. With assertions disabled, the constructor
			// still returns normally.
			assert false : errorMessage;
		}		
		catch (AxisFault ex)
		{
			String uniqueMessage = "FAIL: Exception in SOAPAgent() : ";
			String errorMessage =  Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
			logger.error (errorMessage);	
			assert false : errorMessage;
		}
	}

	//
	// These methods call the corresponding method of the service stub
	// and return its response in strResult.
	//

	public final String getAgentServiceAccountNumber()
	{
		logger.trace("START getAgentServiceAccountNumber");
		// Stays empty if the remote call throws and assertions are disabled.
		String strResult = "";

		try 
		{
			strResult = agentService.getAgentServiceAccountNumber();
		}
		catch (RemoteException ex)
		{
			String uniqueMessage = "FAIL: Exception in getAgentServiceAccountNumber : ";
			String errorMessage =  Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
			logger.error (errorMessage);	
			assert false : errorMessage;
		}

		logger.info("Account Number: " + strResult);
		logger.trace("END getAgentServiceAccountNumber");
		return strResult;
	}

	public final String getUserRules()
	{
		logger.trace("START getUserRules");
		String strResult = "";

		try 
		{

				strResult = agentService.getUserRules();
		}
		catch (RemoteException ex)
		{
			String uniqueMessage = "FAIL: Exception in getUserRules : ";
			String errorMessage =  Utility.getErrorMessageWithStackTrace(uniqueMessage, ex);
			logger.error (errorMessage);	
			assert false : errorMessage;
		}

		logger.info ("User Rules: \n" + strResult);
		logger.trace("END getUserRules");
		return strResult;
	}
}
