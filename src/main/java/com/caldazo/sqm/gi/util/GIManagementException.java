package com.caldazo.sqm.gi.util;

/**
 * Thrown when a GI can't be read or written.
 */
public class GIManagementException extends Exception
{
    static final long serialVersionUID = 1L;

    public GIManagementException(String message)
    {
        super(message);
    }

    public GIManagementException(Throwable cause)
    {
        // cause must not be null, because its message is read to become this exception's message.
        super(cause.getMessage(), cause);
    }
}
