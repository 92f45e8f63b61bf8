package com.caldazo.provision.core.spi;

/**
 * Raised when a provisionable element tree cannot be written out.
 */
public class ProvisionableElementException extends Exception
{
    /**
     * The cause is kept, such as the XMLStreamException from ProvisionableElementStAXWriter.
     */
    public ProvisionableElementException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
