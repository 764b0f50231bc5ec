package com.nordedex.connected;

import com.nordedex.util.Exec;
import com.nordedex.util.PythonTools;
import com.nordedex.util.WinRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Configuration management.
 */
public class Config {
	
	private static final Logger logger = Logger.getLogger( Config.class );
	
	//Defined configuration properties

	//Wrapper variables
	public static final String PACKAGE_ROOT="config.path.packageroot";
	public static final String SYSTEM_ROOT="config.path.systemroot";
	public static final String HOMEDIR="user.home";
	
	//Directories
	//$HOME/Desktop - defined in code (value based on user.home and OS detection)
	public static final String DESKTOP="config.path.desktop";

	//Automation - working/root directory
	public static final String CURRENT_DIR="config.path.currentdir";

	
	//OS variables
	public static final String OS_PLATFORM="config.system.os.platform";
	public static final String OS_VERSION="config.system.os.version";
	public static final String OS_ARCH="config.system.os.arch";
	
	public static final String HOSTNAME="config.system.hostname";
	
	//Location and name of current configuration file
	public static final String CONFIG_FILENAME="config.filename";
	

	//Defined automation variables - stars with 'automation.'
	//used in this utility:
	public static final String AUTO_BUILD="automation.build";
	public static final String AUTO_CONFIGURATION="automation.configuration";
	public static final String AUTO_PRODUCT_NAME="automation.product_name";
	public static final String AUTO_PRODUCT_VERSION="automation.product_version";
	public static final String AUTO_TESTCYCLE="automation.testcycle";
	
	//Connected specifics
	//Backup path
	public static final String CB_BACKUPDIR="imd.cb.backupdir";
	//Backup executable
	public static final String CB_BACKUP_EXEC="imd.cb.backupExec";
	//Default timeout for waiting for the backup process to complete
	public static final String CB_DEFAULT_BACKUP_TIMEOUT="imd.cb.defaultBackupTimeOut";
	//Default timeout for waiting for the restore process to complete
	public static final String CB_DEFAULT_RESTORE_TIMEOUT="imd.cb.defaultRestoreTimeOut";
	//Contains message text to look for Connected output to indicate completion
	public static final String CB_EXEC_SUCCESS="imd.cb.execSuccessString";
	//Log settings directory
	public static final String CB_LOG_SETTINGSDIR="imd.cb.logSettingsDir";
	//Restore directory
	public static final String CB_RESTOREDIR="imd.cb.restoredir";
	//Program files on windows or the binaries directory on Mac
	public static final String CB_INSTALLDIR="imd.cb.installDir";
	//Recover executable
	public static final String CB_RECOVER_EXEC="imd.cb.recoverExec";
	//Retrieve executable
	public static final String CB_RETRIEVE_EXEC="imd.cb.retrieveExec";
	//Connected rules directory
	public static final String CB_RULESDIR="imd.cb.rulesDir";
	public static final String CB_SKIP_DRIVES="imd.cb.skipDrives";		
	//Connected/Internet Backup destination server for customer settings
	public static final String CB_SERVER_DOMAIN="imd.cb.Server.compdomain";
	//Password to connect to the destination server
	public static final String CB_SERVER_PASSWORD="imd.cb.Server.comppassword";
	//User id to connect to to server
	public static final String CB_SERVER_USER="imd.cb.Server.compuser";	
	//SQL Server user
	public static final String CB_SQLSERVER_USER="imd.cb.SQLServer.user";
	//SQL Server password
	public static final String CB_SQLSERVER_PASSWORD="imd.cb.SQLServer.password";
	// imd.cb.user from connectioninfo.xml, target specific
	public static final String CB_USER="imd.cb.user";	
	
	//Defined automation variables - connected data center elemental settings
	public static final String CBDC_AMWS_PASSWORD="imd.cb.dc.AMWSPassword";
	//Primary and secondary server elements
	public static final String CBDC_PRIMARY="imd.cb.dc.PrimaryServer";
	public static final String CBDC_REG_PRIMARY="imd.cb.dc.RegistryPrimaryServer";
	public static final String CBDC_REG_SECONDARY="imd.cb.dc.RegistrySecondaryServer";
	public static final String CBDC_SC_PASSWORD="imd.cb.strPassword";
	public static final String CBDC_SC_TECH="imd.cb.strTechname";
	public static final String CBDC_SECONDARY="imd.cb.dc.SecondaryServer";
	public static final String CBDC_SUPPORT_CENTER="imd.cb.SupportCenterName";
	//Support Center Web service element - generally the primary server
	public static final String CBDC_SSWSSERVER="imd.cb.dc.SSWSServer";
	//SQLite log file name
	public static final String LOG_SQLFILE="imd.log.SQLFile";
	
	
	//Mac elementals
	//Volume configuration path for individual volumes
	public static final String MAC_VOLUME_PREPATH="imd.os.macPrepath";	
	
	//System information
	//Boot drive - & desktop may be problems on localized systems
	public static final String SYS_BOOTDRIVE="imd.sys.bootdrive";
	//Desktop (you should use $HOMEDIR/Desktop instead, this is to account for localization
	public static final String SYS_DESKTOP="imd.sys.desktop";	
	//Domain
	public static final String SYS_DOMAIN="imd.sys.domain";	
	//IP of current target
	public static final String SYS_IP="imd.sys.ip";	
	//Password for $SYS_USER
	public static final String SYS_PASSWORD="imd.sys.password";	
	//Temp directory 
	public static final String SYS_TEMP="imd.sys.temp";	
	//Default user id
	public static final String SYS_USER="imd.sys.user";	
	
