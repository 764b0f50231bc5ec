package com.nordedex.util.testng.qaSTAF.Python;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.ibm.staf.STAFUtil;
import com.nordedex.util.testng.qaSTAF.qaSTAFFileService;
import com.nordedex.util.testng.qaSTAF.qaSTAFService;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is for handling python based operations (without being too specific).
 *
 */

public class qaSTAFPythonUtil extends qaSTAFService {

	private final Logger logger = Logger.getLogger(qaSTAFPythonUtil.class);
	
	protected String rootdir = null;
	protected String packagedir = null;
	protected String workspace = null;

	/**
	 * Constructor for derived usage by STAF.
	 * 
	 * @param myWorkgroup The target workgroup machine name where python lives and where the content will be stored.
	 * @param myServicename The service used by the the specific use of this class.
	 * @param myPackagedir The directory path to the MacAuto package.
	 * 
	 * @throws STAFException
	 */
	
	public qaSTAFPythonUtil(String myWorkgroup, String myServicename, String myPackagedir) throws STAFException {
		
		// This must run first because it sets the workgroup and the handle that the checks below
		// use.
		super(myWorkgroup, myServicename);	// Setup the STAF environment.
 				
		// Ensure that the remote system trusts this system.
		
		if (!isTrusted())
			throw new PythonStafException("Remote system '" + this.workgroup + "' identifies this system with a trust level less than 5 -- cannot proceed.");
 		
		// Locate the MacAuto Python package.
		
		String check = myPackagedir + "/Utilities/__init__.py";
		qaSTAFFileService fs = new qaSTAFFileService(this.workgroup);
		// Two layouts are accepted. In the first, myPackagedir is the package itself and rootdir
		// is its parent; "/x/pkg" gives packagedir "/x/pkg", rootdir "/x" and workspace
		// "/x/workspace".
		if (fs.exists(this.workgroup, check)) { 
			this.packagedir = myPackagedir;
			this.rootdir = new File(myPackagedir).getParent();
			logger.debug("Python Package located as '" + myPackagedir + "'");
		} else {
			// In the second, myPackagedir is the root holding the package; "/x" gives rootdir "/x"
			// and packagedir "/x/MacAuto".
			check = myPackagedir + "/MacAuto/Utilities/__init__.py";
			if (fs.exists(this.workgroup, check)) {
				this.rootdir = myPackagedir;
				this.packagedir = myPackagedir + "/MacAuto";
				logger.debug("Python Package located as '" + myPackagedir + "/MacAuto'");
			} else {
				throw new PythonStafException("Unable to identify a 'MacAuto' package at '" + myPackagedir + "'");
			}
		}
		
		// Get the workspace working directory.
		
		this.workspace = this.rootdir + "/workspace";
		// FULLPATH also creates missing parents; if the directory cannot be made, construction
		// fails with STAFException.
		mkdir(this.workspace);						// Ensure that it exists.
	}

	/**
	 * This method contains specific rules for invoking a Python program in the Content package.
	 *
	 * @param utility The utility query to run.
	 * @param arguments Any arguments you need to pass into this query.
	 * @param timeout How long STAF waits for the process to complete.
	 *
	 * @return The return code and output from the query.
	 *
	 * @throws PythonStafException
	 * @throws STAFException
	 */
	
