package com.nordedex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A class capable of starting a new process and interacting with it.
 *
 * A command line given as a string is split on whitespace; a command array is passed as is.
 */
public class Exec implements Runnable, TimerCallBack {
    // Name of the environment variable holding the timeout
    private static final String EXECMAXTIMEOUT = "EXECMAXTIMEOUT";
    /**
     * The static logger doubles as a JVM-wide lock. runRT starts each child while holding it, so
     * process creation is serialized across all Exec instances.
     */
    private static Logger logger = Logger.getLogger("com.nordedex.util.Exec");
    private String strExecutionCommand = null;
    private int resultCode = 0;
    private String[] strExecutionCmdArray = null;
    private String strExecCompareString = null;
    private Map<String,String> environment;
    
    /**
     * Tracks the progress of one run and is read by other threads while runRT works on its own
     * thread, so every accessor is synchronized. retCode is set just after the state becomes DONE,
     * so a reader that sees DONE may briefly still see the old code.
     */
    public static class AsyncProcState {
    	public enum State { 
    		PENDING, 	// process not yet created 
    		RUNNING,	// process created and running
    		DONE,		// process executed successfully
    		ABORTED 	// process terminated due to timeout or exception
    	}
    	
    	private State state;
    	private int  retCode;
    	
    	AsyncProcState () {
    		state = State.PENDING;
    	}

    	public synchronized AsyncProcState.State getState() {
    		return state;
    	}

    	public synchronized void setState(AsyncProcState.State newState) {
    		state = newState;
    	}

    	public synchronized int getRetCode() {
    		return retCode;
    	}

    	public synchronized void setRetCode(int newRetCode) {
    		retCode = newRetCode;
    	}
    } 
    
    private final AsyncProcState asyncProcState = new AsyncProcState();

    private Exception processException = null;

    public synchronized Exception getProcessException() {
        return this.processException;
    }

    public synchronized void setProcessException(
            Exception newProcessException) {
        this.processException = newProcessException;
    }

    public Thread tThisThread;
    public boolean bCompareResult = false;
    public List<String> lCmdResponse;
    public Exec runInstance;
    /**
     * Seconds. runBackground uses this directly, and getEnvTimeOut falls back to it when
     * EXECMAXTIMEOUT is missing or not a number.
     */
    private int iMaxTimeOut = 400;
    public String strInput = "";
    private boolean isSTAF = false;
    private boolean isDCOM = false;
    private boolean isRT = false;
    public static final int JNI_MODE = 0;
    public static final int STAF_MODE = 1;
    public static final int DCOM_MODE = 2;

    /**
     * Default Constructor
     */
    public Exec() {
        this(0);
    }

    /**
     * @param iExecMode STAF_MODE, DCOM_MODE or any other value for runtime mode
     */
    public Exec(int iExecMode) {
        // Exactly one mode flag ends up true. Only runtime mode makes run() start a process; in
        // STAF or DCOM mode run() does nothing.
        if (iExecMode == STAF_MODE) {
        	resetExecMode();
            isSTAF = true;
        } else if (iExecMode == DCOM_MODE) {
        	resetExecMode();
            isDCOM = true;
        } else {
    		resetExecMode();
            isRT = true;
        }
    }

    /**
     * Prints the timer cookie.
     * @param oTimerCookie the cookie passed by the timer
     */
    @Override
    public final synchronized void timerCallBackMethod(Object oTimerCookie) {
        System.out.println("Timer call back: " + oTimerCookie.toString());
    }

    private void resetExecMode() {
        isSTAF = false;
        isDCOM = false;
        isRT = false;
    }

    /**
     * 
     * @param iNewTimeOut The value to set the timeout in seconds.
     */
    public final void setMaxTimeOut(int iNewTimeOut) {
        this.iMaxTimeOut = iNewTimeOut;
    }

