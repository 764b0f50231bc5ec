package com.nordedex.util.STAF;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFHandle;
import com.ibm.staf.STAFMarshallingContext;
import com.ibm.staf.STAFResult;
import com.ibm.staf.STAFUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class of the STAF service wrappers: registers a STAF handle and offers the
 * path, trust and return-code helpers the wrappers share.
 */
public class BaseClass {

	private static final Logger logger = Logger.getLogger(BaseClass.class);

	/** Trust level a remote system must grant this system before remote code is run. */
	private static final int REQUIRED_TRUST = 5;

	protected STAFHandle handle = null;

	/**
	 * Registers a handle named after the class.
	 * @throws STAFException
	 */
	public BaseClass() throws STAFException {
		this(null);
	}

	/**
	 * Registers a handle with the given name (the class name when null).
	 * @param handleName
	 * @throws STAFException
	 */
	protected BaseClass(String handleName) throws STAFException {
		handle = new STAFHandle(handleName == null ? getClass().getName() : handleName);
	}

	/**
	 * Turns a path into its STAF form: '/' separators, length-prefixed so that spaces need no quoting.
	 * @param path
	 * @return e.g. ":8:C:/a b/c" for "C:\a b\c"
	 */
	public String safe(String path) {
		return STAFUtil.wrapData(normalize(path));
	}

	/**
	 * Turns the separators of a path into '/', keeping its length.
	 * @param path
	 * @return the path with '/' separators, or null for null
	 */
	protected String normalize(String path) {
		if (path == null) {
			return null;
		}
		return path.replace('\\', '/');
	}

	/**
	 * Gives the name of a STAF return code, as STAFResult names it.
	 * @param rc
	 * @return e.g. "DoesNotExist" for 48
	 */
	protected String rcToString(int rc) {
		for (Field f : STAFResult.class.getFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) && f.getType() == int.class) {
				try {
					if (f.getInt(null) == rc && rc < STAFResult.UserDefined) {
						return f.getName();
					}
				} catch (IllegalAccessException e) {
					logger.debug("cannot read STAFResult." + f.getName());
				}
			}
		}
		return "rc " + rc;
	}

	/**
	 * Whether the given system grants this system a trust level of 5 or more (MISC WHOAMI).
	 * @param system
	 * @return true when trusted
	 * @throws STAFException when the system cannot be asked
	 */
	public boolean isTrusted(String system) throws STAFException {
		STAFResult result = handle.submit2(system, "MISC", "WHOAMI");
		if (result.rc != STAFResult.Ok) {
			throw new STAFException(result.rc, String.format("Cannot ask system '%s' for its trust (rc=%d) %s",
					system, result.rc, rcToString(result.rc)));
		}
		Map map = (Map) STAFMarshallingContext.unmarshall(result.result).getRootObject();
		String level = (String) map.get("trustLevel");
		logger.debug("System '" + system + "' grants trust level " + level);
		return level != null && Integer.parseInt(level.trim()) >= REQUIRED_TRUST;
	}

	/**
	 * Whether the given system runs Mac OS (the "osname" STAF property).
	 * @param system
	 * @return true on a Mac
	 * @throws STAFException when the system cannot be asked
	 */
	public boolean isMac(String system) throws STAFException {
		STAFResult result = handle.submit2(system, "MISC", "LIST PROPERTIES");
		if (result.rc != STAFResult.Ok) {
			throw new STAFException(result.rc, String.format("Cannot get property list on system '%s' (rc=%d) %s",
					system, result.rc, rcToString(result.rc)));
		}
		Map map = (Map) STAFMarshallingContext.unmarshall(result.result).getRootObject();
		String osname = (String) map.get("osname");
		return osname != null && osname.toLowerCase().startsWith("mac");
	}
}
