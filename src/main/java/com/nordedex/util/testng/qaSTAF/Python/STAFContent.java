package com.nordedex.util.testng.qaSTAF.Python;

import com.ibm.staf.STAFException;
import com.nordedex.util.testng.qaSTAF.qaSTAFFileService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class is for handling python based operations (without being too specific). This class provides
 * for running the Content operation and getting back its response.
 *
 */

public class STAFContent extends qaSTAFPythonUtil {

    private final Logger logger = Logger.getLogger(STAFContent.class);
    // This is the name of the utility (the python program's name).
    private static final String utility = "Content.py";
    // A reusable and generically named list of arguments to place on the operation.
    private String operations = null;
    // The path to the content script file in the workspace.
    private String script = null;

    /**
     * Constructor for creating a Content script handling object.
     *
     * @param myWorkgroup
     *            the target workgroup machine name where python lives and where the content will be stored.
     *
     * @param myPackagedir
     *            the directory path to the MacAuto package.
     *
     * @throws STAFException
     *             If an error occurs while communicating with the STAF service.
     */
    public STAFContent(String myWorkgroup, String myPackagedir) throws STAFException {
        super(myWorkgroup, "CONTENT", myPackagedir);
        // The workspace is set by the superclass constructor, so it is available here; a root of
        // /x gives "/x/workspace/ContentScript.txt".
        script = this.workspace + "/ContentScript.txt";
    }

    /**
     * Run the Content command based on the configured arguments.
     *
     * @param timeout - how long STAF will wait for this operation to complete before returning control to TestNG.
     * @return the response from the Content command.
     * @throws PythonStafException, STAFException
     */
    public RemoteResponse invoke(String timeout) throws PythonStafException, STAFException {
        RemoteResponse rr = null;
        // The operations set are written to the script file in the workspace, where
        // "Content.py remote" (started in the workspace) reads them.
        if (this.operations != null) {
            try {
                File ops = File.createTempFile("ContentScript", ".txt");
                ops.deleteOnExit();
                Files.write(ops.toPath(), this.operations.getBytes());
                new qaSTAFFileService(this.workgroup).copyFile("local", ops.getPath(), this.workgroup, script);
            } catch (IOException e) {
                throw new PythonStafException("Unable to create temp script file: " + e.getMessage());
            }
        }
        // Content.py is always started with the single argument "remote".
        String[] args = { "remote" };
        rr = invokeOperation(utility, args, timeout);
        return rr;
    }

    /**
     * This method allows the test implementation to send script operations to this handler.
     *
     * @param newOps
     */

    public void setOperation(ArrayList<String> newOps) {
        // Resetting to "" first means each call replaces earlier operations instead of adding to
        // them. Each item ends with a newline, so ["--count 10", ""] gives "--count 10\n\n", and
        // an empty list gives "".
        this.operations = "";
        for (String i : newOps) {
            this.operations += i + "\n";
        }
    }

    public static void main(String[] args) {
        // This method is made to exercise the Content.class without a running automation framework (e.g. outside of TestNG).

        String target = "localhost";

        // The first command-line argument, when given, replaces "localhost" as the target machine.
        if (args.length > 0)
            target = args[0];
        try {

            String packagedir = "/Users/tester/Desktop/test/MacAuto";

            // Construction alone checks trust, locates the package and creates the workspace, so
            // it exercises every remote step except running a script.
            new STAFContent(target, packagedir);

            ArrayList<String> config = new ArrayList<String>();
            config.add("--count 10");
            config.add("");

        } catch (STAFException se) {
            se.printStackTrace();
        } catch (PythonStafException pe) {
            pe.printStackTrace();
        }
    }
}