	protected RemoteResponse invokeOperation(String utility, String[] arguments, String timeout) throws PythonStafException, STAFException {
		
		RemoteResponse rr = new RemoteResponse();

		// Ensure that the query exists before snooting around.
		
		String check = this.packagedir + "/Utilities/" + utility;
		// The script's existence is checked on the target workgroup, not locally, because that is
		// where it runs.
		qaSTAFFileService fs = new qaSTAFFileService(this.workgroup);
		if (!fs.exists(this.workgroup, check)) {
			throw new PythonStafException("No such utility '" + utility + "'");
		}

		String command = "python " + normalize(this.packagedir + "/Utilities/" + utility);	// The Python run command.
		if (arguments != null && arguments.length > 0) {									// If arguments exist then append them.
			for (String i : arguments) {
				// Spaces are escaped so each argument stays one shell word; "--name a b" becomes
				// "--name\ a\ b".
				command += " " + i.replace(" ", "\\ ");
			}
		}

		logger.debug("Command: " + command);
		String output = normalize(this.workspace + "/STAFPython.out");						// Capture the standard output from this process.
		// wrapData length-prefixes each value, so paths and commands containing spaces do not
		// break the STAF request parsing.
		String req = "START SHELL COMMAND " + STAFUtil.wrapData(command) + " WORKDIR " + STAFUtil.wrapData(normalize(this.workspace));
		// STDERRTOSTDOUT puts error output into the same file, and WAIT makes submit2 block until
		// the process ends or the timeout passes.
		req += " STDOUT " + STAFUtil.wrapData(output) + " STDERRTOSTDOUT" + " WAIT " + timeout;
		logger.debug("STAF>> " + req);
		STAFResult result = handle.submit2(this.workgroup, "PROCESS", req);		// The GOOD STUFF, at last.
		logger.debug("rc=" + result.rc + "(" + rcToString(result.rc) + ")");

		// This throws before returnCode is set, so on this code the caller gets an exception
		// rather than a response.
		if (result.rc == 37) {									// If timeout then stop running and throw exception
			throw new PythonStafException("Timeout on python operation: " + command);
		}

		// returnCode holds the STAF result code of the request, and once the request succeeds the
		// script's exit code, the "rc" entry of the result.
		rr.returnCode = result.rc;
		if (result.rc != STAFResult.Ok) {								// If we had trouble talking to STAF then don't even mention trying to get any output.
			rr.returnText = rcToString(result.rc);
		} else {
			rr.returnCode = Integer.parseInt((String) ((Map<?, ?>) result.resultObj).get("rc"));
			// The process wrote its output on the workgroup, so the file is read back through the
			// FS service on that machine.
			STAFResult result2 = handle.submit2(this.workgroup, "FS", "GET FILE " + STAFUtil.wrapData(output));		// Get the output file which has the output from the command.
			if (result2.rc != STAFResult.Ok) {
				rr.returnCode = result2.rc;
				rr.returnText = "Unable to get process output: " + rcToString(result2.rc);
			} else {
				// The text is prefixed with the rc and a comma, e.g. "0, <script output>".
				rr.returnText = result2.rc + ", " + result2.result;
				logger.info(result2.result);
			}
		}

		return rr;
	}
	

	/**
	 * This method creates a directory (including any missing parents) on the target workgroup.  It
	 * depends on the STAF FS service.
	 *
	 * @param path The fully qualified path that you wish to create.
	 *
	 * @throws STAFException
	 */
	
	public void mkdir (String path) throws STAFException {
		// In the :length:value form the path may contain spaces; the length must equal the
		// character count of the text that follows it.
		String cmd = String.format("CREATE DIRECTORY :%d:%s FULLPATH ", path.length(), normalize(path));
		logger.debug("STAF>> " + cmd);
		STAFResult result = handle.submit2(this.workgroup, "FS", cmd);		// Create the directory on the target workgroup.

		if (result.rc != STAFResult.Ok) {
			// A failure surfaces as a checked STAFException carrying the STAF rc.
			throw new STAFException(result.rc, String.format("Cannot create directory '%s' on machine '%s' (rc=%d) %s", path, this.workgroup, result.rc, rcToString(result.rc)));
		}
	}

	public static void main(String[] args) {
		// This method is made to exercise the qaSTAFPythonUtil.class without a running automation framework (e.g. outside of TestNG).

		String target = "localhost";

		if (args.length > 0)
			target = args[0];
		try {
			
			qaSTAFPythonUtil pu = new qaSTAFPythonUtil(target, "TEST", "/Users/tester/Desktop/test/MacAuto");
			String[] opts = {"--help"};
			// The timeout goes straight into the WAIT option, so it takes STAF duration forms such
			// as "1h".
			RemoteResponse res = pu.invokeOperation("Content.py", opts, "1h");
			
			System.out.println("ANSWER: \n" + res.returnText);
			
		} catch (STAFException se) {
			se.printStackTrace();
		} catch (PythonStafException pe) {
			pe.printStackTrace();
		}
	}
}