    /**
     * 
     * @return Returns the timeout value in seconds
     */
    public final int getMaxTimeOut() {
        return this.iMaxTimeOut;
    }
    /**
     * 
     * @return Returns the environment variable max timeout
     */
    public final int getEnvTimeOut() {
    	  // An unset variable gives null, and Integer.parseInt(null) throws NumberFormatException,
    	  // so that case also falls back to getMaxTimeOut.
    	  int timeout = 0;
          try
          {
              timeout = Integer.parseInt(System.getenv(EXECMAXTIMEOUT));
          }
          catch(NumberFormatException nfe)
          {
              timeout = this.getMaxTimeOut();
          }
          // Clamped to at least one second, so "0" and "-5" both yield 1.
          if (timeout <1 )
          {
              timeout = 1;
          }
          return timeout;
    }

    /**
     * Called by the inherited "Runnable" interface, only start the command if the mode is RUNTIME.
     */
    @Override
    public final void run() {
        if (isRT) {
            this.runRT();
        }
    }

    /**
     * Cause the instance to stop the execution thread.
     */
	public final void abortExecution() {
        if (null != this.tThisThread) {
            this.tThisThread.interrupt();
        }
    }

    /**
     * Add a environment variable that will be used during execution of the command.
     * @param name
     * @param value
     */
    public void addEnvironmentVariable(String name, String value) {
    	// Created on first use, and a repeated name keeps its last value. The entries are laid
    	// over the environment ProcessBuilder inherits rather than replacing it.
    	if (environment == null) {
    		environment = new HashMap<String, String>();
    	}
    	environment.put(name, value);
    }

