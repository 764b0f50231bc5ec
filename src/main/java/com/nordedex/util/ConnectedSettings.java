package com.nordedex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads the agent's account number, servers and web service host when constructed, and can write a
 * default test.properties from them.
 */
public class ConnectedSettings {

  private Properties testProperties;
  /**
   * Values that are never read stay a single space rather than null, and are written that way to
   * the properties file.
   */
  private String acctNumber =  " ";
  String primaryServer =  " ";
  String secondaryServer =  " ";
  private String sswsServer = " ";

  // Agent installation directory
  private String agentInstallPath = " ";
  private final String agentInstallPathMAC = "/Library/AgentService/bin/";
  private String agentInstallDir = " ";

  // MAC: The PListSettings and ConnectionInfo folder locations
  private final String agentSupportFilesPath = "/Library/Application Support/AgentService/";

  // PC: Agent Registry locations
  private static final String agentRegistryPath = "SOFTWARE\\Connected\\Agent";
  private static final String agentRegistryPath64 = "SOFTWARE\\Wow6432Node\\Connected\\Agent";
  private static final String agentRegistryEntry = "TargetDir";

  public ConnectedSettings()
  {
    //determine connection info
    init();
  }
  
  
  /**
   * getAgentInstallDir() must run first, because on Windows both parse methods build their file
   * paths from agentInstallDir.
   */
  private void init()
  {
	  
	  this.getAgentInstallDir();
	  this.parseConnectionInfo();
	  this.parseWebSiteSettings();
  }


  /*
   * Checks the current OS for Windows/MacOSX
   */
  private boolean isMAC()
  {
    String oSName = System.getProperty("os.name").toLowerCase();
    if( oSName.startsWith("mac os x") == true )
    {
      return true;
    }
    return false;
  }


  /*
   * Gets the agent installation path. Agent installation path is passed to all
   * other methods which parse agent config files
   */
  public String getAgentInstallDir()
  {
	  
	  if(isMAC())
    {
      // On MAC the agent is installed at a fixed location
      this.agentInstallDir = this.agentInstallPathMAC;
      return this.agentInstallPathMAC;
    }
    //Read the Install Path from the registry
    else
    {
       try
       {
          String osArch  = System.getProperty ("os.arch").toLowerCase();
          // An os.arch ending in "64", such as "amd64", reads the Wow6432Node key, which is the
          // 32-bit registry view on 64-bit Windows.
          if( osArch.endsWith("64") == true )
          {
            // Read the registry entry which houses the installation path location
            this.agentInstallPath = WinRegistry.readString(
                               WinRegistry.HKEY_LOCAL_MACHINE,
                               ConnectedSettings.agentRegistryPath64,
                               ConnectedSettings.agentRegistryEntry);
          }
          else
          {
            this.agentInstallPath = WinRegistry.readString(
                                     WinRegistry.HKEY_LOCAL_MACHINE,
                                     ConnectedSettings.agentRegistryPath,
                                     ConnectedSettings.agentRegistryEntry);
          }
       }
       catch(Exception e)
       {
         System.out.println("Unable to read the agent's registry. Error :  " + e.getMessage() +
                            "Make sure hte agent is installed");
       }
       // If the registry read fails, the path keeps its previous value, a single space at first,
       // and that value is still stored and returned.
       this.agentInstallDir = this.agentInstallPath;
       return this.agentInstallPath;
     }
   }


  /*
   * Parses the ConnectionInfo file
   */
  public void parseConnectionInfo()
  {
    String fileName;
    if( this.isMAC() == true )
    {
      fileName = agentSupportFilesPath + File.separator + "ConnectionInfo.xml";
    }
    else
    {
      fileName = this.agentInstallDir + File.separator + "ConnectionInfo.xml";
    }
  	// Parse and I/O errors below are only printed; fields keep whatever values were set before the
  	// failure.
  	try {
  		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
  		factory.setCoalescing(true);
  		// Do not resolve external entities
  		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
  		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  		
  		DocumentBuilder builder = factory.newDocumentBuilder();
  		Document document = builder.parse(fileName);

      Node pnode;

      // If no AccountNumber element exists, item(0) is null. The resulting NullPointerException is
      // not among the caught types, so it leaves the constructor.
      pnode = document.getElementsByTagName("AccountNumber").item(0);
      this.setAccNumber(pnode.getTextContent());

      NodeList nlist = document.getElementsByTagName("Host");
      // The first two Host elements are the primary and secondary servers and any further ones are
      // ignored. With only one, the secondary stays a single space.
      if( nlist.getLength() > 1 )
      {
      this.setPrimaryServer(nlist.item(0).getTextContent());
      this.setSecondaryServer(nlist.item(1).getTextContent());
      }
      else
      {
		    this.setPrimaryServer(nlist.item(0).getTextContent());
      }
  	} catch (SAXParseException spe) {
  		System.out.println("\n** Parsing error, line "
  				+ spe.getLineNumber() + ", uri " + spe.getSystemId());
  		System.out.println(spe.getMessage());

  	} catch (SAXException sxe) {
  		// Error generated during parsing)
  		Exception x = sxe;
  		if (sxe.getException() != null)
  			x = sxe.getException();
  		System.out.println(x.getMessage());

  	} catch (ParserConfigurationException pce) {
  		// Parser with specified options can't be built
  		System.out.println(pce.getMessage());

  	} catch (IOException ioe) {
  		// I/O error
  		System.out.println(ioe.getMessage());
  	}
  }


