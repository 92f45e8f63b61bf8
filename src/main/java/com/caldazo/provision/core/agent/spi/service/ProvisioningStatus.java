package com.caldazo.provision.core.agent.spi.service;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Outcome of a provisioning request as a whole: every service succeeded, some failed, or the
 * request was stopped at a failure by its error policy.
 */
public final class ProvisioningStatus implements Serializable
{
    /**
     * Kept fixed so both ends of an RMI call read each other's instances.
     */
    private static final long serialVersionUID = 1L;

    public static final ProvisioningStatus SUCCESSFUL = new ProvisioningStatus("SUCCESSFUL");
    public static final ProvisioningStatus FAILED = new ProvisioningStatus("FAILED");
    public static final ProvisioningStatus TERMINATED = new ProvisioningStatus("TERMINATED");

    private final String name;

    private ProvisioningStatus(String name)
    {
        this.name = name;
    }

    /** Keeps the constants unique, so callers may compare with ==, after an RMI return. */
    private Object readResolve() throws ObjectStreamException
    {
        // Any name but SUCCESSFUL or TERMINATED resolves to FAILED.
        if (SUCCESSFUL.name.equals(name))
        {
            return SUCCESSFUL;
        }
        return TERMINATED.name.equals(name) ? TERMINATED : FAILED;
    }

    public String toString()
    {
        return name;
    }
}
