package com.caldazo.provision.core.broker;

import com.caldazo.provision.core.broker.spi.ProvisioningBroker;

/**
 * Gives the provisioning broker of this process.
 */
public final class ProvisioningBrokerFactory
{
    private static final ProvisioningBrokerFactory INSTANCE = new ProvisioningBrokerFactory();

    /**
     * One broker per process: every caller of getProvisioningBroker gets this same
     * AgentProvisioningBroker.
     */
    private final ProvisioningBroker broker = new AgentProvisioningBroker();

    private ProvisioningBrokerFactory()
    {
    }

    public static ProvisioningBrokerFactory getProvisioningBrokerFactory()
    {
        return INSTANCE;
    }

    public ProvisioningBroker getProvisioningBroker()
    {
        return broker;
    }
}
