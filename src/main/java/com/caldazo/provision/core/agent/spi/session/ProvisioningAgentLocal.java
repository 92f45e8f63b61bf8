package com.caldazo.provision.core.agent.spi.session;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;

/**
 * Local view of a session that carries out provisioning requests.
 */
public interface ProvisioningAgentLocal
{
    /** Names of the agents this session stands for. */
    String[] getProvisioningAgents() throws ProvisionException;

    /** Carries out a request for one of this session's agents, writing its response file. */
    ProvisioningStatus provision(ProvisioningRequest request) throws ProvisionException;
}