  /*
   * Parses the WebSiteSettings file
   */
  public void parseWebSiteSettings()
  {
    String fileName;
    if( this.isMAC() == true )
    {
      fileName = agentSupportFilesPath + File.separator + "WebsiteSettings.xml";
    }
    else
    {
      fileName = this.agentInstallDir + File.separator + "WebsiteSettings.xml";
    }

    try{
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
  		factory.setCoalescing(true);
  		// Do not resolve external entities
  		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
  		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
  		DocumentBuilder builder = factory.newDocumentBuilder();
  		Document document = builder.parse(fileName);
  		
      Node pnode = document.getElementsByTagName("Url").item(0);

      String url = pnode.getTextContent();

      // Host part of the URL, between "//" and the next "/" or the end
      int i = url.indexOf("/");
      int j = url.indexOf("/", i + 2);
      if (j < 0) j = url.length();

      // This local shadows the field; the setter stores it.
      String sswsServer = url.substring(i + 2, j);
      this.setSSWSServer(sswsServer);
  	} catch (SAXParseException spe) {
  		// Error generated by the parser
  		System.out.println("\n** Parsing error, line "
  				+ spe.getLineNumber() + ", uri " + spe.getSystemId());
  		System.out.println(spe.getMessage());

  	} catch (SAXException sxe) {
  		// Error generated during parsing)
  		Exception x = sxe;
  		if (sxe.getException() != null)
  			x = sxe.getException();
  		System.out.println(x.getMessage());

  	} catch (ParserConfigurationException pce) {
  		// Parser with specified options can't be built
  		System.out.println(pce.getMessage());

  	} catch (IOException ioe) {
  		// I/O error
  		System.out.println(ioe.getMessage());
  	}
  }


  public void setTestProperties(Properties props)
  {
    this.testProperties = props;
  }


  public Properties getTestProperties()
  {
    return testProperties;
  }

  void setPrimaryServer(String priServer)
  {
    this.primaryServer = priServer;
  }

  public String getPrimaryServer()
  {
    return primaryServer;
  }

  void setSecondaryServer(String secServer)
  {
    this.secondaryServer = secServer;
  }

  public String getSecondaryServer()
  {
    return secondaryServer;
  }

  void setAccNumber(String accNumber)
  {
    this.acctNumber = accNumber;
  }

  public String getAccNumber()
  {
    return acctNumber;
  }

  void setSSWSServer(String sswsServer)
  {
    this.sswsServer = sswsServer;
  }

  public String getSSWSServer()
  {
    return sswsServer;
  }

