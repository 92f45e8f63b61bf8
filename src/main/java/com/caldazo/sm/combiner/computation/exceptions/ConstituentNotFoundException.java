/*
 * Exception raised when the constituent for a named KQI model cannot be found; the message carries
 * that model name.
 */
package com.caldazo.sm.combiner.computation.exceptions;

import com.caldazo.sm.combiner.shared.exceptions.ComputationException;

/**
 * Requested One Constituent cannot be found.
 */
public class ConstituentNotFoundException extends ComputationException
{
    /**
     * Private, so callers must always supply the model name for the message.
     */
    private ConstituentNotFoundException()
    {
    }
    
    public ConstituentNotFoundException(String modelName)
    {
        super("Constituent for KQI Model (" + modelName + ") not found.");
    }
}
