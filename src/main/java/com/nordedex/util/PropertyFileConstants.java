/*
 * Holds fixed string constants for an automation setup: account names and placeholder passwords,
 * agent install and rules directories for Windows and Mac, backup and retrieve executable names
 * per platform, and various tool, data and system directory paths.
 */
package com.nordedex.util;

public class PropertyFileConstants {

		/**
		 * Local system account used by the automation, with its domain and address both set to the
		 * local machine.
		 */
		public static final String SYS_USER = "CBAuto";
		public static final String SYS_PASSWORD = "<SYS_PASSWORD>";
		public static final String SYS_DOMAIN = "localhost";
		public static final String SYS_IP = "localhost";
		/**
		 * Windows install and rules directories share one path; the Mac pair below points to two
		 * separate locations.
		 */
		public static final String AGENT_INSTALL_DIR = "c:\\Program Files\\Iron Mountain\\Connected BackupPC";
		public static final String AGENT_RULES_DIR = "c:\\Program Files\\Iron Mountain\\Connected BackupPC";
		public static final String AGENT_INSTALL_DIR_MAC = "/Library/AgentService/bin/";
		public static final String AGENT_RULES_DIR_MAC = "/Library/Application Support/AgentService/";
		
		/**
		 * Executable names come in pairs, with the Windows name carrying an extension and the Mac
		 * name having none.
		 */
		public static final String BACKUP_WIN = "backup.exe";
		public static final String BACKUP_MAC = "backup";
		public static final String RETRIEVE_WIN = "retrieve.exe";
		public static final String RETRIEVE_MAC = "retrieve";
		
		/**
		 * Credentials for the SQL and server accounts; the password values are placeholders.
		 */
		public static final String SQL_USER = "sqluser";
		public static final String SQL_PASSWORD = "<SQL_PASSWORD>";
		public static final String SERVER_USER = "Administrator";
		public static final String SERVER_PASSWORD = "<SERVER_PASSWORD>";
		public static final String SERVER_DOMAIN = "localhost";
		public static final String CONFIGURATION = "0";
		public static final String AMWS_PASSWORD = "<AMWS_PASSWORD>";
		/**
		 * Full path to the agent's local SQLite database file under the Windows install directory.
		 */
		public static final String SQL_FILE = "c:\\Program Files\\Iron Mountain\\Connected BackupPC\\sqlite.db";
		/**
		 * Relative backup and restore folder names, written with forward slashes.
		 */
		public static final String BACKUP_DIR = "/Backup/";
		public static final String RETRIEVE_DIR = "/Restore/";
		public static final String AMWS_TECHNICIAN = "Admin";
		public static final String SYS32_DIR = "C:\\WINDOWS\\system32";
		public static final String SYSWOW_DIR = "C:\\WINDOWS\\SysWOW64";
		public static final String PROGRAMFILES_X86 = "C:\\Program Files (x86)\\";
		public static final String PROGRAMFILES = "C:\\Program Files\\";
		public static final String TOOLS_DIR = "C:\\Program Files\\Support Tools";
		/**
		 * Bare file name only, with no directory part.
		 */
		public static final String TEMP_TEST = "1.xml";
		public static final String TOOLS = "c:\\Tools";
		public static final String AUTOITEXE_PATH = "C:\\CBAutomation\\framework\\AutoIT\\exe";
		public static final String DATASET_SOURCE = "\\\\fileserver.example\\share1\\QA\\SharedPST\\SouthBorough";
		public static final String MAILDB_LOCATION = "C:\\Program Files\\Iron Mountain\\QA\\MailDbCompare";
		
}
