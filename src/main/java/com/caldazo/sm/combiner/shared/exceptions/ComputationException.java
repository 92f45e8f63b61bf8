package com.caldazo.sm.combiner.shared.exceptions;

/**
 * Signals an error during a combiner computation.
 */
public class ComputationException extends CombinerException
{
    /**
     * Creates a new exception with no description.
     */
    public ComputationException()
    {
        //no code
    }

    /**
     * Creates a new exception with the specified description.
     * @param reason 
     *      The description that indicates why the exception has been thrown.
     */
    public ComputationException( String reason )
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
    public ComputationException( Exception exception )
    {
        // Only the message of the wrapped exception is kept; a null exception gives an empty
        // description.
        super( exception == null ? ""
                             : exception.getMessage() );
    }
}
