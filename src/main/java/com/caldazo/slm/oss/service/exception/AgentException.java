package com.caldazo.slm.oss.service.exception;

import com.caldazo.lang.CTException;

/**
 * Raised when an agent (feeder or publisher) cannot be created, registered, started or run.
 */
public class AgentException extends CTException
{
    private static final long serialVersionUID = 1L;

    public AgentException(String cause)
    {
        super(cause);
    }

    public AgentException(Exception e)
    {
        super(e);
        initCause(e);
    }

    public AgentException(String cause, Exception e)
    {
        // The message is the text alone; e is kept only as the cause.
        super(cause);
        initCause(e);
    }
}
