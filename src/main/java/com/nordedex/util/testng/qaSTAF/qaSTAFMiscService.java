package com.nordedex.util.testng.qaSTAF;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFMarshallingContext;
import com.ibm.staf.STAFResult;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Represents a STAF MiscService via qaSTAFService base class.
 *
 */
public class qaSTAFMiscService extends qaSTAFService {

	private static final Logger log = Logger.getLogger(qaSTAFMiscService.class);

	/**
	 * Constructor.
	 * @param workgroup
	 * @throws STAFException
	 */
	public qaSTAFMiscService(String workgroup) throws STAFException {
		super(workgroup,"MISC");
	}


	/**
	 * Retrieves the named property from the property list returned by
	 * the STAF MISC service of the given machine.
	 * @param machine Machine this request is made to
	 * @param property property to access
	 * @return property
	 * @throws STAFException
	 */
	public String getStafInstallProperty(String machine, String property) throws STAFException {
		STAFResult result = handle.submit2(machine,getServiceName(),  "LIST PROPERTIES");
		// Any rc other than Ok throws, with the rc and its text in the message.
		if (result.rc != STAFResult.Ok) {
			throw new STAFException(
						result.rc,
						String.format(
							"Cannot get property list on machine %s (rc=%d) %s",
							machine, result.rc, rcToString(result.rc)
						)
					);
		}

		// The reply is marshalled. Its root is a map from property name to value, so an unknown
		// property returns null.
		final STAFMarshallingContext mc = STAFMarshallingContext.unmarshall(result.result);
		final Map propertiesMap = (Map) mc.getRootObject();

		return (String) propertiesMap.get(property);
	}
}
