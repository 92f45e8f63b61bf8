package com.caldazo.provision.core.agent.spi.processor;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * What an agent does after a service of a request fails: stop the request there, or go on with
 * the next service.
 */
public final class ErrorPolicy implements Serializable
{
    /**
     * Kept fixed so both ends of an RMI call read each other's instances.
     */
    private static final long serialVersionUID = 1L;

    public static final ErrorPolicy TERMINATE_ON_ERROR = new ErrorPolicy("TERMINATE_ON_ERROR");
    public static final ErrorPolicy RESUME_ON_ERROR = new ErrorPolicy("RESUME_ON_ERROR");

    private final String name;

    private ErrorPolicy(String name)
    {
        this.name = name;
    }

    /** Keeps the constants unique after the request travelled to an agent over RMI. */
    private Object readResolve() throws ObjectStreamException
    {
        // Any name but RESUME_ON_ERROR resolves to TERMINATE_ON_ERROR.
        return RESUME_ON_ERROR.name.equals(name) ? RESUME_ON_ERROR : TERMINATE_ON_ERROR;
    }

    public String toString()
    {
        return name;
    }
}