	//Defined automation variables - using HPQC mgt tools
	//System name to use with HPQC
	public static final String HPQC_SYSTEM="imd.hpqc.system";
	//Directory into which to drop packaged results for HPQC
	public static final String HPQC_INBOX="imd.hpqc.inbox";	
	
	//Mac helper applications:
	public static final String MAC_BINARIES="config.path.mac.binaries";
	public static final String MAC_PYTHON_AUTO="config.path.mac.python.automation";
	
	//Run Patterns
	/**
	 * Pattern defining what testcases to specifically run.  
	 */
	public static final String RUN_ONLY_PATTERN="automation.run_only_pattern";
	/**
	 * Pattern defining what testcases NOT to run.
	 */
	public static final String DONT_RUN_PATTERN="automation.dont_run_pattern";
	
	/**
	 * If defined, {@link #validate()} skips validation and sets the automation values to "UTILITY".
	 */
	public static final String UTILITY_MODE_ONLY ="utility_mode_only";
	
	/**
	 * Generated python file output directory
	 */
	public static final String PY_FILEGEN_DIR="py.filegen.dir"; 
	  
	//Parameters for loading and located configurations
	private static final String AUTOLOAD="config.path.autoload";
	private static final String BOOTSTRAP="config.path.bootstrap";
	
	
	//Internal variables
	private Properties defined;
	private HashMap<String,String>sourceMap;
	private ArrayList<String>inventory;
	private int defNumber;
	

	/**
	 * Defines the configuration settings and loads the configuration cascade.
	 */
	public Config() {
		//Instantiate defined properties and tracking elements
		this.defined = new Properties();
		this.sourceMap = new HashMap<String,String>();
		this.inventory = new ArrayList<String>();
		this.defNumber=0;
		
		//Determine the caller's method and name
		Throwable t=new Throwable();
        StackTraceElement[] elements=t.getStackTrace();
        // Index 0 is this constructor's own frame, so index 1 is the code that called it.
        String callerMethodName=elements[1].getMethodName();
        String callerClassName=elements[1].getClassName();
		logger.trace("Caller: "+callerClassName+" ("+callerMethodName+")");
	
        //Track ad-hoc (run-time) definitions
		newSource("ad-hoc");

		//And load the configuration normally
		configCascade();
	}
	
	/**
	 * Defined configuration properties.
	 * @param preload if true then the configuration cascade will be loaded, if false then it will not be
	 */
	public Config(boolean preload) {
		//Instantiate defined properties and tracking elements
		this.defined = new Properties();
		this.sourceMap = new HashMap<String,String>();
		this.inventory = new ArrayList<String>();
		this.defNumber=0;
		
		//Track ad-hoc (run-time) definitions
		newSource("ad-hoc");
		
		// Without preload only "ad-hoc" is registered and no defaults are applied. get still
		// returns any values an earlier Config wrote into System properties.
		if( preload ) {
			//Determine the caller's method and name
			Throwable t=new Throwable();
	        StackTraceElement[] elements=t.getStackTrace();
	        String callerMethodName=elements[1].getMethodName();
	        String callerClassName=elements[1].getClassName();
			logger.trace("Caller: "+callerClassName+" ("+callerMethodName+")");

			//And load the configuration normally
			configCascade();
		}

	}
	
	/**
	 * Defined configuration overloaded constructor, requestor defines configuration filename.
	 * @param configFile filename in which to load defined properties
	 */
	
	public Config( String configFile ) {
		//Determine the caller's method and name
		Throwable t=new Throwable();
        StackTraceElement[] elements=t.getStackTrace();
        String callerMethodName=elements[1].getMethodName();
        String callerClassName=elements[1].getClassName();
		logger.trace("Caller: "+callerClassName+" ("+callerMethodName+")");
		
		//Instantiate defined properties and tracking elements
		this.defined = new Properties();
		this.sourceMap = new HashMap<String,String>();
		this.inventory = new ArrayList<String>();
		this.defNumber=0;
			
		//Set defaults & wrapping elements cascade and call it good
		newSource("ad-hoc");
		// Registering "Config" before set attributes the filename to that source. Since set also
		// writes the System property, the setSafe default for CONFIG_FILENAME in basicDefaults is
		// skipped.
		newSource("Config");
		set(CONFIG_FILENAME, configFile);
		
		//Set defaults (including system) then wrapper value loading
		configCascade();
		
	}

	/**
	 * configCascade constructor work   
	 * @param configFile filename to attempt to load
	 * @param preload if true the configFile is treated as a preload file, if false it is treated as an auto-load file
	 */
	public Config( String configFile, boolean preload ) {
		//Determine the caller's method and name
		Throwable t=new Throwable();
        StackTraceElement[] elements=t.getStackTrace();
        String callerMethodName=elements[1].getMethodName();
        String callerClassName=elements[1].getClassName();
		logger.trace("Caller: "+callerClassName+" ("+callerMethodName+")");
		
		//Instantiate defined properties and tracking elements
		this.defined = new Properties();
		this.sourceMap = new HashMap<String,String>();
		this.inventory = new ArrayList<String>();
		this.defNumber=0;	
		
		//Set defaults & wrapping elements cascade and call it good
		newSource("ad-hoc");
		newSource("Config");
		// With preload true the file becomes the bootstrap, loaded right after the defaults. With
		// false it becomes the autoload, loaded last, so it overrides the other files.
		if( preload ) {
			set(BOOTSTRAP, configFile);
		} else {
			set(AUTOLOAD, configFile);
		}
		
		//Set defaults (including system) then wrapper value loading
		configCascade();
	}
	
