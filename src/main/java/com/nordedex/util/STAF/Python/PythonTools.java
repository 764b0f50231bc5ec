package com.nordedex.util.STAF.Python;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.ibm.staf.STAFUtil;
import com.nordedex.connected.Config;
import com.nordedex.util.STAF.BaseClass;
import com.nordedex.util.STAF.FileService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class for implementing STAF rooted Python utility classes
 * 
 * Description: Base class that handles requirements for using STAF remotely to
 * run Python-based utilties; assumes remote utility is 'unzipped' in a specific
 * location.
 * 
 * 
 */
public class PythonTools extends BaseClass {

    private final Logger logger = Logger.getLogger(PythonTools.class);
    
    protected String system = null;
    protected String rootdir = null;
    protected String packagedir = null;
    protected String workspace = null;
    
    /**
     * config() replaces this instance with one built by the no-argument constructor.
     */
    protected Config settings = new Config(false);

    /**
     * Sets some of the basic default parameters and then performs consistency
     * checks to assure remote code matches expectations.
     * 
     * @throws PythonStafException
     * @throws STAFException 
     * 
     */
    public PythonTools(String newSystem, String testPackage) throws STAFException {

        system = newSystem;
        // The trust check runs first, so no FS request reaches an unaccepted system.
        if (!isTrusted(system)) {
            throw new PythonStafException("Remote system '"+system+"' identifies this system with a trust level less than 5 -- cannot proceed.");
        }

        String newPackage = testPackage;
        if (newPackage == null) {
            // When no package path is given, the default is /Users/Shared on Mac targets and C:/
            // on all others.
            if (isMac(newSystem)) {
                newPackage = "/Users/Shared";
            } else {
                newPackage = "C:/";
            }
        }
        
        // validate the package and/or setup directory path to it, and then set
        // workspace/rootdir per existence of files.
        String check = newPackage+"/"+"Utilities"+"/"+"__init__.py";
        FileService fs = new FileService();
        // Two layouts are accepted. If the path is the package itself, rootdir is its parent:
        // "/Users/Shared/MacAuto" gives rootdir "/Users/Shared". If the path is a root holding
        // MacAuto, packagedir becomes root + "/MacAuto".
        if (fs.exists(system, check)) { 
            packagedir = newPackage;
            rootdir = normalize(new File(newPackage).getParent()); 
            logger.debug("Python Package located as '"+newPackage+"'");
        } else {
            check = newPackage+"/"+"MacAuto/Utilities"+"/"+"__init__.py";
            if (fs.exists(system, check)) {
                rootdir = newPackage;
                packagedir = newPackage+"/MacAuto";
                logger.debug("Python Package located as '"+newPackage+"/MacAuto'");
            } else {
                throw new PythonStafException("Unable to identify a 'MacAuto' package at '"+newPackage+"'");
            }
        }
        
        // The workspace always sits under rootdir and is created on every construction. mkdir
        // throws if it cannot be created.
        workspace = rootdir+"/STAFworkspace";
        fs.mkdir(system, workspace);
    }

    /**
     * Perform an operation for the user given the python package environment,
     * a utility name, and an array of arguments.
     * 
     * @param utility the utility script name
     * @param arguments
     * @param timeout 
     * @throws STAFException 
     * @throws PythonStafException
     * 
     */
    protected Response invokeOperation(String utility, String[] arguments, String timeout) throws PythonStafException, STAFException {

        Response rr = new Response();

        // validate the utility name and/or setup directory path to it...
        String check = packagedir+"/"+"Utilities"+"/"+utility;
        FileService fs = new FileService();
        // The utility must exist under packagedir/Utilities, or the request is never sent.
        if (!fs.exists(system, check)) {
            throw new PythonStafException("No such utility '"+utility+"'");
        }
        
        
        // okay try to run the test module
        String command = "python " + safe(packagedir+"/"+"Utilities"+"/"+utility);
        String params = "";
        
        // A null or empty argument array sends no PARMS at all.
        if (arguments != null && arguments.length > 0) {
            for (String i : arguments) {
                // The arguments are joined with spaces and a trailing space, so {"--help"} becomes
                // "--help ".
                params += i+" ";
            }
            // wrapData length-prefixes the parameters, so spaces and keywords inside them are not
            // parsed as STAF PROCESS options.
            params = " PARMS "+STAFUtil.wrapData(params);
        }

        String req = 
                "START SHELL COMMAND " + command + 
                params + 
                " WORKDIR " + safe(workspace) +
                " RETURNSTDOUT STDERRTOSTDOUT" +
                " WAIT " + timeout;
                    
        logger.debug("STAF>> " + req);
        STAFResult result = handle.submit2(system, "PROCESS", req);
        logger.debug("rc="+result.rc+"("+rcToString(result.rc)+")");
        
        // rc 37 is reported as a timeout and raised as an unchecked exception, not a
        // STAFException.
        if (result.rc == 37) {
            throw new PythonStafException("Timeout on python operation: "+command);
        }
        
        rr.STAFrc = result.rc;
        rr.STAFmessage = rcToString(result.rc);
        
        // With RETURNSTDOUT and STDERRTOSTDOUT, fileList entry 0 holds the combined output. The
        // script's exit code arrives as a string, and a nonzero exit does not throw.
        if (result.rc == 0) {
            Map<?,?> resultMap = (Map<?,?>)result.resultObj;
            List<?> returnedFileList = (List<?>) resultMap.get("fileList");
            Map<?,?> stdoutMap = (Map<?,?>) returnedFileList.get(0);
            rr.PYmessage = (String)stdoutMap.get("data");
            String rc = (String)resultMap.get("rc");
            rr.PYrc = Integer.parseInt(rc);            
        } else {
            // Any other nonzero STAF rc throws, so the returned Response always has STAFrc 0.
            throw new STAFException(result.rc, "Unable to process '"+
                    utility +"' request: rc="+result.rc+" ("+rr.STAFmessage+")");
        }
        return rr;
    }
    
    /**
     * Perform an operation for the user given the utility name and an array of
     * arguments.
     * 
     * @param arguments
     * @param timeout
     * @throws PythonStafException
     * @throws STAFException 
     * 
     */
    protected Response invokeOperation(String utility, ArrayList<String> arguments, String timeout) throws PythonStafException, STAFException {
        // A null list fails here with a NullPointerException before any remote call is made.
        String[] strArray = new String[arguments.size()];
        arguments.toArray(strArray);
        return invokeOperation(utility, strArray, timeout);
    }

    
    /**
     * Allow this structure to read/re-read the package configuration file when
     * the package files configuration file may have changed.
     * 
     * 
     */
    public void config() {
        settings = new Config();
    }

    /**
     * Main function for standalone testing
     * 
     * 
     * @param args
     */
    public static void main(String[] args) {
        String target = "localhost";
        
        if (args.length > 0) {
            target = args[0];
        }

        try {
            PythonTools pu = new PythonTools(target, null);
            pu.config();  // read the config
            String[] opts = {"--help"};
            Response res = pu.invokeOperation("Content.py",opts,"1h");
            System.out.println("ANSWER ("+res.PYrc+"): \n" + res.PYmessage);
            
        } catch (STAFException e) {
            e.printStackTrace();
        } catch (PythonStafException e) {
            e.printStackTrace();
        }
    }
}
