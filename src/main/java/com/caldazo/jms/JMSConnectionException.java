package com.caldazo.jms;

public class JMSConnectionException extends Exception
{
private static final long serialVersionUID = -4326531810595142605L;

    /**
     * Default constructor
     */
    public JMSConnectionException()
    {
    }

    /**
     * Constructor with message parameter.
     * 
     * @param reason
     *            The reason for the exception
     */
    public JMSConnectionException(
                                  String reason)
    {
        // A null reason becomes an empty message rather than null.
        super((reason == null) ? "" : reason);
    }

    /**
     * Constructor with exception parameter.
     * 
     * @param exception
     *            The exception being generated.
     */
    public JMSConnectionException(
                                  Exception exception)
    {
        // Only the wrapped exception's message is kept; its stack trace and cause are not chained.
        super((exception == null) ? "" : exception.getMessage());
    }
}
