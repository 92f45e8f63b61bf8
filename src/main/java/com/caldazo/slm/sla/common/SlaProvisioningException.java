/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.caldazo.slm.sla.common;

public class SlaProvisioningException extends RuntimeException
{
    /**
     * Constructor
     *
     */
    public SlaProvisioningException(String message)
    {
        super(message);
    }

    private static final long serialVersionUID = 1L;
}
