package com.nordedex.util.database;

import com.nordedex.util.Utility;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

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

/**
 * It handles the common operations required for checking the database (.DB)
 * It used to parse the temp.xml file and the same file used for validation.
 */
public class AgentLogsHelper {
    
    /**
     * The directory comes from the imd.cb.installDir system property, falling back to C:/pcagent.
     * It is static, so every instance shares one temp.xml location.
     */
    private static String tempXMLDir = System.getProperty("imd.cb.installDir","C:/pcagent");
    private final String tempXMLFile = "temp.xml";
    
    private final  Logger logger = Logger.getLogger("tests.agent.emo.ErrorMessages");
    
    public AgentLogsHelper(){
        
    }
    
    public AgentLogsHelper(String baseDirPath){
        // This assigns the static field, so the new path also applies to every other instance,
        // including ones built earlier with the default constructor.
        tempXMLDir = baseDirPath;
    }
    
    /**
     * This method used query the warning column and create the xml and validate it.
     * @param messageId 
     * @return
     */
    public final boolean isMessagePresentInAgentLog(String messageId, String startTime) {
        // Only the warning rows selected for startTime are considered. When there are several,
        // just one value comes back, chosen by SQLite.checkWarningLogMax.
        String warning = SQLite.checkWarningLogMax(startTime);
        // The extra root element lets a column value that holds several sibling elements parse as
        // one document. A null warning becomes "<messages>null</messages>", which has no detail
        // element, so the lookup then returns false.
        String warningMessages = "<messages>" + warning
                + "</messages>";
                
        boolean xmlCreated = createXMLFile(warningMessages);
        // This assertion runs only with -ea. Otherwise a false result is not checked here, and the
        // lookup reads whatever temp.xml holds.
        assert xmlCreated : "isMessagePresentInAgentLog(String, int, String): Could not create XML file.";
        // This must follow createXMLFile, because it parses the file just written under
        // tempXMLDir, not the string.
        boolean isPresent = isMessageIdPresentInXMLFile(messageId);
        logger.info("Message "+ messageId+ " is present in agent log.");
        return isPresent;
    }

    /**
     * This method used query the details column and create the xml and validate it.
     * @param startTime
     * @return
     */
    public final List<String> getFilesFromDetails(int startTime) {
        // Returns the text of every fn element in the details value for startTime, in document
        // order. The list is empty when temp.xml is missing, or when parsing fails with assertions
        // disabled.
        String xmlFilePath = tempXMLDir + File.separator + tempXMLFile;
        String details = SQLite.checkDetailsLog(startTime);
        // The wrapping is the same as for warnings. A null details value gives
        // "<message>null</message>", which yields no fn elements.
        String detailMessages= "<message>" + details + "</message>";
        createXMLFile(detailMessages);
        assert createXMLFile(detailMessages) : "AgentLogsHelper.getFilesFromDetails(int startTime): Could not create XML file.";
        List<String> filesFromDetailsColumn = new ArrayList<String>();
        Document document = null;
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder docBuilder = null;
        Element element = null;
        try {
            docBuilder = documentBuilderFactory.newDocumentBuilder();
            // When temp.xml does not exist, the parse is skipped and the list stays empty.
            if(new File(xmlFilePath).exists()) {
            document = docBuilder.parse(xmlFilePath);
            // This matches fn elements at any depth, not only direct children of the root.
            int nodeLength = document.getElementsByTagName("fn").getLength();
            for (int i = 0; i < nodeLength; i++) {
                element = (Element) document.getElementsByTagName("fn")
                        .item(i);
                if (element != null) {
                    // getTextContent joins all descendant text, so any markup nested inside fn is
                    // flattened into one string.
                    filesFromDetailsColumn.add(element.getTextContent());
                }
            }
            }

        } catch (ParserConfigurationException e) {
        	// With assertions disabled, each handler only logs, and the method returns the names
        	// gathered before the failure.
        	String uniqueMessage = "FAIL: Exception in getFilesFromDetails(int) : " ;
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
        } catch (SAXException e) {
        	String uniqueMessage = "FAIL: Exception in getFilesFromDetails(int) : " ;
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
        } catch (IOException e) {
        	String uniqueMessage = "FAIL: Exception in getFilesFromDetails(int) : " ;
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
        }
        finally{
            new File(tempXMLDir, tempXMLFile).delete();
        }
        return filesFromDetailsColumn;
    }

    /**
     * This will allow caller to create XML file. 
     * @param warningMsg
     * @return
     */
    private boolean createXMLFile(String warningMsg) {
        // The string is parsed before the file is opened. Malformed input therefore leaves any
        // earlier temp.xml untouched, and the method returns false.
        try {
            DocumentBuilder docBuilder = DocumentBuilderFactory
                    .newInstance().newDocumentBuilder();
            
            Document document = docBuilder.parse(new InputSource(
                    new StringReader(warningMsg)));
            logger.info("Document got created ->"
                    + document.getDocumentElement().getNodeName());
            TransformerFactory transFactory = TransformerFactory.newInstance();
            // A transformer created without a stylesheet copies the DOM unchanged to the output.
            Transformer transformer = transFactory.newTransformer();
            DOMSource domSrc = new DOMSource(document);
            
            File newFile = new File(tempXMLDir,tempXMLFile);
            if (!newFile.exists()) {
                logger.info("file does not exists");
                newFile.createNewFile();
            }
            Result xmlResult = new StreamResult(newFile);
            // This replaces any previous contents of temp.xml.
            transformer.transform(domSrc, xmlResult);
            return true;
        } catch (Exception e) {
        	String uniqueMessage = "FAIL: Exception in createXMLFile : " ;
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
        }
        return false;
    }

