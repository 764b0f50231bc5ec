/*
 * Runs an XSLT stylesheet over one XML file by driving Ant's XSLTProcess task outside a build.
 * transform gives a new Xslt task a fresh Ant Project rooted at the working directory, checks that
 * the input and stylesheet exist, then sets input, output and style and executes. It returns false
 * if either file is missing or any exception is thrown, and true once execute returns.
 */
package com.nordedex.util.io;

import com.nordedex.util.Utility;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.XSLTProcess;

public class Xslt extends XSLTProcess {

    private static Logger logger = Logger.getLogger("com.nordedex.util.io.Xslt");

    public static boolean transform(String xsltFile, String srcXml, String destFile) {
        try {
            Xslt xP = new Xslt();

            Project thisProject = new Project();
            // The project is initialised and attached to the task before execute, since Ant tasks
            // run inside an owning project.
            thisProject.init();
            new Target();
            File thisDir = new File(".");
            thisProject.setBaseDir(thisDir);
            xP.setProject(thisProject);

            File fInput = new File(srcXml);

            if (!fInput.exists()) {
                logger.debug("Did not find input file: " + fInput.getAbsoluteFile());
                return false;
            }

            File fOutput = new File(destFile);

            File fXsltFile = new File(xsltFile);

            if (!fXsltFile.exists()) {
                logger.debug("Did not find xslt file: " + fXsltFile.getAbsoluteFile());
                return false;
            }

            xP.setIn(fInput);
            xP.setOut(fOutput);

            // The stylesheet is given as an absolute path, so its location does not depend on the
            // project base directory.
            xP.setStyle(fXsltFile.getAbsoluteFile().toString());

            logger.debug("Running transformation.  Outputting to " + fOutput.getAbsoluteFile());

            xP.execute();
            return true;
        } catch (Exception e) {
            final String uniqueMessage = "FAIL: Exception in transform : ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(
                            "FAIL: Exception in transform : "
                            , e);
            logger.error(errorMessage);
            // When assertions are enabled, this throws AssertionError instead of returning false.
            assert false : errorMessage;
            return false;
        }
    }


}
