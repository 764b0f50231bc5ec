package com.nordedex.connected;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/**
 * Test set-up of the local agent: installs the agent stand-ins of stubs/bin into &lt;root&gt;/agent with
 * stubs/bin/agent-standin-install (TargetDir in the reg stand-in's store, AgentService with the sc stand-in,
 * the agent's sqlite.db) and sets the System properties that Config(false) hands to Backup, Agent,
 * UserRules, SQLiteMT and the rest.
 */
public final class AgentStandIn {

	public static final String ACCOUNT = "10000042";
	public static final String ACCOUNT_PW = "acct-pw";
	public static final String TECH = "tech1";
	public static final String TECH_PW = "tech-pw";

	public final File installDir;
	public final File backupDir;
	public final File restoreDir;
	public final File sqlFile;

	public AgentStandIn(File root) throws Exception {
		installDir = new File(root, "agent");
		backupDir = new File(root, "Backup");
		restoreDir = new File(root, "Restore");
		backupDir.mkdirs();
		restoreDir.mkdirs();
		sqlFile = new File(installDir, "sqlite.db");
		run(new File("stubs/bin/agent-standin-install").getAbsolutePath(), installDir.getPath(), ACCOUNT, ACCOUNT_PW,
				"--technician", TECH, TECH_PW);
		System.setProperty("imd.cb.installDir", installDir.getPath());
		System.setProperty("imd.cb.rulesDir", installDir.getPath());
		System.setProperty("imd.cb.logSettingsDir", installDir.getPath());
		System.setProperty("imd.cb.backupExec", "Backup.exe");
		System.setProperty("imd.cb.retrieveExec", "Retrieve.exe");
		System.setProperty("imd.cb.recoverExec", "Recover.exe");
		System.setProperty("imd.cb.execSuccessString", "completed");
		System.setProperty("imd.cb.skipDrives", "");
		System.setProperty("imd.log.SQLFile", sqlFile.getPath());
		System.setProperty("imd.sys.password", "INVALID");
		System.setProperty("automation.product_version", "8.6.2");
	}

	/** Runs a command and returns its output; fails on a non-zero exit. */
	public static String run(String... command) throws IOException, InterruptedException {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new IOException(String.join(" ", command) + " failed: " + out);
		return out;
	}

	/** Stops the agent service that the test's restarts left running. */
	public void stopService() throws Exception {
		new ProcessBuilder("sc", "stop", "AgentService").start().waitFor();
	}

	/** Adds a row to the agent's AgentLogs table, as the agent would write it. */
	public void addAgentLog(int logType, long startTime, Long endTime, String summary, String warnings,
			String diagnostic) throws Exception {
		update("INSERT INTO AgentLogs (Source, TrueName, LogType, Status, StartTime, EndTime, Summary, Warnings, "
				+ "Diagnostic) VALUES (1, 0, ?, 0, ?, ?, ?, ?, ?)", logType, startTime, endTime, summary, warnings,
				diagnostic);
	}

	/** Runs an SQL update on the agent's database. */
	public void update(String sql, Object... params) throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + sqlFile.getPath());
				PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.executeUpdate();
		}
	}

	/** The agent service's log: one "started" line per start. */
	public String serviceLog() throws IOException {
		File log = new File(installDir, "AgentService.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
	}
}
