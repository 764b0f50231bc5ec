package com.nordedex.connected.newDatabase.agent.dataTransfer;

/**
 * This is a data-transfer class that exposes the parameters of an Agent Log, one row of the
 * agent's AgentLogs table.
 * It does not provide any database connectivity and is instead used by other
 * database access classes to pass information back and forth from the caller.
 * 
 */
public class AgentLog {

	private int source;
	private long trueName;
	private int logType;
	private int status;
	/**
	 * Start and end times are kept as the agent wrote them; an end time of 0 means the job had
	 * not ended when the row was read.
	 */
	private long startTime;
	private long endTime;
	/**
	 * The text columns hold the agent's XML as given; null when the column is NULL.
	 */
	private String description;
	private String summary;
	private String errors;
	private String warnings;
	private String diagnostic;
	private String details;

	/**
	 * Blank Constructor for this data-transfer class. This provides an empty class whose values can be filled by
	 * using the setters listed below.
	 * @see #setSource
	 * @see #setTrueName
	 * @see #setLogType
	 * @see #setStatus
	 * @see #setStartTime
	 * @see #setEndTime
	 * @see #setDescription
	 * @see #setSummary
	 * @see #setErrors
	 * @see #setWarnings
	 * @see #setDiagnostic
	 * @see #setDetails
	 */
	public AgentLog() {}

	/**
	 * This sets the source of the log.
	 * @param source (int) The source of the log.
	 * @see #getSource
	 */
	public void setSource(int source) {
		this.source = source;
	}

	/**
	 * This sets the true name of the log.
	 * @param trueName (long) The true name of the log.
	 * @see #getTrueName
	 */
	public void setTrueName(long trueName) {
		this.trueName = trueName;
	}

	/**
	 * This sets the type of the log (the kind of job that wrote it).
	 * @param logType (int) The type of the log.
	 * @see #getLogType
	 */
	public void setLogType(int logType) {
		this.logType = logType;
	}

	/**
	 * This sets the status of the job that wrote the log.
	 * @param status (int) The status of the job.
	 * @see #getStatus
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * This sets the time the job started.
	 * @param startTime (long) The time the job started.
	 * @see #getStartTime
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * This sets the time the job ended.
	 * @param endTime (long) The time the job ended.
	 * @see #getEndTime
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * This sets the description of the log.
	 * @param description (String) The description of the log.
	 * @see #getDescription
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * This sets the summary of the log.
	 * @param summary (String) The summary of the log.
	 * @see #getSummary
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * This sets the errors of the log.
	 * @param errors (String) The errors of the log.
	 * @see #getErrors
	 */
	public void setErrors(String errors) {
		this.errors = errors;
	}

	/**
	 * This sets the warnings of the log.
	 * @param warnings (String) The warnings of the log.
	 * @see #getWarnings
	 */
	public void setWarnings(String warnings) {
		this.warnings = warnings;
	}

	/**
	 * This sets the diagnostic of the log.
	 * @param diagnostic (String) The diagnostic of the log.
	 * @see #getDiagnostic
	 */
	public void setDiagnostic(String diagnostic) {
		this.diagnostic = diagnostic;
	}

	/**
	 * This sets the details of the log.
	 * @param details (String) The details of the log.
	 * @see #getDetails
	 */
	public void setDetails(String details) {
		this.details = details;
	}

	/**
	 * This returns the source of the log.
	 * @return (int) The source of the log.
	 * @see #setSource
	 */
	public int getSource() {
		return this.source;
	}

	/**
	 * This returns the true name of the log.
	 * @return (long) The true name of the log.
	 * @see #setTrueName
	 */
	public long getTrueName() {
		return this.trueName;
	}

	/**
	 * This returns the type of the log.
	 * @return (int) The type of the log.
	 * @see #setLogType
	 */
	public int getLogType() {
		return this.logType;
	}

	/**
	 * This returns the status of the job that wrote the log.
	 * @return (int) The status of the job.
	 * @see #setStatus
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * This returns the time the job started.
	 * @return (long) The time the job started.
	 * @see #setStartTime
	 */
	public long getStartTime() {
		return this.startTime;
	}

	/**
	 * This returns the time the job ended.
	 * @return (long) The time the job ended.
	 * @see #setEndTime
	 */
	public long getEndTime() {
		return this.endTime;
	}

	/**
	 * This returns the description of the log.
	 * @return (String) The description of the log.
	 * @see #setDescription
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * This returns the summary of the log.
	 * @return (String) The summary of the log.
	 * @see #setSummary
	 */
	public String getSummary() {
		return this.summary;
	}

	/**
	 * This returns the errors of the log.
	 * @return (String) The errors of the log.
	 * @see #setErrors
	 */
	public String getErrors() {
		return this.errors;
	}

	/**
	 * This returns the warnings of the log.
	 * @return (String) The warnings of the log.
	 * @see #setWarnings
	 */
	public String getWarnings() {
		return this.warnings;
	}

	/**
	 * This returns the diagnostic of the log.
	 * @return (String) The diagnostic of the log.
	 * @see #setDiagnostic
	 */
	public String getDiagnostic() {
		return this.diagnostic;
	}

	/**
	 * This returns the details of the log.
	 * @return (String) The details of the log.
	 * @see #setDetails
	 */
	public String getDetails() {
		return this.details;
	}
}
