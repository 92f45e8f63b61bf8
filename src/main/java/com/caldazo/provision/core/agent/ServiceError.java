package com.caldazo.provision.core.agent;

/**
 * An error met while an object of a service was being read; it is written to the response in
 * place of the service's execution.
 */
public class ServiceError
{
    /**
     * Short label of the failure, such as "Search Parameter Error"; the exception holds the
     * detail.
     */
    private final String failure;
    private final Exception exception;

    public ServiceError(String failure, Exception exception)
    {
        this.failure = failure;
        this.exception = exception;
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
