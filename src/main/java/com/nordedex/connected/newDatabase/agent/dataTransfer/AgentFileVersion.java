package com.nordedex.connected.newDatabase.agent.dataTransfer;

/**
 * This is a data-transfer class that exposes the parameters of a File Version.
 * It does not provide any database connectivity and is instead used by other
 * database access classes to pass information back and forth from the caller.
 * 
 */
public class AgentFileVersion {

	private String filePath;
	/**
	 * Times are milliseconds since the epoch, so 1000 here is one second after it; no time zone is
	 * stored.
	 */
	private long mDate;
	private long tDate;
	/**
	 * Nothing checks the values: a negative size, a null path or any type or kind number is stored
	 * and returned as given.
	 */
	private long size;
	private long trueName;
	private int type;
	private int kind;
	
	/**
	 * Creates a new File Version with the given parameters.
	 * 
	 * @param filePath (String) This is path to the file.
	 * @param mDate (long) The date the file was modified; the number of milliseconds 
	 * since January 1, 1970, 00:00:00 GMT.
	 * @param tDate (long) The date the file was transferred; the number of milliseconds 
	 * since January 1, 1970, 00:00:00 GMT.
	 * @param size (long) This is the size of the file.
	 * @param trueName (long) This is the true name of the file.
	 * @param type (int) This is the type of the file.
	 * @param kind (int) This is the kind of the file.
	 * 
	 * @see #setFilePath
	 * @see #setMDate
	 * @see #setTDate
	 * @see #setSize
	 * @see #setTrueName
	 * @see #setType
	 * @see #setKind
	 * @see #getFilePath
	 * @see #getMDate
	 * @see #getTDate
	 * @see #getSize
	 * @see #getTrueName
	 * @see #getType
	 * @see #getKind
	 */
	public AgentFileVersion(String filePath, long mDate, long tDate, long size, 
			long trueName, int type, int kind) {
		
		this.filePath = filePath;
		this.mDate = mDate;
		this.tDate = tDate;
		this.size = size;
		this.trueName = trueName;
		this.type = type;
		this.kind = kind;
	}

	/**
	 * Blank Constructor for this data-transfer class. This provides an empty class whose values can be filled by
	 * using the setters listed below.
	 * 
	 * @see #setFilePath
	 * @see #setMDate
	 * @see #setTDate
	 * @see #setSize
	 * @see #setTrueName
	 * @see #setType
	 * @see #setKind
	 */
	public AgentFileVersion() {}

	/**
	 * This sets the path to the file for this File Version is connected to.
	 * 
	 * @param newFilePath (String) The new path to the file.
	 * @see #getFilePath
	 */
	public void setFilePath(String newFilePath) {
		// Stores the reference as given; String is immutable, so a caller keeps no way to change
		// the stored path afterwards.
		this.filePath = newFilePath;
	}

	/**
	 * This sets the date that the file was modified. This is the number of milliseconds since January 1, 1970:00:00 GMT.
	 * @param newMDate (long) The date to modify the file to.
	 * @see #getMDate
	 */
	public void setMDate(long newMDate) {
		this.mDate = newMDate;
	}

	/**
	 * This sets the date that the file was transferred. This is the number of milliseconds since January 1, 1970:00:00 GMT.
	 * @param newTDate (long) The date when the file was transferred.
	 * @see #getTDate
	 */
	public void setTDate(long newTDate) {
		this.tDate = newTDate;
	}
	
	/**
	 * This sets the size for the file. In this instance, size refers to the number of bytes the file consists of.
	 * @param newSize (long) This is the size of the file. 
	 * @see #getSize
	 */
	public void setSize(long newSize) {
		this.size = newSize;
	}

	/**
	 * This sets the newTrueName stored on the Native File Index for the file. 
	 * @param newTrueName (long) The newTrueName stored on the Native File Index for the file.
	 * @see #getTrueName
	 */
	public void setTrueName(long newTrueName) {
		this.trueName = newTrueName;
	}

	/**
	 * This sets int that denotes the type of file.
	 * @param newType number that corresponds to the type of file.
	 * @see #getType
	 */
	public void setType(int newType) {
		this.type = newType;
	}

	/**
	 * This sets the number that corresponds to what kind of file it is.
	 * @param newKind number that corresponds to what kind of file it is.
	 * @see #getKind
	 */
	public void setKind(int newKind) {
		this.kind = newKind;
	}

	
	/**
	 * This returns the file path for the file that the File Version is connected to.
	 * 
	 * @return (String) This returns the file path of the file.
	 * @see #setFilePath
	 */
	public String getFilePath() {
		// Returns null when neither the full constructor nor setFilePath has supplied a path.
		return this.filePath;
	}

	/**
	 * This returns the date when the file was modified. This number is the amount of milliseconds that have passed since Jan 1, 1970:00:00:00 GMT.
	 * 
	 * @return (long) This is a long that represents the date when the file was modified.
	 * @see #setMDate
	 */
	public long getMDate() {
		return this.mDate;
	}

	/**
	 * This returns the date when the file was transferred. This number is the amount of milliseconds that have passed since Jan 1, 1970:00:00:00 GMT.
	 * 
	 * @return (long) This is a long that represents the date when the file was transferred.
	 * @see #setTDate
	 */
	public long getTDate() {
		return this.tDate;
	}

	/**
	 * This returns the size of the file that the File Version is connected to. This represents the number of bytes in size the file is.
	 * 
	 * @return (long) This is the size of the file.
	 * @see #setSize
	 */
	public long getSize() {
		return this.size;
	}

	/**
	 * This returns the trueName of the file that the File Version is connected to. This is a number that is stored in the Native FileIndex.
	 * 
	 * @return (long) The TrueName of the file.
	 * @see #setTrueName
	 */
	public long getTrueName() {
		return this.trueName;
	}

	/**
	 * This returns the type of the file. The number that corresponds to the file type is stored in the Native FileIndex.
	 * 
	 * @return (int) The number that corresponds to the type of file.
	 * @see #setType
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * This returns the kind of file. The number that corresponds to the kind of file is stored in the Native FileIndex.
	 * 
	 * @return (int) The number that corresponds to the kind of file.
	 * @see #setKind
	 */
	public int getKind() {
		return this.kind;
	}
}
