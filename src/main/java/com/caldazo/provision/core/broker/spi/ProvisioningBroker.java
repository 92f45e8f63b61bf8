package com.caldazo.provision.core.broker.spi;

import com.caldazo.provision.core.ProvisionException;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.provision.core.spi.ProvisioningResponse;

/**
 * Hands a provisioning request to the agent it is for and gives back the outcome.
 */
public interface ProvisioningBroker
{
    /**
     * Has the request carried out by its agent, which writes the response file.
     *
     * @throws ProvisionException when the request names no agent, the agent cannot be found or
     *         reached, or the request cannot be read
     */
    ProvisioningResponse provision(ProvisioningRequest request) throws ProvisionException;
}
