package com.nordedex.testcontrol.common;

import com.ibm.staf.STAFException;
import com.ibm.staf.STAFResult;
import com.nordedex.util.testng.qaSTAF.qaSTAFProcessService;

import org.apache.log4j.Logger;

public class ExecuteActions {
	/**
	 * If this initializer throws a checked exception, every constructor must declare it, as the
	 * one below does.
	 */
	private qaSTAFProcessService processService = new qaSTAFProcessService(
			"processService");
	private static Logger logger = Logger
			.getLogger("com.nordedex.testcontrol.common.ExecuteActions");

	public ExecuteActions() throws STAFException {

	}

	/**
	 * This method is used to execute a program on the specified machine with
	 * the given parameters and the directory in which the program should be
	 * executed without creating a log file
	 * 
	 * @param destMachine
	 * @param programName
	 * @param parameter
	 * @param destDirectory
	 * @return
	 * @throws STAFException
	 */
	public boolean executeProgramWithParams(String destMachine,
			String programName, String parameter, String destDirectory)
			throws STAFException {
		// A nonzero STAF rc is logged with its result text and turned into false. Only a
		// STAFException from the call itself propagates.
		STAFResult r = processService.startProcWait(destMachine, programName,
				parameter, destDirectory);

		if (r.rc != 0) {
			String errorMessage = "FAIL: Error occured while execution on machine:"
					+ destMachine + " Result: " + r.result + "  rc=" + r.rc;
			logger.error(errorMessage);
			return false;
		} else {
			logger.info("Completed execution on machine : " + destMachine);
			return true;
		}
	}

	/**
	 * This method is used to execute a program on the specified machine with
	 * the given parameters and the directory in which the program should be
	 * executed without creating a log file synchronously
	 * 
	 * @param destMachine
	 * @param programName
	 * @param parameter
	 * @param destDirectory
	 * @return
	 * @throws STAFException
	 */
	public boolean executeProgramWithParamsSync(String destMachine,
			String programName, String parameter, String destDirectory)
			throws STAFException {
		// Same contract as executeProgramWithParams, through startProcWaitSync instead.
		STAFResult r = processService.startProcWaitSync(destMachine,
				programName, parameter, destDirectory);

		if (r.rc != 0) {
			String errorMessage = "FAIL: Error occured while execution on machine:"
					+ destMachine + " Result: " + r.result + "  rc=" + r.rc;
			logger.error(errorMessage);
			return false;
		} else {
			logger
					.info("STAF process command is successful on machine : "
							+ destMachine);
			return true;
		}
	}

	/**
	 * This method is used to execute a program on the specified machine with
	 * STAF parameters including the directory in which to execute the program
	 * and assigns the associated stdout and stderr to "LOG DESTINATION LOCAL
	 * LOGNAME <datedFileName> TYPE STDOUTSTDERR" and does not wait for the end
	 * of process.
	 * 
	 * @param destMachine
	 * @param destDirectory
	 * @param programName
	 * @param parameter
	 * @param logFile
	 * @return
	 * @throws STAFException
	 */
	public boolean executeProgramWithLogging(String destMachine,
			String destDirectory, String programName, String parameter,
			String logFile) throws STAFException {
		// Returns without waiting for the process, so rc 0 only covers starting it.
		STAFResult r = processService.startProcNoWait(destMachine, programName,
				parameter, destDirectory, logFile);

		if (r.rc != 0) {
			String errorMessage = "FAIL: Error occured while execution on machine:"
					+ destMachine + " Result: " + r.result + "  rc=" + r.rc;
			logger.error(errorMessage);
			return false;
		} else {
			logger
					.info("STAF process command is successful on machine : "
							+ destMachine);
			return true;
		}
	}

	/**
	 * This method is used to execute "START PROCESS" with
	 * "LOG DESTINATION LOCAL LOGNAME <datedFileName> TYPE STDOUTSTDERR" and
	 * "RETURNSTDOUT", and the WAIT parameter to wait for the end of the process
	 * 
	 * @param destMachine
	 * @param destDirectory
	 * @param programName
	 * @param parameter
	 * @param logFile
	 * @return
	 * @throws STAFException
	 */
	public boolean executeProgramWithLoggingAndWait(String destMachine,
			String destDirectory, String programName, String parameter,
			String logFile) throws STAFException {
		// Same rc handling as above, with the log file passed through.
		STAFResult r = processService.startProcWait(destMachine, programName,
				parameter, destDirectory, logFile);

		if (r.rc != 0) {
			String errorMessage = "FAIL: Error occured while execution on machine:"
					+ destMachine + " Result: " + r.result + "  rc=" + r.rc;
			logger.error(errorMessage);
			return false;
		} else {
			logger.info("Completed execution on machine : " + destMachine);
			return true;
		}
	}

	/**
	 * This method is used to execute "START PROCESS" with
	 * "LOG DESTINATION LOCAL LOGNAME <datedFileName> TYPE STDOUTSTDERR" and
	 * "RETURNSTDOUT", and the WAIT parameter to wait for the end of the process
	 * synchronously
	 * 
	 * @param destMachine
	 * @param destDirectory
	 * @param programName
	 * @param parameter
	 * @param logFile
	 * @return
	 * @throws STAFException
	 */
	public boolean executeProgramWithLoggingAndWaitSync(String destMachine,
			String destDirectory, String programName, String parameter,
			String logFile) throws STAFException {
		// Same as executeProgramWithLoggingAndWait, through startProcWaitSync.
		STAFResult r = processService.startProcWaitSync(destMachine,
				programName, parameter, destDirectory, logFile);

		if (r.rc != 0) {
			String errorMessage = "FAIL: Error occured while execution on machine:"
					+ destMachine + " Result: " + r.result + "  rc=" + r.rc;
			logger.error(errorMessage);
			return false;
		} else {
			logger.info("Completed execution on machine : " + destMachine);
			return true;
		}
	}

	/**
	 * This method is used to execute a program on the specified machine without
	 * specifying parameters and does not wait for the end of process
	 * 
	 * @param destMachine
	 * @param programName
	 * @return
	 * @throws STAFException
	 */
	public boolean executeProgramAsynch(String destMachine,
			String programName)
			throws STAFException {
		// No parameters, working directory or log file are passed.
		STAFResult r = processService.startProcNoWait(destMachine, programName);

		if (r.rc != 0) {
			String errorMessage = "FAIL: Error occured while execution on machine:"
					+ destMachine + " Result: " + r.result + "  rc=" + r.rc;
			logger.error(errorMessage);
			return false;
		} else {
			logger.info("Completed execution on machine:" + destMachine);
			return true;
		}
	}
}
