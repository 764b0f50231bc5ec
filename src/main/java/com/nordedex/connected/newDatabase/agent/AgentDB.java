/*
 * Declares what an agent data store offers. It reports the schema version and the touched bit, and
 * reads agent logs and messages by version or latest. It also lists, reads and deletes file
 * versions keyed by relative path. The SQLite implementation is built on a connection handed to
 * it, which closeConnection releases.
 */
package com.nordedex.connected.newDatabase.agent;

import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentFileVersion;
import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentLog;
import com.nordedex.connected.newDatabase.agent.dataTransfer.AgentMessage;

import java.util.List;

public interface AgentDB {
    
    
    // =========== common methods ===============
    public void closeConnection();
    
    public int getSchemaVersion();
    public boolean isTouchedBit();
    
    // =========== Agent Logs methods =============
    
    public List<AgentLog> getAllAgentLogs();
    public AgentLog getAgentLog(long version);
    public AgentLog getLatestAgentLog();
    /**
     * These overloads narrow the latest-log query by agent id, optionally together with severity.
     */
    public AgentLog getLatestAgentLog(int severity, int agentId);
    public AgentLog getLatestAgentLog(int agentId);
    
    
    // =========== Agent Messages methods =============
    
    public List<AgentMessage> getAllAgentMessages();
    public AgentMessage getAgentMessage(long version);
    public AgentMessage getLatestAgentMessage();

    
    // =========== File Transfer methods =============
    
    public List<String> getFilePaths(String path);
    public List<String> getPathFiles(String path);
    
    public List<AgentFileVersion> getAllFileVersions();
    public List<AgentFileVersion> getAllFileVersions(String relPathFile);
    
    public AgentFileVersion getFileVersion(String relPathFile, long version);
    public AgentFileVersion getLatestFileVersion(String relPathFile);
    
    /**
     * Deletion takes either one specific revision or just a relative path, and both forms report
     * the outcome as a boolean.
     */
    public boolean deleteRevision(AgentFileVersion revision);
    public boolean deleteLatestRevision(String relPathFile);
    
    
}
