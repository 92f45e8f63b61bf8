package com.caldazo.provision.core.agent.spi.session;

import com.caldazo.jaas.spi.SecurityContext;
import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.agent.spi.service.ProvisioningStatus;
import com.caldazo.provision.core.spi.ProvisioningRequest;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of a session that carries out provisioning requests; the broker finds it in the
 * session registry by one of the agent names it lists.
 */
public interface ProvisioningAgentRemote extends Remote
{
    /** Names of the agents this session stands for. */
    String[] getProvisioningAgents(SecurityContext context) throws RemoteException;

    /** Carries out a request for one of this session's agents, writing its response file. */
    ProvisioningStatus provision(ProvisioningRequest request, SecurityContext context)
        throws ProvisionException, RemoteException;
}
