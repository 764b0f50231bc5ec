package com.nordedex.connected.newDatabase.agent.dataTransfer;

/**
 * This is a data-transfer class that exposes the parameters of an Agent Message.
 * It does not provide any database connectivity and is instead used by other
 * database access classes to pass information back and forth from the caller.
 * 
 */
public class AgentMessage {
	/**
	 * Creation time is kept as a plain long with no unit check; the getter returns exactly what
	 * was set.
	 */
	private long createdOn;
	private boolean isRead;
	/**
	 * The code is held as text, so no numeric check or parsing happens here; a non-numeric or null
	 * message is stored unchanged.
	 */
	private String message;
	
	/**
	 * This creates a new Agent Message object with the given parameters.
	 * @param createdOn (long) The time that the Agent Message was created on. 
	 * @param isRead (boolean) This states whether the message shows up as "read" or "unread."
	 * @param message (String) Short, numerical code for an Agent to check if it has already read create version for a file.
	 * @see #setCreatedOn
	 * @see #setIsRead
	 * @see #setMessage
	 * @see #getCreatedOn
	 * @see #getIsRead
	 * @see #getMessage
	 */
	public AgentMessage(long createdOn, boolean isRead, String message) {
		this.createdOn = createdOn;
		this.isRead = isRead;
		this.message = message;
	}

	/**
	 * Blank Constructor for this data-transfer class. This provides an empty class whose values can be filled by
	 * using the setters listed below.
	 * @see #setCreatedOn
	 * @see #setIsRead
	 * @see #setMessage
	 */
	public AgentMessage() {}

	/**
	 * This sets the time that this Agent Message was created on.
	 * @param createdOn (long) The time that the Agent Message was created on.
	 * @see #getCreatedOn
	 */
	public void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}
	
	/**
	 * This sets whether this Agent Message is "read" or "unread."
	 * @param isRead (boolean) The setter for whether this is read or unread.
	 * @see #getIsRead
	 */
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * This sets the short, numerical code for an Agent to check if it has already read create version for a file.
	 * @param message (String) This is the short, numerical code for an Agent to check if it has already read create version for a file.
	 * @see #getMessage
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * This returns the time when the Agent Message was created on.
	 * @return (long) The time that the Agent Message was created on.
	 * @see #setCreatedOn
	 */
	public long getCreatedOn() {
		return this.createdOn;
	}
	
	/**
	 * This returns whether the message is "read" or "unread."
	 * @return (boolean) True = read; False = unread
	 * @see #setIsRead
	 */
	public boolean getIsRead() {
		// Follows the JavaBean "get" form rather than "is", so tools that look for isIsRead will
		// not find this property.
		return this.isRead;
	}
	
	/**
	 * This returns the short, numerical code for an Agent to check if it has already read create version for a file.
	 * @return (String) This is the short, numerical code for an Agent to check if it has already read create version for a file.
	 * @see #setMessage
	 */
	public String getMessage() {
		return this.message;
	}
}
