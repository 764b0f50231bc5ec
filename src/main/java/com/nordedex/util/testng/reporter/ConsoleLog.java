package com.nordedex.util.testng.reporter;

import com.nordedex.connected.Config;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * This class is for writing the console log contents to disk and having them available for later.
 *
 */

public final class ConsoleLog {

	private static final Logger logger = Logger.getLogger(ConsoleLog.class);
	
	private Config settings = null;
	private Appender fileApp = null;
	private String filename = null;
	
	public ConsoleLog() {
		this.settings = new Config(false);
	}
	
	public void start(String logname) {
		
		// Make sure the trace directory exists.
		
		File traceDir = new File(settings.get("config.path.packageroot"), "tracelogs");
		if (!traceDir.exists()) {
			traceDir.mkdirs();
		}
		
		// A logname of "run1" gives "<packageroot>/tracelogs/run1.trace".
		this.filename = new File(traceDir.getAbsolutePath(), logname).getAbsolutePath() + ".trace";
		
		// Make sure the file doesn't exist already.
		
		File temp = new File(this.filename);
		if (temp.exists()) {
			temp.delete();
		}
		
		PatternLayout pl = new PatternLayout("%d{EEE MMM dd HH:mm:ss yyyy} TRACELOG | %-5p | %C:%L (%M) - %m%n");
		try {
			// append=false truncates the file. The appender is attached to the root logger, so it
			// captures output from every logger. If creation fails, fileApp stays null and stop()
			// does nothing.
			this.fileApp = new FileAppender(pl, this.filename, false);
			Logger.getRootLogger().addAppender(this.fileApp);
		} catch (IOException e) {
			logger.warn("Unable to create error trace file '" + this.filename + "': " + e.toString());
		}
	}
	
	public void stop() {
		if (this.fileApp != null) {
			Logger.getRootLogger().removeAppender(this.fileApp);
			this.fileApp.close();
			// Clearing the field makes repeated stop() calls harmless.
			this.fileApp = null;
		}
	}
	
	public String traceContents() {
		if (this.filename == null) {
			logger.warn("No trace file available yet -- why are you calling this method?");
			return null;
		}
		
		if (!new File(this.filename).exists()) {
			logger.warn("The trace file '" + this.filename + "' does not exist!");
			return null;
		}
		
		// Only a banner naming the file is returned, not its contents. The result is null before
		// start() or when the file is missing.
		String contents = "\n======================================================================\n";
		contents += " See trace log '" + this.filename + "'\n";
		contents += "======================================================================\n\n";

		return contents;
	}
	
	public void clear() {
		if (this.filename == null) {
			return;
		}
		
		File temp = new File(this.filename);
		if (temp.exists()) {
			temp.delete();
		}
	}
	
	public void rename(String newName) {
		if (this.filename == null) {
			return;
		}
		
		// Colons become commas, as in the test names, so "a:b" is renamed to "a,b.trace" in the
		// same directory.
		String safeName = newName.replace(':', ',');
		
		String newFileName = new File(new File(this.filename).getParent(), safeName).getAbsolutePath() + ".trace";
		new File(this.filename).renameTo(new File(newFileName));
		this.filename = newFileName;
	}
}
