/*
 * Holds environment settings, each read once from a system property when the class loads. A
 * default is used when the property is unset.
 */
package com.nordedex.util;

public class EnvUtil 
{
  	/**
  	 * Change these by passing -D system properties at JVM start. Changing them after the class has
  	 * loaded has no effect.
  	 */
  	public final static String COMMON_BACKUP_DIR     	  = System.getProperty("imd.cb.backupdir", "/BackupErr09/");
  	public final static String COMMON_RESTORE_DIR     = System.getProperty("imd.cb.restoredir", "/RetrieveErr09/");
  	
  	public final static String BACKUP_EXE_FILE    		= System.getProperty("imd.cb.backupExec", "Backup.exe");
  	public final static String RETRIEVE_EXE_FILE    	= System.getProperty("imd.cb.retrieveExec", "Retrieve.exe");
    public final static String PRODUCT_DIR    			  = System.getProperty("imd.cb.installDir", "C:/pcagent");
  	public final static String AUTO_IT_EXE_DIR  		  = System.getProperty("imd.cb.autoitexedir", "E:\\CBAutomation\\CbFramework\\AutoIT\\exe\\");
  
  	public final static String SYSTEM_USER     		    = System.getProperty("imd.sys.user", "testuser");
  	public final static String SYSTEM_PWD     			  = System.getProperty("imd.sys.password", "PASSWORD_PLACEHOLDER");
  	public final static String SYSTEM_DOMAIN     		  = System.getProperty("imd.sys.domain", "engineering");
    public final static String SYSTEM_NAME_OR_IP  	 	= System.getProperty("imd.sys.ip", "localhost");
  	
  	/**
  	 * DATABASE is the only value here fixed in code rather than read from a system property.
  	 */
  	public final static String DATABASE    				    = "Directory";
  	/**
  	 * These three database settings have no default, so they are null unless the matching property
  	 * is set.
  	 */
  	public final static String DB_USER    				  	= System.getProperty("imd.cb.SQLServer.user");
    public final static String DB_PWD      				    = System.getProperty("imd.cb.SQLServer.password");
    public final static String DB_SERVER      			    = System.getProperty("imd.cb.SQLServer.servername");
    
  	public final static String CB_ACCOUNT           	  = System.getProperty("imd.cb.user", "000000000");
  

	/**
	 * All members are static, so an instance carries no state.
	 */
	public EnvUtil(){
		
	}
	
}
