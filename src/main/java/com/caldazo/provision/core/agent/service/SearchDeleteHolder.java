package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.spi.Provisionable;

/**
 * Outcome of deleting one object found by a search delete.
 */
public class SearchDeleteHolder
{
    private final Provisionable original;
    private final String failure;
    private final Exception exception;

    /** The object was deleted. */
    public SearchDeleteHolder(Provisionable original)
    {
        // Failure and exception left null mark the success.
        this(original, null, null);
    }

    /** An object could not be found or read. */
    public SearchDeleteHolder(String failure, Exception exception)
    {
        // No original to name, as the object was never read.
        this(null, failure, exception);
    }

    /** The object could not be deleted. */
    public SearchDeleteHolder(Provisionable original, String failure, Exception exception)
    {
        this.original = original;
        this.failure = failure;
        this.exception = exception;
    }

    public Provisionable getOriginal()
    {
        return original;
    }

    public String getFailure()
    {
        return failure;
    }

    public Exception getException()
    {
        return exception;
    }
}