    public final void runRT() {
        // Cleared first so that a run failing before checkForString reports no match, and so that
        // an earlier run's exception is not reported again.
        bCompareResult = false;
        this.setProcessException(null);

        String command = "";
        Process proc = null;
        try {
           if ((strExecutionCommand != null) || (strExecutionCmdArray != null)) {
                // A command string wins over an array and overwrites it with its tokens, so an
                // array set later is ignored while a string is set. Splitting is on whitespace
                // only, with no quoting: "ls -l /tmp" gives three arguments, and a quoted path
                // containing spaces is split too.
                if(strExecutionCommand != null) {
                	command = strExecutionCommand;
                	StringTokenizer st = new StringTokenizer(command);
                	strExecutionCmdArray = new String[st.countTokens()];
                	int i = 0;
                	while ( st.hasMoreTokens() ) {
                		strExecutionCmdArray[i] = st.nextToken();
                		i++;
                	}
                }
                if ( strExecutionCmdArray != null) {
                	command = "";
                	for (String element : strExecutionCmdArray) {
                		command += element + " ";
                	}
                    logger.debug("Executing: '" + command + "'");
                    ProcessBuilder pb = new ProcessBuilder(strExecutionCmdArray);
                    if (environment != null) {
                    	pb.environment().putAll(environment);
                    }                    
                // Process creation is done while holding the logger lock.
                synchronized (logger) {    	
                	proc = pb.start();
                }   
                    // Once process is created and started, state become 'RUNNING'
                	asyncProcState.setState(AsyncProcState.State.RUNNING);
                }
                
                /*
                 *  At this point, both proc and asyncProcState.state are valid but the child 
                 *  process is still running, hence state at this moment is 'RUNNING'.
                 */

                InputStream inputStream = proc.getInputStream();
                InputStream errorStream = proc.getErrorStream();
                OutputStream outputStream = proc.getOutputStream();
                
                // The input is written twice, each time followed by a carriage return.
                try {
                for (int i = 0; i < this.strInput.length(); i++) {
                    // Each char goes out as a single byte, because OutputStream.write keeps only
                    // the low 8 bits. Even with empty input, two carriage returns are sent.
                    outputStream.write(this.strInput.charAt(i));
                }
                outputStream.write('\r');
                for (int i = 0; i < this.strInput.length(); i++) {
                    outputStream.write(this.strInput.charAt(i));
                }
                outputStream.write('\r');
                // Closing stdin gives the child end-of-file, so a command that reads until EOF can
                // finish.
                outputStream.close();
                } catch (IOException e) {
                    // A process that has already ended has closed its input: there is nothing to write to.
                    logger.trace("Input not written: " + e);
                }
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                InputStreamReader errorStreamReader = new InputStreamReader(errorStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                BufferedReader errorReader = new BufferedReader(errorStreamReader);
                // Synchronized because the stdout and stderr handlers append concurrently; lines
                // from both streams end up interleaved in arrival order.
                lCmdResponse = Collections.synchronizedList(new LinkedList<String>());

                // Both pipes are drained on their own threads while waitFor blocks. Otherwise a
                // child that fills either pipe buffer would block and never exit.
                AsyncStreamHandler inputHandler = new AsyncStreamHandler(
                		bufferedReader, lCmdResponse, Level.TRACE);
                AsyncStreamHandler errorHandler = new AsyncStreamHandler(
                		errorReader, lCmdResponse, Level.ERROR);

                Thread inThread = new Thread(inputHandler);
                inThread.start();

                Thread errThread = new Thread(errorHandler);
                errThread.start();

                this.resultCode = proc.waitFor();
                // Joining after waitFor ensures every output line is in lCmdResponse before
                // checkForString reads it.
                inThread.join();
                errThread.join();
                // Once process is completed, state become 'DONE'
                asyncProcState.setState(AsyncProcState.State.DONE);
                
                /*
                 *  At this point, both proc and asyncProcState.state are valid and 
                 *  and the child process is terminated already (state = 'DONE').
                 */
                
                asyncProcState.setRetCode(this.resultCode);
                
                logger.trace("Execution result code for \"" + command + "\" is : " + this.resultCode);
                logger.trace("Execution completed.  Validating string.");
                this.checkForString();
            }
        } catch (Exception e) {	
        	// Interrupting this thread during waitFor, as runForeground does on timeout, lands
        	// here with InterruptedException. The run is then marked ABORTED and the child
        	// destroyed.
        	asyncProcState.setState(AsyncProcState.State.ABORTED);
            
            e.printStackTrace();
            if (proc != null) {
                proc.destroy();
            }
				
            String uniqueMessage = "FAIL: Exception in runRT : For command =\" "
                    + command + "\": ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            // Stored so that runForeground, on the caller's thread, can see the failure. The
            // assert only fires when assertions are enabled.
            this.setProcessException(e);
            assert false : errorMessage;
        }
    }

    /**
     * Returns at once. The timer gets getMaxTimeOut rather than the EXECMAXTIMEOUT value, and it
     * is started before the worker thread.
     */
    public final void runBackground() {
        runInstance = this;
        tThisThread = new Thread(runInstance);
        DeadManTimer dmt = new DeadManTimer(this.tThisThread, getMaxTimeOut());
        dmt.start();
        tThisThread.start();
    }

    /**
     * Blocks the caller, polling once a second for up to getEnvTimeOut seconds; with
     * EXECMAXTIMEOUT=30 the worker gets at most about 30 seconds. An interrupted sleep is logged
     * and the loop goes on.
     */
    public final void runForeground() {
    	int timeLimit = getEnvTimeOut();
        runInstance = this;
        tThisThread = new Thread(runInstance);
        tThisThread.start();
        int iLoopTime = 0;

        while (tThisThread.isAlive() && iLoopTime < timeLimit) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {

                String uniqueMessage = "FAIL: Exception in runForeground : ";
                String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
                logger.error(errorMessage);
    
            }

            iLoopTime++;
        }
        Exception procEx = this.getProcessException();
        if (procEx != null) {
            logger.debug("there was an exception during the process:"
                    + procEx);
            assert false : procEx.toString();
        }
        if (iLoopTime >= timeLimit) {
            logger.error("Timeout (" + timeLimit + " sec)" + " occurred while executing command.");
            // Only a worker that is still running is marked ABORTED and interrupted, which makes
            // its waitFor throw and its child get destroyed.
            if (tThisThread.isAlive()) {
            	asyncProcState.setState(AsyncProcState.State.ABORTED);
                tThisThread.interrupt();
            }
        }
    }


