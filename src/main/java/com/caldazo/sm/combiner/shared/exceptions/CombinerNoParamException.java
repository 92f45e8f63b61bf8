package com.caldazo.sm.combiner.shared.exceptions;

/**
 * Signals a missing parameter in the combiner.
 */
public class CombinerNoParamException extends CombinerException
{
    /**
     * Creates a new exception with no description.
     */
    public CombinerNoParamException()
    {
        //no code
    }

    /**
     * Creates a new exception with the specified description.
     * @param reason 
     *      The description that indicates why the exception has been thrown.
     */
    public CombinerNoParamException( String reason )
    {
        // A null reason is passed on as an empty description.
        super( reason == null ? ""
                             : reason );
    }

    /**
     * Creates a new exception with the message of the specified exception.
     * @param exception 
     *      The exception whose message is used as description.
     */
    public CombinerNoParamException( Exception exception )
    {
        // Only the message of the wrapped exception is kept; a null exception gives an empty
        // description.
        super( exception == null ? ""
                             : exception.getMessage() );
    }
}
