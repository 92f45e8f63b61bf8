package com.caldazo.sm.combiner.shared.exceptions;

import com.caldazo.sm.sqm.shared.exceptions.common.AdapterException;

/**
 * Signals an error in the combiner.
 */
public class CombinerException extends AdapterException
{
    /**
     * Creates a new exception with no description.
     */
    public CombinerException()
    {
        //no code
    }

    /**
     * Creates a new exception with the specified description.
     * @param reason 
     *      The description that indicates why the exception has been thrown.
     */
    public CombinerException( String reason )
    {
        // A null reason is turned into an empty description, so the message is never null from
        // this constructor.
        super( reason == null ? ""
                             : reason );
    }

    /**
     * Creates a new exception with the message of the specified exception.
     * @param exception 
     *      The exception whose message is used as description.
     */
    public CombinerException( Exception exception )
    {
        // Only the wrapped exception's message is kept, not the exception as a cause; a null
        // exception gives an empty description.
        super( exception == null ? ""
                             : exception.getMessage() );
    }
}
