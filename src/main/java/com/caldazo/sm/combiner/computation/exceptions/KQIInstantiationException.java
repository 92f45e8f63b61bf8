package com.caldazo.sm.combiner.computation.exceptions;

import com.caldazo.sm.combiner.shared.exceptions.ComputationException;

/**
 * Some process or operation involved in the instantiation of
 * a KQI has failed at some point.
 */
public class KQIInstantiationException extends ComputationException
{
    private KQIInstantiationException()
    {
    }
    
    /**
     * The message joins model, resource and reason in that order; a null argument prints as
     * "null".
     */
    public KQIInstantiationException( String modelName,
                                      String resourceName,
                                      String reason
                                     )
    {
        // The text reads "Failed to instantiate KQI on model M resource R: reason".
        super("Failed to instantiate KQI on model " + 
              modelName +
              " resource " + 
              resourceName +
              ": " + 
              reason
              );
    }
}
