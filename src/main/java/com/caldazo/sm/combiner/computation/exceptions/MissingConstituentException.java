/*
 * Exception raised when constituents needed by a KPI or KQI are not yet instantiated; it carries
 * the missing model names for callers to inspect.
 */
package com.caldazo.sm.combiner.computation.exceptions;

import com.caldazo.sm.combiner.shared.exceptions.ComputationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Need Constituent for given KPI/KQI but it cannot be found
 * as it has still not been instantiated.
 */
public class MissingConstituentException extends ComputationException
{
    /**
     * Defaults to an empty list, so the single-name constructor can append to it.
     */
    private List constituentModelNames = new ArrayList();
    
    private MissingConstituentException()
    {
    }
    
    public MissingConstituentException(String modelName)
    {
        super("Constituent for KQI Model (" + modelName + ") cannot be found.");
        // The single-name form yields a one-element list.
        constituentModelNames.add(modelName);
    }
    
    public MissingConstituentException(List modelNames)
    {
        super("Constituents for KQI Models (" + modelNames + ") cannot be found.");
        // Stores the caller's list itself, replacing the default, so later changes to that list
        // show through getMissingModelNames.
        constituentModelNames = modelNames;
    }
    
    public List getMissingModelNames()
    {
        return constituentModelNames;
    }
}
