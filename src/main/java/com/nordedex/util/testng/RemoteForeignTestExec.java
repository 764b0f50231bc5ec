package com.nordedex.util.testng;

import com.ibm.staf.STAFResult;
import com.nordedex.util.testng.qaSTAF.qaSTAFProcessService;

import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * The Class RemoteForeignTestExec.
 * Remote Process Wrapper Implementation for Test
 */
public class RemoteForeignTestExec extends TestNGProxyTest {
	
    /**
     * This wraps around a STAFProcessService and provide a consistent set of
     * testngs.  
     */
	
	public RemoteForeignTestExec(){
		
	}
	
	
	/**
	 * @param machine
	 * @param command
	 * @throws com.nordedex.util.testng.RemoteForeignTestExecException
	 */
	public RemoteForeignTestExec( String machine,	String command )
										throws com.nordedex.util.testng.RemoteForeignTestExecException {
		this( machine, 
			  command, 
			  new String[]{}, null, null );
	}
	
	/**
	 * No working directory, no env
	 * @param machine
	 * @param command - name of executable
	 * @param parameters - parameter string
	 * @throws com.nordedex.util.testng.RemoteForeignTestExecException 
	 */
	
	public RemoteForeignTestExec( String machine,	String command, String parameters )
									throws com.nordedex.util.testng.RemoteForeignTestExecException {
		// The parameter string is split on commas. Each piece is trimmed later, when params is
		// built.
		this( machine, 
			  command, 
			  ( parameters == null || parameters == "") ? null : parameters.split(","),
			  null, null );
	}

	/**
	 * No threads, No ENV
	 * @param machine
	 * @param command - name of executable
	 * @param parameters - parameter string
	 * @param workingDir - working directory, where to execute from
	 * @throws com.nordedex.util.testng.RemoteForeignTestExecException 
	 */
	
	public RemoteForeignTestExec( String machine,	String command, 
				String parameters, String workingDir )
							throws com.nordedex.util.testng.RemoteForeignTestExecException {
		this( machine, 
			  command, 
			  ( parameters == null || parameters == "") ? null : parameters.split(","),
			  workingDir, null );
	}
	
	/**
	 * Full Start
	 * @param machine
	 * @param command - name of executable
	 * @param parameters - parameter string
	 * @param workingDir - working directory, where to execute from
	 * @param env - String containing comma separated environment variables
	 * @throws com.nordedex.util.testng.RemoteForeignTestExecException 
	 */
	public RemoteForeignTestExec( String machine, 
			  				String command, 
			  				String parameters, 
			  				String workingDir,
			  				String env )
	 		throws com.nordedex.util.testng.RemoteForeignTestExecException{
		 this( machine, 
			   command, 
			   ( parameters == null || parameters == "") ? null : parameters.split(","),
			   workingDir, ( env == null || env == "") ? null : env.split(",")  );
	 	
	}
	
	/**
	 * The work happens in the constructor: it runs the command remotely, waits, and throws on any
	 * failure. An instance therefore carries no result.
	 */
	public RemoteForeignTestExec( String machine, 
			  				String command, 
			  				String[] parameters, 
			  				String workingDir,
			  				String[] env )
	 		throws com.nordedex.util.testng.RemoteForeignTestExecException{

		String params = "";
		try {
			// Each parameter is trimmed and prefixed with a space, so {"a", " b"} gives " a b". A
			// null entry throws and is reported through the catch.
			for( int i=0; parameters != null && i<parameters.length; i++ ){
				params += (" " +  parameters[i].trim());
			}
			if ( workingDir == null ) workingDir = "." ;
			if ( env == null ) env = getEnvVars();
			else env = getEnvVars( env );
		
			qaSTAFProcessService ps = new qaSTAFProcessService("TESTNG");
			STAFResult result = ps.startProcWait( machine, command, params, workingDir, env  );
			
			int exitVal = result.rc;
			String msg = result.result;
			// Checked before the general non-zero case only so that a timeout message is logged.
			// Both cases throw the same exception text.
			if ( exitVal ==  ProcessResultCodes.PROCESS_TIMEOUT 	){
				msg = "Foreign Test Failed by TIMEOUT  " + exitVal + "\n" + msg;
				log(msg);
				throw new RemoteForeignTestExecException( "Foreign Test Failed with exit code: " + exitVal );
			}
			if ( exitVal != 0 ){
				msg = "Foreign Test Failed with exit code: " + exitVal + "\n" + msg;
				log(msg);
				throw new RemoteForeignTestExecException( "Foreign Test Failed with exit code: " + exitVal );
			}
			// Reached only on rc 0, and logs the process output.
			log( result.result );
		 } catch (Throwable t) {
			 // This also catches the exceptions thrown above. Every failure therefore leaves as a
			 // new exception whose message embeds the original's toString().
			 t.printStackTrace();
			 String msg = "Foreign Test Exec Failed with internal exception: " + t.toString(); 
			 log( msg );
			 throw new RemoteForeignTestExecException(msg);
		 }

	}
	
	/**
	 * Run Test - minimal
	 * 
	 * @param machine
	 * @param command - name of executable
	 * @throws com.nordedex.util.testng.RemoteForeignTestExecException
	 */
	@Test
	@Parameters( { "machine", "command" } )	
	public static void runTestA( String machine, String command ) throws com.nordedex.util.testng.RemoteForeignTestExecException {
		// Constructing the object runs the process, so the instance itself is not needed.
		new RemoteForeignTestExec( machine, command );
	}
	
	/**
	 * Run Test B - No working directory, no env
	 * @param machine
	 * @param command - name of executable
	 * @param parameters - parameter string
	 * @throws com.nordedex.util.testng.RemoteForeignTestExecException
	 */
	@Test
	@Parameters( { "machine", "command", "parameters" } )
	public static void runTestB(String machine, String command, String parameters ) throws com.nordedex.util.testng.RemoteForeignTestExecException {
		new RemoteForeignTestExec( machine, command, parameters );
	}

	@Test
    @Parameters( { "machine", "command", "parameters", "workingDir" } )
	public static void runTestC( String machine, String command, String parameters, String workingDir ) throws com.nordedex.util.testng.RemoteForeignTestExecException {
		new RemoteForeignTestExec( machine, command, parameters, workingDir );
	}
	

	@Test
	@Parameters( { "machine", "command", "parameters", "workingDir", "env" } )
	public static void runTestD(String machine, String command, String parameters, String workingDir, String env ) throws com.nordedex.util.testng.RemoteForeignTestExecException {
		new RemoteForeignTestExec( machine, command, parameters, workingDir, env );
	}
}
