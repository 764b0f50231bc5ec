package com.nordedex.util.SOAP;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SOAPFault {
	private final Logger logger = Logger.getLogger("com.nordedex.util.io.SOAPFault");

	private int iErrcode;

	/**
	 * @param fault
	 * @return int the error code of the AxisFault
	 */
	public final int getErrcode(AxisFault fault) {
		Element[] details;

		// AxisFault is getting the error fault details from fault element of
		// SOAP:Body (SOAPEnvelope).
		// Detail element contains error details about the failing soap
		// function, in this case error code.
		details = fault.getFaultDetails();
		if ((details == null) || (details.length == 0)) {
			// The detail is not available in the AxisFault
			throw new RuntimeException("Detail is not available in the AxisFault");
		}
		for (int i = 0; i < details.length; i++) {
			// fault
			// detail
			// ns1:errcode
			// #text
			Element errcodeElem = details[i];
			String nodeName = errcodeElem.getNodeName();
			nodeName = nodeName.toLowerCase();
			// Matching is case-insensitive and by substring, so names such as ns1:errcode or
			// ERRCODE count. Non-numeric text here throws NumberFormatException.
			if (nodeName.contains("errcode")) {
				NodeList children = errcodeElem.getChildNodes();
				for (int iIndex = 0; iIndex < children.getLength(); iIndex++) {
					Node childNode = children.item(iIndex);
					if (childNode.getNodeType() == Node.TEXT_NODE) {
						return Integer.parseInt(childNode.getNodeValue());
					}
				}
			}
			// The errcode may be wrapped in an embedded SOAP envelope
			NodeList children = errcodeElem.getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);

				String val = child.getNodeValue();
				if ((val != null) && (val.contains("SOAP:Envelope"))) {

					int begin = val.indexOf("<SOAP:Envelope");
					// The cut runs from the first opening tag to the end of the last closing tag,
					// dropping any text around the envelope.
					int end = val.lastIndexOf("</SOAP:Envelope>") + new String("</SOAP:Envelope>").length();
					String correctNode = val.substring(begin, end);

					try {
						DocumentBuilderFactory factory = DocumentBuilderFactory
								.newInstance();
						// The envelope comes from fault text, so DOCTYPE declarations are rejected
						// and entity references are left unexpanded.
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
						factory.setExpandEntityReferences(false);
						DocumentBuilder builder = factory.newDocumentBuilder();
						InputSource is = new InputSource(new StringReader(correctNode));
						Document d = builder.parse(is);
						// The factory is not namespace-aware, so this finds only an element
						// literally named errcode. A prefixed name such as ns1:errcode is not
						// found.
						NodeList errors = d.getElementsByTagName("errcode");
						if (errors.getLength() != 0) {
							NodeList childr = errors.item(0).getChildNodes();
							for (int iIndex = 0; iIndex < childr.getLength(); iIndex++) {
								Node childNode = childr.item(iIndex);
								if (childNode.getNodeType() == Node.TEXT_NODE) {
									return Integer.parseInt(childNode.getNodeValue());
								}
							}
						}
					} catch (Exception ex) {
						// The errcode is not available in the AxisFault
						throw new RuntimeException("Detail errcode is not available in the AxisFault");

					}
				}
			}
		}

		// The errcode is not available in the AxisFault
		throw new RuntimeException("Detail errcode is not available in the AxisFault");

	}
}