  /**
   * Writes fixed defaults plus the parsed account, servers and web service host. The file path is
   * relative to the working directory, so regression/config must already exist. Otherwise the
   * IOException is printed and testProperties stays unset.
   */
  public void writeToPropertiesFile()
  {
    Properties properties = new Properties();

    try
    {
      System.out.println("Writing default properties file ");

      properties.setProperty("imd.sys.user",
                             "CBAuto");
      properties.setProperty("imd.sys.password", "PASSWORD_PLACEHOLDER");
      properties.setProperty("imd.sys.domain",
                             "localhost");
      properties.setProperty("imd.sys.ip", "localhost");

      properties.setProperty("imd.cb.user", this.acctNumber);

      // Only the install and rules folders and the executable names vary by OS. The other path
      // entries are written as Windows paths on every OS.
      if(isMAC())
      {
        properties.setProperty("imd.cb.installDir",
                               "/Library/AgentService/bin/");
        properties.setProperty("imd.cb.rulesDir",
                               "/Library/Application Support/AgentService/");
        properties.setProperty("imd.cb.backupExec", "backup");
        properties.setProperty("imd.cb.retrieveExec", "retrieve");
      }
      else
      {
        properties.setProperty("imd.cb.installDir",
                               "c:\\Program Files\\ExampleVendor\\Connected BackupPC");
        properties.setProperty("imd.cb.rulesDir",
                               "c:\\Program Files\\ExampleVendor\\Connected BackupPC");
        properties.setProperty("imd.cb.backupExec",
                               "backup.exe");
        properties.setProperty("imd.cb.retrieveExec", "retrieve.exe");
      }

      properties.setProperty("imd.cb.SQLServer.user",
                             "sqluser");
      properties.setProperty("imd.cb.SQLServer.password", "PASSWORD_PLACEHOLDER");
      properties.setProperty("imd.cb.Server.compuser",
                             "Administrator");
      properties.setProperty("imd.cb.Server.comppassword", "PASSWORD_PLACEHOLDER");
      properties.setProperty("imd.cb.Server.compdomain",
                             "localhost");
      properties.setProperty(
          "imd.cb.dc.configuration.standAlone", "0");
      properties.setProperty("imd.cb.dc.PrimaryServer",
                             this.primaryServer);
      properties.setProperty("imd.cb.dc.SecondaryServer",
                             this.secondaryServer);
      // The registry server entries take the same values as the dc server entries.
      properties.setProperty("imd.cb.dc.RegistryPrimaryServer",
                             this.primaryServer);
      properties.setProperty("imd.cb.dc.RegistrySecondaryServer",
                             this.secondaryServer);
      properties.setProperty("imd.cb.dc.SSWSServer",
                             this.sswsServer);
      properties.setProperty("imd.cb.dc.AMWSPassword", "PASSWORD_PLACEHOLDER");
      properties.setProperty("imd.log.SQLFile",
                             "c:\\Program Files\\ExampleVendor\\Connected BackupPC\\sqlite.db");
      properties.setProperty("imd.cb.backupdir",
                             "/Backup/");
      properties.setProperty("imd.cb.restoredir",
                             "/Restore/");

      properties.setProperty("imd.cb.SupportCenterName",
                             this.primaryServer);
      properties.setProperty("imd.cb.strTechname",
                             "Admin");
      properties.setProperty("imd.cb.strPassword",
                             "PASSWORD_PLACEHOLDER");
      properties.setProperty("imd.sys.system32Dir",
                             "C:\\WINDOWS\\system32");
      properties.setProperty("imd.sys.sysWOW64",
                             "C:\\WINDOWS\\SysWOW64");
      properties.setProperty("imd.sys.programFilesX86",
                             "C:\\Program Files (x86)\\");
      properties.setProperty("imd.sys.programFiles",
                             "C:\\Program Files\\");
      properties.setProperty("imd.agent.toolsDir", "C:\\Program Files\\Support Tools");
      properties.setProperty("imd.agent.system32Dir", "C:\\WINDOWS\\system32");
      properties.setProperty("imd.cb.tempTestSuite", "1.xml");
      properties.setProperty("imd.cb.dc.ToolsDir",
                             "c:\\Tools");
      properties.setProperty("imd.autoITExe.path",
                             "C:\\CBAutomation\\framework\\AutoIT\\exe");
      properties.setProperty("imd.cb.dataset.source",
                             "\\\\qa-share.example\\share1\\QA\\SharedPST\\SiteA");
      properties.setProperty("imd.mailDB.location", "C:\\Program Files\\ExampleVendor\\QA\\MailDbCompare");
      if(isMAC())
      {
        properties.store(new FileOutputStream(
            "regression/config/test.properties"), null);
      }
      else
      {
        properties.store(new FileOutputStream(
            "regression\\config\\test.properties"), null);
      }
      
      // This is only reached after store() succeeds, so a failed write leaves the previous test
      // properties in place.
      this.setTestProperties(properties);
    }
    catch(IOException ioe)
    {
      System.out.println(ioe.getMessage());
    }
  }
  
  /**
   * Constructing reads the agent files; the properties file is then written from what was read.
   */
  public static void main(String[] args) {
    ConnectedSettings cs = new ConnectedSettings();
    cs.writeToPropertiesFile();
  }
}
