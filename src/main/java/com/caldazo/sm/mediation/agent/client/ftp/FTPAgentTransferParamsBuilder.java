/*
 * Copies the FTP agent settings from the mediation configuration into a new
 * FTPAgentTransferParams: login, password, port, host, root directory and timeout. The agent
 * client then gets all its connection parameters from that one configuration entry.
 */
package com.caldazo.sm.mediation.agent.client.ftp;

import com.caldazo.sm.mediation.agent.client.AgentTransferParamsBuilder;
import com.caldazo.sm.mediation.agent.shared.AgentTransferParams;
import com.caldazo.sm.mediation.agent.shared.ftp.FTPAgentTransferParams;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.collector.agent.ftp.FTPAgentCollectorConfiguration;

/**
 * FTP agent connection parameters builder.
 */
public class FTPAgentTransferParamsBuilder implements AgentTransferParamsBuilder {

	/* (non-Javadoc)
     * @see com.caldazo.sm.mediation.agent.client.AgentTransferParamsBuilder#build(com.caldazo.sm.mediation.spi.MediationComponents)
     */
    public AgentTransferParams build(MediationComponents components) {
        // If any link in this configuration chain returns null, a NullPointerException is thrown;
        // no default values are filled in.
        FTPAgentCollectorConfiguration conf = components.getConfigurationItems().getAgentConfigurationItems().getFTPAgentConfig();
		FTPAgentTransferParams p = new FTPAgentTransferParams();
		p.setAgentFTPLogin(conf.getAgentFTPLogin());
		p.setAgentFTPPasswd(conf.getAgentFTPPasswd());
		p.setAgentFTPPort(conf.getAgentFTPPort());
		p.setAgentFTPHost(conf.getAgentFTPHost());
		p.setAgentFTPRoot(conf.getAgentFTPRoot());
        // Only this builder copies the timeout; the SFTP subclass overrides build without it.
        p.setAgentFTPTimeout(conf.getAgentFTPTimeout());
		return p;
	}
}