    /**
     * This will allow caller to become sure if desired message id is present or not into warning column.
     * @param messageId
     * @return
     */
    private boolean isMessageIdPresentInXMLFile(String messageId) {
        // Returns true as soon as any attribute of any detail element equals messageId, ignoring
        // case. Returns false when nothing matches or the file cannot be read.
        String filename = tempXMLDir + "/" +  tempXMLFile;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder docBuilder;
            docBuilder = docBuilderFactory.newDocumentBuilder();
            Document newDocument = docBuilder.parse(filename);
            // "*" lists every element in document order, root included, so detail elements are
            // found at any depth.
            NodeList nodeList = newDocument.getElementsByTagName("*");
            Element nodeElement = null;
            String nodeValue = null;
            NamedNodeMap attributes = null;
            Node node = null;
            for (int i = 0; i < nodeList.getLength(); i++) {
                // The cast cannot fail, because the "*" list holds only elements.
                nodeElement = (Element) nodeList.item(i);
                if (nodeElement.getNodeName().equals("detail")) {
                    attributes = nodeElement.getAttributes();
                    for (int j = 0; j < attributes.getLength(); j++) {
                        node = attributes.item(j);
                        nodeValue = node.getNodeValue();
                        if (nodeValue.equalsIgnoreCase(messageId)) {
                            logger.info("Message id:" + messageId);
                            return true;
                        }
                    }
                }
            }
        } catch (SAXException e) {
        	String uniqueMessage = "FAIL: Exception in isMessageIdPresentInXMLFile(String) : " ;
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
        } catch (ParserConfigurationException e) {
        	String uniqueMessage = "FAIL: Exception in isMessageIdPresentInXMLFile() : " ;
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
        } catch (IOException e) {
        	String uniqueMessage = "FAIL: Exception in readFile : " ;
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
        }
        return false;
    }

    /**
     * This will allow to  gets you start time into Database (.DB) from AgentLogs table.  
     * @return
     */
    public final String getStartTime() {
        // Returns, as text, the latest StartTime among AgentLogs rows whose EndTime is NULL, or ""
        // when there is none.
        SQLiteMT sqlLiteMT = new SQLiteMT();
        String startTime="";
        ResultSet rs = null;
        try{
            // MAX always yields exactly one row. That row holds SQL NULL when no row matches, and
            // getString returns it as null.
            rs = sqlLiteMT.executeSelectQuery(" select max(StartTime) from AgentLogs where EndTime is NULL");
	        while(rs.next()){
	            startTime = rs.getString(1);
	        }
        }catch(SQLException e){
        	String uniqueMessage = "FAIL: Exception in getStartTime() : " ;
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
        }catch (Exception e) {
        	String uniqueMessage = "FAIL: Exception in getStartTime() : " ;
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
        }finally{
            try{
                if(rs != null)
                    rs.close();
            }catch(SQLException e){
            	String uniqueMessage = "FAIL: Exception in getWarningLog() : " ;
                String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            	logger.error(errorMessage);
                assert false : errorMessage;
            }
            sqlLiteMT.closeConnection();
        }
        // Maps that null to "", so callers never receive null.
        if(startTime == null)
            startTime = "";
        return startTime;
    }
    
    /**
     * Returns the endTime of the row whose starttime equals startTime. If several rows match, the
     * last row read wins. Returns 0 when the end time is missing (NULL or no matching row).
     */
    public final int getEndTime(int startTime){
        SQLiteMT sqlLiteMT = new SQLiteMT();
        ResultSet rs = null;
        String endTime = null;
        try{
            rs = sqlLiteMT.executeSelectQuery(" Select endTime from AgentLogs where starttime = " +startTime);
            while(rs.next()){
                endTime = rs.getString(1);
            }
        }catch(SQLException e){
        	String uniqueMessage = "FAIL: Exception in getEndTime(int) : " ;
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
        }catch (Exception e) {
        	String uniqueMessage = "FAIL: Exception in getEndTime(int) : " ;
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
        	logger.error(errorMessage);
            assert false : errorMessage;
        }finally{
            try{
                if(rs != null)
                    rs.close();
            }catch(SQLException e){
            	String uniqueMessage = "FAIL: Exception in getWarningLog() : " ;
                String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            	logger.error(errorMessage);
                assert false : errorMessage;
            }
            sqlLiteMT.closeConnection();
        }
        // The column text is parsed as a decimal int; a missing end time gives 0.
        return endTime == null ? 0 : Integer.parseInt(endTime);
    }
}