	/**
	 * coordinates definition source and updates <code>inventory</code> as required.
	 * @param info defined source parameters to add to the inventory array of sources
	 */
	private void newSource( String info ) {
		int count=0;
		boolean found=false;
		// This is the same list as inventory, not a copy, so the add below grows inventory itself.
		ArrayList<String> clonedInventory=this.inventory;
		Iterator<String> iter=this.inventory.iterator();
		String key;
		
		while( iter.hasNext() ) {
			key=iter.next();
			count++;
			if( key.equals(info) ) {
				found=true;
				break;
			}
		}
		if( ! found ) {
			//Add this new source definition
			clonedInventory.add(info);
			count++;
		}
		
		// defNumber becomes the zero-based index of info in inventory, and info is appended if it
		// is new. With inventory [ad-hoc, Config:basicDefaults, Config], newSource("Config") gives
		// 2 and leaves the list as it was.
		this.defNumber=count-1;
	}

	/**
	 * Loads configuration files in cascade
	 * <p>NOTE: current run-time properties (set by <code>-D</code>) are NOT loaded/replaced, these are 
	 * considered the most important and will NOT be overwritten
	 */
	private void configCascade() {
		// Later steps override earlier ones in this order: defaults, bootstrap file, package-root
		// file, system-root file, home file, desktop file, autoload file. The setSafe defaults in
		// basicDefaults give way to values already present from -D or from an earlier instance,
		// because set writes System properties.
		File f1;
		String test;
		String bootConfig, autoConfig;
		
		//Set default parameters
		basicDefaults();
		
		//Load, if instantiated, the boot-strap properties - Specified by environment variable
		bootConfig=get(BOOTSTRAP); 
		if( bootConfig != null ) {
			load( bootConfig );
		}
		
		//Override with package-root config filename, if instantiated (for repackaging) -- just in case it's been done.
		//SETTING CONFIG... 
		newSource("Config");
		test=get(PACKAGE_ROOT);
		if( test != null ) {
			f1=new File(get(PACKAGE_ROOT),get(CONFIG_FILENAME));
			load( f1.getAbsolutePath() );
		}
		
		//Set system root depending on OS
		newSource("Config");
		// SYSTEM_ROOT is set unconditionally after the package-root file, so that file cannot
		// change where the next file is looked for.
		if( isMac() )
			set(SYSTEM_ROOT,"/Users/Shared");
		else
			set(SYSTEM_ROOT,"C:");
		
		//newSource User's config - Retrieved via variable
		f1=new File(get(SYSTEM_ROOT),get(CONFIG_FILENAME));
		load( f1.getAbsolutePath() );

		//newSource User's config - Retrieved via variable
		f1=new File(get(HOMEDIR),get(CONFIG_FILENAME));
		load( f1.getAbsolutePath() );
		
		//Set a default for desktop, if necessary -- 'get' will return the imd.sys.desktop if set due to logic
		newSource("Config");
		f1=new File(get(HOMEDIR),"Desktop");
		String desktop=f1.getAbsolutePath();
		set(DESKTOP,get(SYS_DESKTOP,desktop));
		
		//newSource environment's config - Retrieved via variable
		f1=new File(get(DESKTOP),get(CONFIG_FILENAME));
		load( f1.getAbsolutePath() );
		
		//Load, if instantiated, the config - Specified by environment variable
		autoConfig=get(AUTOLOAD);
		if( autoConfig != null ) {
			load( autoConfig );
		}		

		//then, assume settings may be run-time (accessed via System.getProperty or -D switch at invocation) so don't apply 
		
		//Track ad-hoc (run-time) definitions
		newSource("ad-hoc");
		
	}


	//public set & get methods for  runtime values, supplies configuration overrides
	//...plus method to load new config information to existing instantiation.
	
