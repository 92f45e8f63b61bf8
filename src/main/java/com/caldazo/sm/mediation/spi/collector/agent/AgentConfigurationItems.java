/*
 * Gives the agent settings, either the general ones or those with FTP settings added.
 */
package com.caldazo.sm.mediation.spi.collector.agent;

import com.caldazo.sm.mediation.spi.collector.agent.ftp.FTPAgentCollectorConfiguration;

public interface AgentConfigurationItems {

	AgentCollectorConfiguration getAgentConfig();

	FTPAgentCollectorConfiguration getFTPAgentConfig();
}
