package com.caldazo.provision.core;

/**
 * Raised when a provisioning request cannot be carried out: no agent for it, an agent that
 * cannot be reached, or a request or response file that cannot be read or written.
 */
public class ProvisionException extends Exception
{
    public ProvisionException(String message)
    {
        super(message);
    }

    /**
     * With only a cause, the message is the cause's string form, or null for a null cause.
     */
    public ProvisionException(Throwable cause)
    {
        super(cause);
    }

    public ProvisionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