	/**
	 * Load basic default parameters.
	 * <p>
	 * Should be loaded first and then 
	 * <p>
	 * configuration file is loaded (either pre- or post-load)
	 * <p>
	 * and last run-time definitions (<code>-D</code>) are used, if present
	 */
	private void basicDefaults() {
		newSource("Config:basicDefaults");
		
		try {
			// PACKAGE_ROOT is the parent of the jar or class directory this class was loaded from.
			File source = new File(Config.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			set(PACKAGE_ROOT,source.getParent());
		} catch (URISyntaxException e) {
			logger.error("Unable to get package root -- \n"+e.getMessage());
			set(PACKAGE_ROOT,".");
		} 
		

		
		//Set the config filename
		setSafe(CONFIG_FILENAME,"test.properties");
		
		//Set defaults for Mac
		if( isMac() ) {
			setSafe(CB_BACKUPDIR,"/Users/Shared/BackupDir");
			setSafe(CB_BACKUP_EXEC,"backup");
			setSafe(CB_INSTALLDIR,"/Library/AgentService/bin");
			setSafe(CB_RESTOREDIR,"/Users/Shared/RestoreDir");
			setSafe(CB_RECOVER_EXEC,"recover");
			setSafe(CB_RETRIEVE_EXEC,"retrieve");
			setSafe(CB_RULESDIR,"/Library/Application Support/AgentService");
			setSafe(SYS_TEMP,"/tmp");
			if ( ! check(SYS_BOOTDRIVE)  )
				setSafe(SYS_BOOTDRIVE,PythonTools.getMacRoot());
			
			String version=System.getProperty("os.version");
			int dotPos=version.lastIndexOf(".");
			// Keeps everything before the last dot, so "10.15.7" becomes "10.15". os.version must
			// contain a dot for substring to succeed.
			version=version.substring(0, dotPos);
			set(OS_VERSION,version);
			
			set(OS_PLATFORM,"MacOSX");
			
			//get architecture
			getArchitecture();
		} else {
			
			setSafe(CB_BACKUPDIR,"/Backup/");
			setSafe(CB_BACKUP_EXEC,"Backup.exe");
		
			String agentRegistryPath = "SOFTWARE\\Connected\\Agent";
			String agentRegistryPath64 = "SOFTWARE\\Wow6432Node\\Connected\\Agent";

			String agentRegistryEntry = "TargetDir";
			
			String osArch = System.getProperty("os.arch").toLowerCase();
			try {
				// When os.arch ends in "64" (for example "amd64"), the agent key is read under
				// Wow6432Node.
				if( osArch.endsWith("64") ) {
					set(CB_INSTALLDIR,
							WinRegistry.readString (
									WinRegistry.HKEY_LOCAL_MACHINE, 				//HKEY
									agentRegistryPath64,  //Key
									agentRegistryEntry));			//ValueName
				} else {
					set(CB_INSTALLDIR,
						WinRegistry.readString (
								 WinRegistry.HKEY_LOCAL_MACHINE, 				//HKEY
								 agentRegistryPath,  //Key
								 agentRegistryEntry));			//ValueName
				}
			} catch (IllegalArgumentException e) {

				logger.warn("Unable to read the registry: " + e.toString());
			} catch (IllegalAccessException e) {
				logger.warn("Unable to read the registry: " + e.toString()); 
			} catch (InvocationTargetException e) {
				logger.warn("Unable to read the registry: " + e.toString());
			}
			
			// Runs after the registry read, so this path applies only when the registry gave no
			// value; set ignores null.
			setSafe(CB_INSTALLDIR,"C:/Program Files/Iron Mountain/Connected BackupPC");
			setSafe(CB_RESTOREDIR,"/Restore/");
			setSafe(CB_RETRIEVE_EXEC,"Retrieve.exe");
			setSafe(CB_RECOVER_EXEC,"Recover.exe");
			// CB_RULESDIR must be settled before getConnectionInfo, parseWebSiteSettings and
			// LOG_SQLFILE, which all use files under it.
			setSafe(CB_RULESDIR,get(CB_INSTALLDIR));
			setSafe(SYS_TEMP,get("TEMP","C:/temp"));			
			
			String osName=System.getProperty("os.name");
			// "Windows 10" gives platform "Windows" and version "10". A name with no space falls
			// to the catch, which leaves the version blank and uses the whole name as the
			// platform.
			String[] osComponents=osName.split(" ");
			try {
				set(OS_VERSION,osComponents[1]);
				set(OS_PLATFORM,osComponents[0]);
			} catch (IndexOutOfBoundsException e) {
				set(OS_VERSION,"");
				set(OS_PLATFORM,System.getProperty("os.name"));
			}
			
			//get architecture
			getArchitecture();
		}

		//load connection info
		getConnectionInfo();

		// Runs after getConnectionInfo, so the host from the site URL replaces the SSWSServer
		// default that was taken from the primary server there.
		parseWebSiteSettings();
		
		//System defaults
		setSafe(CB_DEFAULT_BACKUP_TIMEOUT,"600"); 
		setSafe(CB_DEFAULT_RESTORE_TIMEOUT,"600");
		setSafe(CB_EXEC_SUCCESS,"completed");
		setSafe(CB_LOG_SETTINGSDIR,"");
		setSafe(SYS_DOMAIN,"localhost");
		setSafe(SYS_IP,"localhost");
		setSafe(SYS_PASSWORD,"INVALID");
		setSafe(SYS_USER,"INVALID");
		setSafe(CB_SKIP_DRIVES,"");		
		setSafe(CB_SQLSERVER_USER,"sqluser");
		setSafe(CB_SQLSERVER_PASSWORD,"CHANGE_ME");
		
		//Set defaults for primary server elements
		setSafe(CB_SERVER_USER,"Administrator");
		setSafe(CB_SERVER_PASSWORD,"CHANGE_ME");
		setSafe(CB_SERVER_DOMAIN,"localhost");
		setSafe(CBDC_AMWS_PASSWORD,"CHANGE_ME");
		setSafe(CBDC_SC_TECH,"admin");
		setSafe(CBDC_SC_PASSWORD,"CHANGE_ME");
				
		//HPQC defaults:
		setSafe(HPQC_INBOX,"c:\\inbox\\DataProtector");

 		
		//determine the log file location (for SQLite)
		String id=get(CB_RULESDIR);
		
		set(LOG_SQLFILE,new File(id,"sqlite.db").getAbsolutePath());
		
		//Get host name
		String systemName="";
		try {
			systemName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			logger.warn("Unable to get system name properly: " + e.getMessage());
			systemName = "unknown"; 
		}
		setSafe(HOSTNAME, systemName);
				
		//Try to set the MacAuto directory (binaries)
		//'packageroot'/MacAuto
		String frameRoot=get(PACKAGE_ROOT);
		// Three locations are tried in order: root/MacAuto, root/../../MacAuto,
		// root/framework/MacAuto. MAC_BINARIES and MAC_PYTHON_AUTO are set for each candidate
		// before it is checked, so they end up pointing at the last one tried.
		File verify = new File(frameRoot+"/MacAuto");
		
		logger.trace("Looking for python utilities and testing area at '"+verify.getAbsolutePath()+"'...");
		
		//Set the utilities and the python testing areas 
		set(MAC_BINARIES,frameRoot+"/"+"MacAuto"+"/"+"Framework"+"/"+"Binaries");
		set(MAC_PYTHON_AUTO,frameRoot+"/"+"MacAuto");
				
		if( ! (verify.exists()) ) {
			//'packageroot'/../../MacAuto
			verify = new File(frameRoot); //cwd (package root)
			verify = new File(verify.getParent()); //..
			String frameRoot2=verify.getParent(); //../..
			verify = new File(frameRoot2+"/MacAuto");
		
			logger.trace("Looking for python utilities and testing area at '"+verify.getAbsolutePath()+"'...");
			
			//Re-set the Binary area, if necessary
			set(MAC_BINARIES,frameRoot2+"/"+"MacAuto"+"/"+"Framework"+"/"+"Binaries");
			set(MAC_PYTHON_AUTO,frameRoot2+"/"+"MacAuto");	
		} 
				
		if( ! (verify.exists()) ) {
			//'packageroot'/framework/MacAuto
			verify = new File(frameRoot+"/framework/MacAuto");
		
			logger.trace("Looking for python utilities and testing area at '"+verify.getAbsolutePath()+"'...");
			
			//Re-set the Binary area, if necessary
			set(MAC_BINARIES,frameRoot+"/"+"framework"+"/"+"MacAuto"+"/"+"Framework"+"/"+"Binaries");
			set(MAC_PYTHON_AUTO,frameRoot+"/"+"framework"+"/"+"MacAuto");
		}
		
		if( ! (verify.exists()) ) {
			// This check applies on every platform, so construction fails whenever no candidate
			// directory exists.
			throw new RuntimeException("Unable to locate python tools -- make sure ");
		}
	
	}


	/** 
	 * Retrieves the effective value of the passed key in java.*
	   PREcondition: key
	   POSTcondition: returns effective property value
	 * @param key - property name to retrieve value
	 * @return value - property value
	 */
	public String get( String key ) {
		return get(key,null);
	}

	/**
	 * Retrieves the effective value of the passed <i>key</i>, or returns the supplied default. 
	 * <p>
	 * If no value is defined then default (if defined) is returned or <code>null</code> if no default was supplied.
	 * @param key property name to retrieve
	 * @param fallback default value (supplied by developer)
	 * @return resolved property value or fallback
	 */
	public String get( String key, String fallback ) {
		

		if( key == null )
			return fallback;
		
		//Get enviroment variables
		String results=System.getenv(key.trim());
		
		//Get Java properties (might represent command-line overrieds)
		if( results == null )
			results=System.getProperty(key.trim(),fallback);
		
		// Environment variables are checked before Java system properties, and the defined map is
		// never read here. An environment variable with the same name therefore always wins, and
		// every value seen through get comes from System properties or the environment.
		return results;
	}

	/**
	 * Sets the value into the <code>defined</code> properties.
	 * <p>
	 * Will set for both the Config and also System properties.
	 * <p>
	 * @param key property key name to set
	 * @param value value of supplied property key name to set
	 */
	public final void set( String key, String value ) {
		
		if( key == null )
			return;
		
		if (value==null) {
			logger.debug("Attempt to set property '"+key+"' with a null value -- ignored!");
			return;
		} else {
			// Writing to System properties as well makes the value visible to get and to every
			// other Config instance in this JVM. It also replaces a same-named -D value, so only
			// environment variables survive a later set or file load.
			defined.setProperty(key.trim(), value);
			System.setProperty(key.trim(), value);
			// Records the index of the current source in inventory, where 0 is "ad-hoc"; dump
			// prints this index beside the key.
			sourceMap.put(key.trim(), Integer.toString(defNumber));
		}
	}
	
	/**
	 * Sets value into the <code>defined</code> properties ONLY if undefined or set to its placeholder value (i.e. "${key name}")
	 * @param key property key name to set
	 * @param value value of supplied property key name to set
	 */
	public final void setSafe( String key, String value ) {
		String check;
		// Unlike set, a null key is not accepted here, because trim is called on it.
		check=get(key.trim());
		if( check == null ) { 
			set(key,value);
			return;
		}
		// A literal placeholder such as "${imd.sys.user}" counts as unset, as does null. Any other
		// value, including a blank one, is kept.
		if( check.equals("${"+key.trim()+"}")) {
			set(key,value);
		}
	}
	
	/**
	 * Use to clear an existing/defined parameter.
	 * <p>
	 * This method sets the supplied key to a blank value.
	 */
	public final void clear( String key ) {
		set(key.trim(),"");
	}
	
	/**
	 * Check for the existence of a named value.
	 * @param key property key name to check
	 * @return True if property key name has been set, false if not or if the value is blank
	 */
	public boolean check( String key ) {
		String test=get(key.trim());
		if( ( test == null ) || ( test.equals("") ) ) 
			return false;
		return true;
	}
	
	/**
	 * Load the given filepath into the defined properties.
	 * 
	 * @param filepath file location to load -- missing/un-present filspaths are safely ignored
	 * @see java.util.Properties
	 */
	public final void load( String filepath ) {
		
		if( filepath == null ) {
			logger.warn("Supplied filepath to Config.load() was null -- operation ignored");
			return;
		}
		
		File aFile=new File(filepath);
		
		logger.trace("Looking for configuration file '"+filepath+"'");
		
		// Missing paths and directories are skipped, with only the trace message above logged.
		if( ! (aFile.exists() && aFile.isFile()) ) {
			return;
		}
		
		try {
			logger.trace("Loading configuration from: "+aFile.getCanonicalPath());
			
			FileInputStream pFile = new FileInputStream(filepath);
			Properties newProps=new Properties();
			newProps.load(pFile);
			// The source is switched only after the file has parsed, so keys from this file are
			// attributed to its canonical path. The finally block resets the source to "ad-hoc"
			// even when loading fails.
			newSource(aFile.getCanonicalPath());
			String nextProp;
			Enumeration<?> update=newProps.propertyNames();
			while ( update.hasMoreElements() ) {
				nextProp=(String) update.nextElement();
				set(nextProp,newProps.getProperty(nextProp).trim());
			}
			
		} catch (IOException e) {
			logger.error("Unable to load settings from configuration file '"+filepath+"': "+e.getMessage());
		} finally {
			newSource("ad-hoc");
		}
	}
	
	/**
	 * Load the file defined by <code>CONFIG_FILENAME</code> if it exists in the supplied <code>directory</code>
	 * @param directory location in which to find the <code>CONFIG_FILENAME</code>
	 */
	public final void loadFrom( String directory ) {
		//Convert to location override:
		File aFile=new File(directory,get(CONFIG_FILENAME));
		
		//...and call load
		load(aFile.getAbsolutePath());
		
	}
	
	
	/**
	 * Load the supplied file and then update the autoload property with <i>filepath</i>.
	 */
	public final void loadfile( String filepath ) {
		File aFile=new File(filepath);
		
		if( aFile.exists() && aFile.isFile() ) {
			// AUTOLOAD is updated only when the file exists.
			load( filepath );
			set(AUTOLOAD,filepath);
		}
	}

	/**
	 * Resets and reloads all of the configuration information, then loads the supplied filepath.
	 * @param filepath 
	 */
	public final void reload( String filepath ) {
		// Only this instance's tracking is reset. Values already written to System properties
		// remain, so setSafe defaults in the new cascade do not replace them.
		defined = new Properties();
		sourceMap = new HashMap<String,String>();
		inventory = new ArrayList<String>();
		this.defNumber=0;
			
		//Set defaults & wrapping elements cascade and call it good
		newSource("Config");
		
		//Set defaults (including system) then wrapper value loading
		configCascade();
		
		//Set the traditional settings file
		loadfile(filepath);
	}
	
	/**
	 * Uses the log4j Logger to output the configuration ("defined") settings at <code>INFO</code> level.
	 */
	public final void dump() {
		String report="\n\nCurrent configuration settings\n-------------------------------------------------------------------------------\n";
		Enumeration<?> definedEnum;
		String value,line;
		String sourceInfo=null;
		
		definedEnum=defined.propertyNames();
		
		//Create/build a list
		List<String> myList = new ArrayList<String>();
		while (definedEnum.hasMoreElements() ) {
			myList.add( (String) definedEnum.nextElement());
		}
		
		//sort it
		Collections.sort(myList);
		
		//find the longest string
		int maxlen=0;
		
		for( String ss : myList ) {
			if( ss.length() > maxlen ) maxlen=ss.length();
		}
	
		//identify the source of the line
		String format="    %1$"+Integer.toString(maxlen)+"s --> ";
		
		//traverse the sorted list
		for( String ss : myList ) {
			// Shows the effective value from get. This can differ from what defined holds when an
			// environment variable has the same name.
			value=get(ss);
			sourceInfo="  ";
			// Source 0 ("ad-hoc") is printed as blanks.
			if( sourceMap.containsKey(ss) && ! sourceMap.get(ss).equals("0") ) {
				sourceInfo=String.format("%1$2s",sourceMap.get(ss));
			}
			line=sourceInfo+String.format(format,ss)+value+"\n";
			report=report+line;
		}

		report=report+"-------------------------------------------------------------------------------\n";
		//read through inventory -- list and append defNumbers
		for( int i=1 ; i < inventory.size() ; i++) {
			report=report+String.format("%1$2d", i)+" => "+inventory.get(i)+"\n";
		}
		logger.info(report);
		
	}

	/**
	 * Validates product version, testcycle and configuration against the allowed-value files in the package root, 
	 * and the build against the build number pattern.
	 */
	public void validate() {
		//Allow user to skip validation by using a utilitiy_mode_only property
		if( get(UTILITY_MODE_ONLY) != null ) {
			// Any value, even an empty one, turns on utility mode, since only null is tested.
			set (AUTO_PRODUCT_VERSION,"UTILITY");
			set (AUTO_TESTCYCLE,"UTILITY");
			set (AUTO_CONFIGURATION,"UTILITY");
			set (AUTO_BUILD,"00.0.0.0000");
			return;
		}
		
		String test;
		test=get(PACKAGE_ROOT);
		//Allow (for file copy utilities) if package root doesn't exist...
		if( test != null ) {
					
			//Check product version
	        File f1 = new File(get(PACKAGE_ROOT),"valid_product_versions");
	        if ( f1.exists() ) {
		        if( get(AUTO_PRODUCT_VERSION) == null ) {
		        	throw new RuntimeException("'" + AUTO_PRODUCT_VERSION + "' must be defined in your "+
		        		"test.properties file (see '"+f1.getAbsolutePath()+"' for allowed values)");
		        } else {
		        	// The allowed-values file is read as properties, so each allowed value must
		        	// appear as a key. A file that cannot be read yields an empty list and rejects
		        	// every value.
		        	Properties props = loadList(f1.getAbsolutePath());
        			
		        	if( props.getProperty(get(AUTO_PRODUCT_VERSION)) == null ) {
	        			throw new RuntimeException("Invalid definition for '" + AUTO_PRODUCT_VERSION + "': '"+
	        					get(AUTO_PRODUCT_VERSION) +"' is not one of the allowed values "+
	        					"specified in '"+f1.getAbsolutePath()+"'");
	        		}
		        }        	
	        } else {
	        	logger.debug("'"+f1.getAbsolutePath()+"' does not exist -- no product version validation!");
	        }
	        
	        //Validate testcycle
	        f1 = new File(get(PACKAGE_ROOT),"valid_testcycles");
	        if ( f1.exists()) {
		        if( get(AUTO_TESTCYCLE) == null ) {
		        	throw new RuntimeException("'" + AUTO_TESTCYCLE + "' must be defined in your "+
		        		"test.properties file (see '"+f1.getAbsolutePath()+"' for allowed values)");
		        } else {
		        	Properties props = loadList(f1.getAbsolutePath());
        			
		        	if( props.getProperty(get(AUTO_TESTCYCLE)) == null ) {
	        			throw new RuntimeException("Invalid definition for '" + AUTO_TESTCYCLE + "': '"+
	        					get(AUTO_TESTCYCLE) +"' is not one of the allowed values "+
	        					"specified in '"+f1.getAbsolutePath()+"'");
		        	}
		        }
	        } else {
	        	logger.debug("'"+f1.getAbsolutePath()+"' does not exist -- no testcycle validation!");
	        }

	        //Validate configuration
	        f1 = new File(get(PACKAGE_ROOT),"valid_configurations");
	        if ( f1.exists() ) {
		        if( get(AUTO_CONFIGURATION) == null ) {
		        	throw new RuntimeException("'" + AUTO_CONFIGURATION + "' must be defined in your "+
		        		"test.properties file (see '"+f1.getAbsolutePath()+"' for allowed values)");
		        } else {
		        	Properties props = loadList(f1.getAbsolutePath());
        			
		        	if( props.getProperty(get(AUTO_CONFIGURATION)) == null ) {
	        			throw new RuntimeException("Invalid definition for '" + AUTO_CONFIGURATION + "': '"+
	        					get(AUTO_CONFIGURATION) +"' is not one of the allowed values "+
	        					"specified in '"+f1.getAbsolutePath()+"'");
		        	}
		        }
	        } else {
	        	logger.debug("'"+f1.getAbsolutePath()+"' does not exist -- no configuration validation!");
	        }
	        
	        if( get("automation.build") == null ) {
	        	throw new RuntimeException("'" + AUTO_BUILD + "' must be defined in your "+"test.properties file.");
	        }
	        //Validate build
	        String patt="\\d{1,2}\\.\\d{1}\\.\\d{1}\\.\\d{4}(-v\\d{1,2}\\S*)?$";
	        // matches requires the whole string to match. "12.3.4.5678" and "12.3.4.5678-v2rc"
	        // pass; "123.3.4.5678" fails.
	        if (!Pattern.matches(patt, get(AUTO_BUILD))) {
	        	throw new RuntimeException("Invalid definition for '" + AUTO_BUILD + "': '"+
	        					get(AUTO_BUILD) +
	        					"' does not match the validation pattern '"+
	        					patt+"'");
	        }

		}
		
	}

	/**
	 * Returns an empty Properties when the file is missing or cannot be read.
	 */
	private Properties loadList(String filepath) {
		
		Properties props = new Properties();
		File f1 = new File( filepath );
		
		if ( f1.exists() ) {
			FileInputStream pFile;
			try {
				pFile = new FileInputStream( f1.getAbsolutePath() );
				props.load(pFile);
			} catch (FileNotFoundException e) {
				logger.warn("Error on definition of input stream: " + e);
				} 
			 catch (IOException e) {
				logger.warn("Unable to load the list of properties: " + e);
			}
		}
		return props;
	}
	
	
	/** 
	 * Check for Mac architecture
	 * @return True if Mac platform false if all other platfoms
	 */
	public static boolean isMac() {
		final String osName=System.getProperty("os.name").toLowerCase();
		if( osName.startsWith("mac os x") ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reads ConnectionInfo.xml under CB_RULESDIR to get CB_USER and the primary and secondary
	 * hosts. It then fills the registry, support center and web service keys from those hosts
	 * where they are still unset. A missing file is skipped.
	 */
	private void getConnectionInfo() {
		File ci=new File(get(CB_RULESDIR),"ConnectionInfo.xml");
		
		if( ! ci.exists() ) {
			logger.debug("ConnectionInfo.xml does not exist in '"+get(CB_RULESDIR)+"', check that the agent installed.");
			return;
		}
		
		try {
		
			DocumentBuilderFactory factory =  DocumentBuilderFactory.newInstance();  // throws FactoryConfigurationError   
			
			// Coalescing merges CDATA into the surrounding text, so getTextContent returns one
			// string.
			factory.setCoalescing(true);
			//Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			DocumentBuilder builder = factory.newDocumentBuilder();
				
			Document document = builder.parse(new File(ci.getAbsolutePath()));  //throws SAXException, IOException 
			
			Node pnode=document.getElementsByTagName("AccountNumber").item(0);
			set(CB_USER,pnode.getTextContent());
			
			NodeList nlist=document.getElementsByTagName("Host");

			// The first Host is the primary and the second is the secondary; any further Host
			// elements are ignored. At least one Host and one AccountNumber element are needed,
			// because item(0) returns null otherwise.
			if( nlist.getLength() > 1 ) {
				set(CBDC_PRIMARY,nlist.item(0).getTextContent());
				set(CBDC_SECONDARY,nlist.item(1).getTextContent());
			} else {
				set(CBDC_PRIMARY,nlist.item(0).getTextContent());
			}
		
		} catch (SAXParseException spe) { 
			String message="\n** Parsing error: line "+spe.getLineNumber()+", uri "+spe.getSystemId()+"\n";   
		    message=message+spe.getMessage();   
		    logger.error(message);    
		} catch (SAXException sxe) {   
			Exception  x = sxe;   
		    if (sxe.getException() != null)    
		        x = sxe.getException();   
		    logger.error("\n** " + x.getMessage()); 
		} catch (ParserConfigurationException pce) {
		    // Parser with specified options can't be built   
		    logger.error("\n** " + pce.getMessage()); 
		} catch (IOException ioe) {  
		    // I/O error   
		    logger.error("\n** " + ioe.toString()); 
		}
			
		
		// "fix" to set defaults
		setSafe(CBDC_REG_PRIMARY,get(CBDC_PRIMARY));    
		// With no secondary host, get returns null and set ignores it, so the registry secondary
		// stays unset.
		setSafe(CBDC_REG_SECONDARY,get(CBDC_SECONDARY));
		setSafe(CBDC_SUPPORT_CENTER,get(CBDC_PRIMARY));
		setSafe(CBDC_SSWSSERVER,get(CBDC_PRIMARY));

	}

	
	/**
	 * Reads WebsiteSettings.xml under CB_RULESDIR and sets CBDC_SSWSSERVER from the host of the
	 * first Url element. A missing file is skipped.
	 */
	private void parseWebSiteSettings() {
		File ci=new File(get(CB_RULESDIR),"WebsiteSettings.xml");
		
		if( ! ci.exists() ) {
			logger.debug("WebsiteSettings.xml does not exist in '"+get(CB_RULESDIR)+"', check that the agent installed.");
			return;
		}
		
		try {
		
			DocumentBuilderFactory factory =  DocumentBuilderFactory.newInstance();  // throws FactoryConfigurationError   
			
			factory.setCoalescing(true);
			//Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			DocumentBuilder builder = factory.newDocumentBuilder();
				
			Document document = builder.parse(new File(ci.getAbsolutePath()));  //throws SAXException, IOException 
			
			Node pnode=document.getElementsByTagName("Url").item(0);

			//Extract the host part between "//" and the next "/" or the end
			String url=pnode.getTextContent();
			int i=url.indexOf("/");
			int j=url.indexOf("/",i+2);
			if(j<0) j=url.length();
			
			set(CBDC_SSWSSERVER,url.substring(i+2, j));
			
		} catch (SAXParseException spe) { 
			String message="\n** Parsing error: line "+spe.getLineNumber()+", uri "+spe.getSystemId()+"\n";   
		    message=message+spe.getMessage();   
		    logger.error(message);    
		} catch (SAXException sxe) {   
			Exception  x = sxe;   
		    if (sxe.getException() != null)    
		        x = sxe.getException();   
		    logger.error("\n** " + x.getMessage()); 
		} catch (ParserConfigurationException pce) {
		    // Parser with specified options can't be built   
		    logger.error("\n** " + pce.getMessage()); 
		} catch (IOException ioe) {  
		    // I/O error   
		    logger.error("\n** " + ioe.getMessage()); 
		}

	}

	

	private void getArchitecture() {
		
		String path=get(PACKAGE_ROOT)+"/Utils";
		
		File utilPath = new File(path);
		
		// Utils is looked for under the package root, then under framework. If neither exists,
		// os.arch is used as it stands.
		if( ! utilPath.exists() ) {
			path=get(PACKAGE_ROOT)+"/framework/Utils";
			
			utilPath = new File(path);

			if( ! utilPath.exists() ) {
				logger.warn("'Utils' directory not found, falling back to 'os.arch'");
				set(OS_ARCH,System.getProperty("os.arch"));
				return;
			}
		}
		String tool = "";
		
		if(isMac()) {
			set(OS_ARCH,System.getProperty("os.arch"));
			return;
		} else {
		
			tool = "bitness-checker.exe";
		}
		
		String cmdLine = path+"/"+tool;
		
		Exec cmd = new Exec();
		
		cmd.execLine(cmdLine);
		
		cmd.runForeground();
		
		//The first numeric output line is the bitness
		String bitness="";
		
		// The first output line that parses as an integer is used, so "64" gives "64-bit". If no
		// line parses, OS_ARCH is set to an empty string.
		for ( String outputLine : cmd.lCmdResponse ) {
			
			try { 
				Integer.parseInt(outputLine); 
			} catch(NumberFormatException e) { 
				continue;
			} 
			bitness=outputLine+"-bit";
			break;
		}
		
		set(OS_ARCH,bitness);
		
	}
	
	/**
	 * Determine if the code is running in a 32 bit environment
	 * @return <code>true</code> if 32 bit otherwise <code>false</code>
	 */
	public static final boolean isX86() {	
		Config settings = new Config(false);

		// OS_ARCH is read from System properties, so a cascading Config must already have run in
		// this JVM. Otherwise get returns null and equals throws.
		if( settings.get(OS_ARCH).equals("32-bit") ) {
			return true;
		} 
		
		return false;
	}

	/**
	 * Determine if the code is running in a 64 bit environment
	 * @return <code>true</code> if 64 bit otherwise <code>false</code>
	 */
	public static final boolean isX64() {	
		Config settings = new Config(false);
		// Same precondition as isX86: OS_ARCH must already be in System properties.
		if( settings.get(OS_ARCH).equals("64-bit") ) {
			return true;
		}
		
		return false;
	}
	
}
