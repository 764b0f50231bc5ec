/*
 * Parses an XML string and writes it out as a fixed-name file in a directory read from
 * configuration, and reads that same file back to find the first `detail` element carrying one of
 * five fixed attribute values. Both methods read the directory into the shared static
 * `strLocation` at the start of each call, so neither depends on the other having run first.
 * `makeXmlFile` reports any failure as false. `readFile` reports a no-match or a caught parse or
 * IO failure as null.
 */
package com.nordedex.util;

import com.nordedex.connected.Config;
import com.nordedex.connected.UserRules;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class Parser
{
	private static Logger logger = Logger.getLogger(Parser.class);
	
	/**
	 * Directory of the XML file; both methods overwrite it from configuration on every call.
	 */
	private static String strLocation;
	private static final String strXMLFile = "Diag.xml";
	
	private Parser() {}
	
	public static boolean makeXmlFile(String strSqlString)
	{
		
		Config settings = new Config(false);
		
		// The directory is looked up again on every call, so a changed setting takes effect on the
		// next write.
		strLocation = settings.get("imd.cb.rulesDir");
		try  {
			DocumentBuilder builder ;
			DocumentBuilderFactory factory= DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = factory.newDocumentBuilder();
			// The string is parsed from memory; malformed XML throws `SAXException`, which the
			// catch below turns into a false result before any file is touched.
			Document document = builder.parse( new InputSource( new StringReader( strSqlString ) ) );
			logger.debug("Document got created ->"+document.getDocumentElement().getNodeName());
			TransformerFactory transFactory = TransformerFactory.newInstance();
			
			// A transformer made without a stylesheet does an identity copy, so the file receives
			// the parsed document as is.
			Transformer transformer = transFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			
			File newFile = new File(strLocation, strXMLFile);
			
			// An existing file is renamed before the new one is written
			if (!newFile.exists()) {
				logger.trace("file doesnt exist");
				newFile.createNewFile();
			}
			else{
				logger.trace("file exists");
				UserRules userRules = new UserRules();
				userRules.renameFile(newFile.getAbsolutePath());
			}
			
			// Writing through a `File`-backed `StreamResult` replaces whatever content is at that
			// path.
			Result destination = new StreamResult(newFile);
			transformer.transform(source, destination);
		}
		catch (Exception e)  {
			final String uniqueMessage = "FAIL: Exception in makeXmlFile : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			// This assertion only fires when assertions are enabled; otherwise control reaches the
			// false return.
			assert (false) : errorMessage;
			
			return false;
		}
		
		return true;
	}
	
	public static String readFile() 
	{
		Config settings = new Config(false);
		strLocation = settings.get("imd.cb.rulesDir");
		NamedNodeMap namedNodeMap;
		Node node;
		String detailIdValue = null;
		// Same location that `makeXmlFile` writes, joined here with a literal slash instead of
		// `File(parent, child)`.
		String filename = strLocation+"/"+strXMLFile;
		
		try 
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			Document doc = builder.parse(filename);
			// `"*"` lists every element in document order, so the first matching `detail` element
			// in the file wins.
			NodeList list = doc.getElementsByTagName("*");
			
			boolean flag = false;
			for(int i = 0; i < list.getLength(); i++)
			{
				Element element = (Element)list.item(i);
				
				if (element.getNodeName().equals("detail"))
				{
					namedNodeMap = element.getAttributes();
					node = null;

					// Every attribute's value is compared, whatever its name; for `<detail a="x"
					// b="1216499522"/>` the second attribute matches and that value is kept.
					for (int j=0; j<namedNodeMap.getLength(); j++) {
						node = namedNodeMap.item(j);
						String nodeValue = node.getNodeValue();
						if(nodeValue.equalsIgnoreCase("1216499523")) 
						{
							detailIdValue = nodeValue;
							logger.debug("hook");
							flag = true;
							break;
						}
						else if(nodeValue.equalsIgnoreCase("1216499522")) 
						{
							detailIdValue = nodeValue;
							logger.debug("scan");
							flag = true;
							break;
						}
						// OPEN FILE
						else if(nodeValue.equalsIgnoreCase("2290241318")) 
						{
							detailIdValue = nodeValue;
							logger.debug("Open file handling disabled warning!");
							flag = true;
							break;
						}
						// OPEN FILE
						else if(nodeValue.equalsIgnoreCase("2290241274")) 
						{
							detailIdValue = nodeValue;
							logger.debug("Open file warning");
							flag = true;
							break;
						}
						// VSS
						else if(nodeValue.equalsIgnoreCase("2290241393")) 
						{
							detailIdValue = nodeValue;
							logger.debug("VSS requestor did not launch warning!");
							flag = true;
							break;
						}
					}
				}
				
				// Stops the outer element scan as soon as the inner loop found a match.
				if(flag)
				{
					break;
				}
			}
			// With no match, `detailIdValue` is still null and that is what the caller gets.
			if(!flag)
			{
				logger.warn("This is not a HOOK or SCAN value");
			}
		}
		catch (SAXException e) 
		{ 
			final String uniqueMessage = "FAIL: Exception in readFile : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert (false) : errorMessage;
		}
		catch (ParserConfigurationException e) 
		{
			final String uniqueMessage = "FAIL: Exception in readFile : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert (false) : errorMessage;
		}
		catch (IOException e) 
		{
			final String uniqueMessage = "FAIL: Exception in readFile : ";
			final String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
			logger.error(errorMessage);
			assert (false) : errorMessage;
		}
		// Returns the matched attribute value, or null when nothing matched or a caught parse,
		// configuration or IO exception occurred.
		return detailIdValue; 
	}
	
	
}
