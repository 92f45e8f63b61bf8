package com.caldazo.sqm.data;

/**
 * Thrown when data sources or their types can't be read.
 */
public class DataSourceException extends Exception
{
    static final long serialVersionUID = 1L;

    public DataSourceException(String message)
    {
        super(message);
    }

    public DataSourceException(Throwable cause)
    {
        // The message is the cause's own, and it may be null.
        super(cause.getMessage(), cause);
    }
}
