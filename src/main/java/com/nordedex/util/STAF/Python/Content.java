package com.nordedex.util.STAF.Python;

import com.ibm.staf.STAFException;
import com.nordedex.util.STAF.FileService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Class to handle interactions with the Python Content.py utility 
 */
public class Content extends PythonTools {
    
    private static final String utility = "Content.py";

    private final Logger        logger  = Logger.getLogger(Content.class);

    private String              operations = null;
    private String              operationsFile = null;
    private String              script = null;
    private String              location = null;
  
    /**
     * sole constructor
     * 
     * @param machine
     * @param myPackagedir
     * @throws STAFException
     */
    public Content(String machine, String myPackagedir) throws STAFException {
        super(machine, myPackagedir);
        // The script is copied to a fixed name in the remote workspace, so each invoke overwrites
        // the same file.
        script = workspace+"/ContentScript.txt";
        // The py.filegen.dir setting falls back to the workspace. "/CONTENT" is always appended.
        location = settings.get("py.filegen.dir",workspace)+"/CONTENT";
        logger.debug("Location of Content files: "+location);
    }

    /**
     * Use the defined operations to invoke the utility
     * 
     * @return the response of the invocation
     * @throws STAFException
     * @throws PythonStafException 
     */
    public Response invoke(boolean clear, String timeout) throws PythonStafException, STAFException {
        
        FileService fs = new FileService();
        // The previous run's script is deleted before the new copy.
        if (fs.exists(system, script)) {
            fs.remove(system, script);
        }
        
        // A null operationsFile means the text from setOperation is written to a local temp file.
        // The field then keeps that path, so later invokes reuse it until setOperation resets it.
        if (operationsFile == null) {
            operationsFile = settings.get("imd.sys.temp")+"/CONTENT.tmp";
            try {
                PrintWriter out = new PrintWriter(new FileWriter(operationsFile));
                // If setOperation was never called, operations is null and println writes the word
                // "null".
                out.println(operations);
                out.close();
            } catch (IOException e) {
                throw new PythonStafException("Unable to create temp script file: "+e.getMessage());
            }
        }
        
        fs.copyFile("local", operationsFile, system, script);
        
        ArrayList<String> args = new ArrayList<String>();
        args.add(script);
        args.add("--ws"); args.add(location);
        
        // The --new flag is only added when clear is true. main uses this to reset on the first
        // run and keep state on the second.
        if (clear) {
            args.add("--new");
        }
        
        return invokeOperation(utility, args, timeout);
    }

    /**
     * 
     * @param newOps list of arguments for each operation
     */
    public void setOperation(ArrayList<String> newOps) {
        String[] strArray = new String[newOps.size()];
        newOps.toArray(strArray);
        setOperation(strArray);
    }

    /**
     * 
     * @param newOps list of arguments for each operation
     */
    public void setOperation(String[] newOps) {
        // The header line embeds Content.class.toString(), which is "class " followed by the full
        // class name.
        operations = "## Created with " + Content.class + "\n";
        for (String i:newOps){
            operations = operations+i+"\n";
        }
        operationsFile = null; // incase it existed previously we clear this out
    }
    
    /**
     * Set the operations from this file
     * 
     * @param path the local file holding the operations
     * 
     */
    public void setOperationFile(String path) {
        // The path is checked on the local machine, because the file is later copied from "local".
        if ( ! new File(path).exists() ) { // check local filesystem
            throw new PythonStafException("Specified script file '"+path+"' does not exist!");
        }
        operationsFile = path;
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
            Content sc = new Content(target,null);
            sc.config();  // read the config
            // reset environment first time and then leave 
            // things for subsequent operations
            String[] config1 = {"--count 10", "--tag foo", "B=100"}; 
            sc.setOperation(config1);
            Response res = sc.invoke(true,"1h");
            System.out.println("Run 1: \n" + res.PYmessage);
            
            // do a new set of operations
            ArrayList<String> config = new ArrayList<String>();
            config.add("--count 10"); config.add("--tag bar"); config.add("D=50, B=100");
            sc.setOperation(config);
            res = sc.invoke(false,"1h");
            System.out.println("Run 2: \n" + res.PYmessage);
            
        } catch (STAFException e) {
            e.printStackTrace();
        } catch (PythonStafException e) {
            e.printStackTrace();
        }

    }
    
}
