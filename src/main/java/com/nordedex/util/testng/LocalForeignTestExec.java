package com.nordedex.util.testng;

import com.nordedex.util.Utility;

import java.io.File;

import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * The Class LocalForeignTestExec.
 * 
 * Implements a means of Executing a Foreign process from a Java Test.
 * This version allows looking for patterns in the output.
 */
public class LocalForeignTestExec extends TestNGProxyTest {
	public static final long	serialVersionUID	= 1L;

	/** The run interrupt. */
	private boolean				 forceKill					 = false;



	/** The executable command. */
	public String command = "";

	/** The executable parameters. */
	public String[] parameters = null;

	/** The working directory. */
	public String workingDir = null;

	/** The environment. */
	public String[] env = null;

	/** The timeout. */
	public int timeout = 0;

	/** The pattern to look for. */
	public String searchPattern = null;

	/** The pattern was found. */
	public boolean patternFound = false;

	/** The process is done. */
	public boolean processDone = false;
	public int procExitCode = 0;
	public String lastErrorMessage = null;
	public Exception lastException = null;
	
	public String processOutput = "";
	public ProcessOutputConsumer capture = null;
	
	/**
	 * Synchronized because the stdout and stderr handler threads both append here concurrently.
	 */
	synchronized void appendToOutput( String s ){
		processOutput += s;
	}

	/**
	 * procExitCode starts as PROCESS_FAIL. run() sets it to the exit value of a finished process,
	 * or to PROCESS_TIMEOUT.
	 */
	private void cleanResult(){
		procExitCode = ProcessResultCodes.PROCESS_FAIL;
		lastErrorMessage = "Process invocation not started";
		lastException = null;
	}
	
	public LocalForeignTestExec(){
		cleanResult();
	}

	public LocalForeignTestExec(String command ){
		this( command, new String[]{} );
	}
	
	/**
	 * Comma-separated strings are split without trimming, so "a, b" gives "a" and " b". run()
	 * drops only entries that are blank after trim.
	 */
	public LocalForeignTestExec(String command,
								String parameters ){
		this( command,
			( parameters == null || parameters == "") ? null : parameters.split(","),
			null, null );
	}

	public LocalForeignTestExec(String command,
								String[] parameters ){
		this( command, parameters, null, null );
	}

	public LocalForeignTestExec(String command,
								String parameters,
								String workingDir ){
		this( command,
			( parameters == null || parameters == "") ? null : parameters.split(","),
			workingDir,
			null );
	}

	public LocalForeignTestExec(String command,
								String[] parameters,
								String workingDir ){
		this( command, parameters, workingDir, null );
	}

	public LocalForeignTestExec(String command,
								String parameters,
								String workingDir,
								String env )
    {
		this( command,
			( parameters == null || parameters == "") ? null : parameters.split(","),
			workingDir,
			( env == null || env == "") ? null : env.split(",") );
	}

	
	public LocalForeignTestExec( String command,
	    						 String[] parameters,
	    						 String workingDir,
	    						 String[] env )
		{
	    	this( command,
	    		  parameters,
	    		  workingDir,
	    		  env, 0 );
	    }

	public LocalForeignTestExec( String command,
								 String parameters,
								 String workingDir,
								 String env,
								 int    timeout  )
    {
		this( command,
			( parameters == null || parameters == "") ? null : parameters.split(","),
			workingDir,
			( env == null || env == "") ? null : env.split(","),
			timeout );
	}

	
	/**
	 * Every other constructor ends here. A timeout of 0 waits without limit; any other value is in
	 * seconds.
	 */
	public LocalForeignTestExec( String command,
	    						 String[] parameters,
	    						 String workingDir,
	    						 String[] env,
	    						 int    timeout )
		{
		cleanResult();
		
		this.command    = command;
		this.parameters = parameters;
		this.workingDir = workingDir;
		this.env        = env;
		this.timeout    = timeout;
	}

	/**
	 * Runs on the calling thread and returns procExitCode. Failures stay in lastException and are
	 * not thrown.
	 */
	public int exec() {
		run();
		return procExitCode;
	}

	/**
	 * Runs run() on a new thread. Read the result fields only after waitThreadDone has returned.
	 */
	public Thread execAsync() {
	    Thread t = new Thread( this );
	    t.start();
	    return t;
	}
	
