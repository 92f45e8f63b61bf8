package com.caldazo.provision.core.agent.service;

import com.caldazo.provision.core.spi.Provisionable;

/**
 * Outcome of changing one object found by a search update.
 */
public class SearchUpdateHolder
{
    private final Provisionable original;
    private final Provisionable modified;
    private final String failure;
    private final Exception exception;

    /** The object was changed. */
    public SearchUpdateHolder(Provisionable original, Provisionable modified)
    {
        // Failure and exception left null mark the success.
        this(original, modified, null, null);
    }

    /** An object could not be found or read. */
    public SearchUpdateHolder(String failure, Exception exception)
    {
        // Both objects are null, as none was read.
        this(null, null, failure, exception);
    }

    /**
     * The object could not be changed.
     *
     * @param constructed the changes asked for
     */
    public SearchUpdateHolder(Provisionable original, Provisionable constructed, String failure,
        Exception exception)
    {
        this.original = original;
        // On failure this holds the changes asked for, not a changed object; the failure field
        // tells which.
        this.modified = constructed;
        this.failure = failure;
        this.exception = exception;
    }

    public Provisionable getOriginal()
    {
        return original;
    }

    /** The changed object, or the changes asked for when the change failed. */
    public Provisionable getModified()
    {
        return modified;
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
