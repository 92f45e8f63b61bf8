package com.caldazo.sm.combiner.computation.exceptions;

import com.caldazo.sm.combiner.shared.exceptions.ComputationException;

/**
 * When a given KPI/KQI is already a constituent of another
 * KPI/KQI.
 */
public class DuplicateConstituentException extends ComputationException
{
    /**
     * Private no-argument constructor so callers must always name the model whose constituent
     * already exists.
     */
    private DuplicateConstituentException()
    {
    }
    
    public DuplicateConstituentException(String modelName)
    {
        super("Constituent for KQI Model (" + modelName + ") already exists.");
    }
}