	/** 
	 * Polls until the given thread has finished.
	 * @param t
	 */
	public void waitThreadDone( Thread t ){
		// An interrupt is logged and polling continues, so this returns only once the thread has
		// died.
		while( t.isAlive() ){
		    try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				String uniqueMessage = "FAIL: Exception in waitThreadDone : ";
				String errorMessage = Utility.getErrorMessageWithStackTrace( uniqueMessage, e );
			    log( errorMessage );				
			}
		}
	}
	
	/**
	 * Like exec(), but rethrows whatever run() recorded in lastException.
	 */
	public int execute() throws Exception {
		run();
		if (lastException != null){
			throw lastException;
		}
		return procExitCode;
	}
	
	@Override
	public void run() {
		// The field is set only at the end of run(), so an instance launches its process once.
		// Later calls keep the first results.
		if ( processDone ) {
			return;
		}

		try {
			if ( parameters == null ) {
				parameters = new String[]{};
			}

			// build the command array from the non-empty parameters
	    	int sourceIndex = 0;
	    	int nonNullSize = 0;
	        while( sourceIndex < parameters.length ){
	            if ( ( null == parameters[sourceIndex] )
	                    || ( null == parameters[sourceIndex].trim() )
	                    || "".equals( parameters[sourceIndex].trim() ) ){
	                ++sourceIndex;
	                continue;
	            } else {
	                ++nonNullSize;
	                ++sourceIndex;
	                continue;
	            }
	        }
	        
	        String[] cmdarray = new String[1+nonNullSize];
	        cmdarray[0] = command;
	        
	        int targetIndex = 1;
	        sourceIndex = 0;
	        while( (  targetIndex < cmdarray.length ) && ( sourceIndex < parameters.length ) ){
                if ( ( null == parameters[sourceIndex] )
                || ( null == parameters[sourceIndex].trim() )
                || "".equals( parameters[sourceIndex].trim() ) ) {
                    ++sourceIndex;
                    continue;
                } else {
                    cmdarray[targetIndex++] = parameters[sourceIndex++];
        		}
            }

			File workDir = null;

			if (workingDir != null) {
				workDir = new File(workingDir);
			}

			if (env == null) {
				env = getEnvVars();
			} else {
				env = getEnvVars(env);
			}

			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec(cmdarray, env, workDir);

			// Both streams are drained on their own threads while this thread waits. Otherwise a
			// process that fills a pipe buffer can block.
			StreamHandler errorGobbler = new StreamHandler(proc.getErrorStream(), "ERROR", reporter, this,
					searchPattern);

			StreamHandler outputGobbler = new StreamHandler(proc.getInputStream(), "OUTPUT", reporter, this,
					searchPattern);

			errorGobbler.start();
			outputGobbler.start();

			int exitVal = -1;
			// Inside run(), completion is tracked by this local variable, not by the field.
			boolean processDone = false;

			if (timeout == 0) {
				exitVal = proc.waitFor();
				processDone = true;
			} else {
				// Polls every 250 ms until an exit value is available, the time runs out or
				// forceKill is set. For example, a timeout of 2 gives 2000 ms, which is at most 8
				// polls.
				int waitTime = timeout * 1000;
				int waitInterval = 250;

				while ((!isForceKill()) && ( waitTime > 0 ) && (!processDone)) {
					waitTime -= waitInterval;

					try {
						// exitValue() throws while the process is still running, and control
						// passes to the catch below.
						exitVal = proc.exitValue();
						processDone = true;
					} catch (IllegalThreadStateException t) {
						// Still running: poll again.
					}

					Thread.sleep(waitInterval);
				}

				// Only an unfinished process is destroyed here. With a timeout of 0, forceKill is
				// not checked during the wait.
				if (!processDone) {
					proc.destroy();
				}
			}

			// A finished process gives its exit value; wait until both handlers have read its output.
			if (processDone) {
				procExitCode = exitVal;
				errorGobbler.join();
				outputGobbler.join();
			}
			patternFound = outputGobbler.patternFound | errorGobbler.patternFound;

			// The consumer gets the output as it has accumulated at this point, followed by the
			// match result.
			if ( null != capture ){
				capture.captureOutput(processOutput);
				capture.captureOutputMatchStatus(patternFound);
			}
			// Else, don't bother saving, no consumer registed
			
			if (isForceKill()) {
				proc.destroy();
				lastErrorMessage = "Foreign Test was Force-KILLed by calling process ";
				log( lastErrorMessage );
				lastException = new ForeignTestExecException( lastErrorMessage );
			}

			// These checks run in order, and each later one overwrites lastErrorMessage and
			// lastException.
			if (!processDone) {
				procExitCode = ProcessResultCodes.PROCESS_TIMEOUT;
				lastErrorMessage = "Foreign Test Failed by TIMEOUT ";
				log(lastErrorMessage);
				lastException = new ForeignTestExecException( lastErrorMessage );
			}

			// Only a finished process has an exit value to judge.
			if (processDone && exitVal != 0) {
				procExitCode = exitVal;
				lastErrorMessage = "Foreign Test Failed with exit code: " + exitVal;
				log(lastErrorMessage);
				lastException = new ForeignTestExecException( lastErrorMessage );
			}
		} catch (Exception t) {
			// Any exception from building the command, launching or waiting ends up in
			// lastException, which execute() rethrows.
			lastErrorMessage = "Foreign Test Exec Failed with internal exception: \n";
			lastException = t;
			String uniqueMessage = "FAIL: Exception in run : ";
			String errorMessage = Utility.getErrorMessageWithStackTrace( uniqueMessage, t );
		    log( errorMessage );
		    assert false : errorMessage;
		}

		processDone = true;
	}

	/**
	 * Set Default no parameter run test.
	 * 
	 * @param command
	 *            - name of the executable
	 * 
	 * @throws Exception
	 */
	@Test
	@Parameters( { "command" } )
	public static void runTestA( String command )
											throws Exception {
		// TestNG supplies the arguments by the names given in @Parameters. execute() turns a
		// failed run into a thrown test failure.
		LocalForeignTestExec fe = new LocalForeignTestExec( command );
		fe.execute();
	}

	/**
	 * Run Test B - No working directory, no env
	 * 
	 * @param command
	 *            - name of executable
	 * @param parameters
	 *            - parameter string
	 * 
	 * @throws Exception
	 */
	@Test
	@Parameters( { "command", "parameters" } )
	public static void runTestB( String command,
								 String parameters )
								 throws Exception {
		LocalForeignTestExec fe = new LocalForeignTestExec( command, parameters );
		fe.execute();
	}

	/**
	 * Run Test C - No threads, No ENV
	 * 
	 * @param command
	 *            - name of executable
	 * @param parameters
	 *            - parameter string
	 * @param workingDir
	 *            - working directory, where to execute from
	 * @throws Exception
	 */
	@Test
	@Parameters( { "command", "parameters", "workingDir" } )
	public static void runTestC( String command,
								 String parameters,
								 String workingDir ) throws Exception {
		LocalForeignTestExec fe = new LocalForeignTestExec( command, parameters, workingDir );
		fe.execute();
	}

	/**
	 * Run Test - Full Start - no timeout - all basic options
	 * 
	 * @param command
	 *            - name of executable
	 * @param parameters
	 *            - parameter string
	 * @param workingDir
	 *            - working directory, where to execute from
	 * @param env
	 *            - String containing comma separated environment variables
	 * 
	 * @throws Exception
	 */
	@Test
	@Parameters( { "command", "parameters", "workingDir", "env" } )
	public static void runTestD( String command,
								 String parameters,
								 String workingDir,
								 String env ) throws Exception {
		LocalForeignTestExec fe = new LocalForeignTestExec( command, parameters, workingDir, env );

		fe.execute();
	}

	/**
	 * Run Test - Full Start - with timeout.
	 * 
	 * @param command
	 *            - name of executable
	 * @param parameters
	 *            - parameter string
	 * @param workingDir
	 *            - working directory, where to execute from
	 * @param env
	 *            - String containing comma separated environment variables
	 * @param timeout -
	 *            seconds to wait for process to complete before abandoning
	 * 
	 * @throws Exception
	 */
	@Test
	@Parameters( { "command", "parameters", "workingDir", "env", "timeout" } )
	public static void runTestE( String command,
								 String parameters,
								 String workingDir,
								 String env,
								 int timeout ) throws Exception {
		LocalForeignTestExec fe = new LocalForeignTestExec( command, parameters, workingDir, env, timeout );

		fe.execute();
	}

	/**
	 * Checked only by the timed wait loop and after the wait. It does not end a run with timeout 0
	 * before the process exits.
	 */
	public void setForceKill(boolean forceKill) {
		this.forceKill = forceKill;
	}

	public boolean isForceKill() {
		return forceKill;
	}
}
