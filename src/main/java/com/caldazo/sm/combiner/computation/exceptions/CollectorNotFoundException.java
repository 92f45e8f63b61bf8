/*
 * Exception raised when no collector can be found for a requested class; the message embeds that
 * class's string form.
 */
package com.caldazo.sm.combiner.computation.exceptions;

import com.caldazo.sm.combiner.shared.exceptions.ComputationException;

/**
 * Requested Collector (by interface) cannot be found.
 */
public class CollectorNotFoundException extends ComputationException
{
    /**
     * Private, so the exception can only be built with the missing collector's class.
     */
    private CollectorNotFoundException()
    {
    }
    
    public CollectorNotFoundException(Class collectorClass)
    {
        super("Collector (" + collectorClass + ") not found.");
    }
}
