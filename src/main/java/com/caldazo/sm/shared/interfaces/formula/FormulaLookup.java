package com.caldazo.sm.shared.interfaces.formula;

import java.util.Set;

/**
 * Interface which defines the basic lookup methods to retreive Formulas
 */
public abstract interface FormulaLookup
{
    /**
     * Retrieves the Formula object based on the name of the Formula
     *
     * @param name Name of the Formula to be retrieved 
     * @return The Formula, iff it could be located or null otherwise
     */
    public Formula getFormula(String name);

    
    /**
     * Returns a set of all the Formulas in the lookup
     *
     * @return Set of all the Formulas in the lookup
     */
    public Set getFormulas();
}
