/*
 * Adds an FTP login, password, host, port, root directory and timeout to the agent settings.
 */
package com.caldazo.sm.mediation.spi.collector.agent.ftp;

import com.caldazo.sm.mediation.spi.collector.agent.AgentCollectorConfiguration;

public interface FTPAgentCollectorConfiguration extends AgentCollectorConfiguration {

	String getAgentFTPLogin();

	int getAgentFTPTimeout();

	int getAgentFTPPort();

	String getAgentFTPHost();

	String getAgentFTPRoot();

	String getAgentFTPPasswd();
}