    /**
     * Executes a program.
     * If you just want to start a command use an array of the command e.g.:
     * test.setStrExecutionCmdArray(new String [] {"cygwin"});
     * Arguments e.g. for Linux:
     * test.setStrExecutionCmdArray(new String [] {"ls", "-l", "-a", "/dev/spi"});
     * 
     * @param newExecutionCmdArray
     */
    public final void setStrExecutionCmdArray(
            String[] newExecutionCmdArray) {
        this.strExecutionCmdArray = newExecutionCmdArray;
    }

    /**
     * Executes a program from a string
     * @param strExecLine
     */
    public final void execLine(String strExecLine) {
        this.strExecutionCommand = strExecLine;
    }

    /**
     * Compares the text from the console output to see if the string is there
     * @param strCheckLine
     */
    public final void checkLine(String strCheckLine) {
        // The argument is a regular expression, wrapped so it matches anywhere within one output
        // line: checkLine("OK") becomes ".*OK.*". Regex metacharacters in it are not escaped.
        this.strExecCompareString = ".*" + strCheckLine + ".*";
    }

    /**
     * Interrupts the execution thread
     */
    public final void destroy() {
        try {
        	this.tThisThread.interrupt();
            if (!Thread.interrupted()) {
                logger.error("Thread did not stop properly.  Deadlocks may occur.");
            }
        } catch (Exception e) {
            String uniqueMessage = "FAIL: Exception in destroy : ";
            String errorMessage = Utility.getErrorMessageWithStackTrace(uniqueMessage, e);
            logger.error(errorMessage);
            assert false : errorMessage;
        }
    }

    /**
     * Does nothing.
     * @deprecated
     */
    @Deprecated
    public void stop() {
        return;
    }

    /**
     * Helper to compare the buffered output against the result pattern.
     */
    public final synchronized void checkForString() {
        // Lines are checked in arrival order. The first line containing errorString ends the check
        // with false, and the first matching line ends it with true, so an error line after a
        // match is never seen. With no pattern set, the result is true. lCmdResponse is only
        // assigned once runRT has started a process.
        if (strExecCompareString != null) {
            Iterator iterator = lCmdResponse.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                String strEvalLine = element.toString();
                logger.trace("Evaluating '" + strEvalLine + "' against '" + strExecCompareString + "'");
                if (strEvalLine.indexOf(this.errorString) >= 0) {
                    bCompareResult = false;
                    break;
                } else if (strEvalLine.matches(strExecCompareString)) {
                    bCompareResult = true;
                    logger.trace("...found " + strExecCompareString);
                    return;
                }
            }
            logger.debug("Did not catch the success string of: "
                    + strExecCompareString);
            bCompareResult = false;
        } else {
            logger.trace("Skipping comparsion as the comparison check is set to: " + strExecCompareString);
            bCompareResult = true;
        }
        return;
    }

    /**
     * A plain substring, not a regex; public so callers can change it before the run.
     */
    public String errorString = "Error retrieving files";

    public int getResultCode() {
        return this.resultCode;
    }

    /**
     * Passes the input if set into a command.
     * @param input The input required for the command if any.
     */
    public final void setStrInput(final String input) {
        this.strInput = input;
    }
    
    /**
     * 
     * @return the state object after execution of the command.
     */
    public final AsyncProcState getAsyncProcState() {
    	return asyncProcState;
    }
    
    /**
     * Asynchronous handling of STDOUT & STDERR from a process.
     * Must be used to avoid hanging of the process.
     * Each line read is logged at the given level and added to the buffer.
     */
	public class AsyncStreamHandler implements Runnable {
		/**
		 * Logs each line at its level and adds it to the shared buffer. The reader is closed at
		 * end of stream or on an IOException.
		 */
		private final BufferedReader reader;
		private final List<String> buffer;
		private final Level level;
		
		public AsyncStreamHandler(BufferedReader r, List<String> b, Level l) {
			reader = r;
			buffer = b;
			level = l;
		}

		@Override
		public void run() {
			try {
				for (String line = reader.readLine(); line != null; line = reader
						.readLine()) {
					logger.log(level, line); // Log
					buffer.add(line); // Remember
				}
			} catch (IOException ioe) {
				logger.error(ioe.toString());
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					logger.error(e.toString());
				}
			}
		}
	}

}
