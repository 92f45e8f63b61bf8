package com.caldazo.sm.combiner.computation.exceptions;

import com.caldazo.sm.combiner.shared.exceptions.ComputationException;

/**
 * Some process or operation involved in the subscription to
 * a KPI dependency has failed at some point.
 */
public class SubscriptionFailedException extends ComputationException
{
    private SubscriptionFailedException()
    {
    }
    
    /**
     * The message reads "Subscription on model M failed: reason"; a null argument prints as
     * "null".
     */
    public SubscriptionFailedException( String modelName, 
                                        String reason
                                        )
    {
        super("Subscription on model " + 
              modelName +
              " failed: " + 
              reason
              );
    }
}
