package com.caldazo.provision.core;

/**
 * Raised when the object a service names by its key does not exist.
 */
public class ObjectNotFoundException extends ProvisionException
{
    /**
     * Only a message is kept; there is no cause.
     */
    public ObjectNotFoundException(String message)
    {
        super(message);
    }
}
