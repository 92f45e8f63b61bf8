/*
 * Overrides the FTP builder's build so that it fills an SFTPAgentTransferParams instead. The
 * values come from the same FTP agent configuration entry, so SFTP reuses the FTP login, password,
 * port, host and root settings.
 */
package com.caldazo.sm.mediation.agent.client.ftp;

import com.caldazo.sm.mediation.agent.shared.AgentTransferParams;
import com.caldazo.sm.mediation.agent.shared.ftp.SFTPAgentTransferParams;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.collector.agent.ftp.FTPAgentCollectorConfiguration;

/**
 * SFTP connection parameters builder.
 */
public class SFTPAgentTransferParamsBuilder extends FTPAgentTransferParamsBuilder {

	/**
     * Build SFTP connection parameters using the mediation components given.
	 * @see FTPAgentTransferParamsBuilder#build(MediationComponents)
	 */
    public AgentTransferParams build(MediationComponents components) {
        FTPAgentCollectorConfiguration conf = components.getConfigurationItems().getAgentConfigurationItems().getFTPAgentConfig();
        SFTPAgentTransferParams p = new SFTPAgentTransferParams();
        p.setAgentFTPLogin(conf.getAgentFTPLogin());
        p.setAgentFTPPasswd(conf.getAgentFTPPasswd());
        p.setAgentFTPPort(conf.getAgentFTPPort());
        p.setAgentFTPHost(conf.getAgentFTPHost());
        p.setAgentFTPRoot(conf.getAgentFTPRoot());
		// Unlike the FTP builder, this one does not copy the timeout from the configuration.
		return p;
	}
}
