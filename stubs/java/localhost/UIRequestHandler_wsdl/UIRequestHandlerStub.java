// Stand-in for the agent's UIRequestHandler SOAP port stub (see the class comment).
package localhost.UIRequestHandler_wsdl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axis.AxisFault;

/**
 * Stand-in for the port stub UIRequestHandlerStub of the backup agent's local SOAP service
 * (UIRequestHandler). It answers for the agent installed on this machine, as the local agent
 * stand-in keeps it (stubs/bin/agent_standin.py): its install dir, which is also its rules dir, is
 * -Dimd.cb.rulesDir, else the TargetDir value the reg command on PATH holds under
 * HKLM\SOFTWARE\Connected\Agent. The account number is the AccountNumber of ConnectionInfo.xml
 * there, the user rules the text of UserRules.xml there (empty when the agent has none). The
 * service listens on this machine at port -Dagent.soap.port (default 16386); another host or port,
 * or no agent installed, fails as an unreachable service does (AxisFault of a ConnectException).
 */
public class UIRequestHandlerStub extends org.apache.axis.client.Stub {
	private final URL endpoint;

	public UIRequestHandlerStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
		if (endpointURL == null)
			throw new AxisFault("No endpoint URL");
		this.cachedEndpoint = endpointURL;
		this.service = service;
		this.endpoint = endpointURL;
	}

	/** The agent's install dir, if the endpoint reaches this machine's agent; else a connection fault. */
	private File agent() throws AxisFault {
		String refused = "Connection refused: " + endpoint.getHost() + ":" + endpoint.getPort();
		try {
			InetAddress addr = InetAddress.getByName(endpoint.getHost());
			int port = Integer.getInteger("agent.soap.port", 16386);
			if (endpoint.getPort() != port || !(addr.isLoopbackAddress() || NetworkInterface.getByInetAddress(addr) != null))
				throw AxisFault.makeFault(new ConnectException(refused));
		} catch (IOException e) {
			throw AxisFault.makeFault(e);
		}
		String dir = System.getProperty("imd.cb.rulesDir");
		if (dir == null || dir.isEmpty())
			dir = targetDirFromRegistry();
		if (dir == null || !new File(dir, "ConnectionInfo.xml").isFile())
			throw AxisFault.makeFault(new ConnectException(refused + " (no agent installed)"));
		return new File(dir);
	}

	private static String targetDirFromRegistry() {
		try {
			Process p = new ProcessBuilder("reg", "QUERY", "HKLM\\SOFTWARE\\Connected\\Agent", "/v", "TargetDir").redirectErrorStream(true).start();
			String value = null;
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = r.readLine()) != null;) {
					Matcher m = Pattern.compile("^\\s*TargetDir\\s+REG_\\w+\\s+(.*)$").matcher(line);
					if (m.find())
						value = m.group(1).trim();
				}
			}
			return p.waitFor() == 0 ? value : null;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	public String getAgentServiceAccountNumber() throws RemoteException {
		File dir = agent();
		try {
			String xml = new String(Files.readAllBytes(new File(dir, "ConnectionInfo.xml").toPath()), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("<AccountNumber>\\s*([^<]*?)\\s*</AccountNumber>").matcher(xml);
			return m.find() ? m.group(1) : "";
		} catch (IOException e) {
			throw AxisFault.makeFault(e);
		}
	}

	public String getUserRules() throws RemoteException {
		File rules = new File(agent(), "UserRules.xml");
		try {
			return rules.isFile() ? new String(Files.readAllBytes(rules.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			throw AxisFault.makeFault(e);
		}
	}
}
