package com.caldazo.sm.shared.interfaces.formula;

import java.util.Set;

/**
 * A CombinedFormula interface, which is used define a formula instantly, either by supplying the formula string or by passing in a set of formulas which should be combined, using the Resolve method
 */
public interface CombinedFormula extends Formula
{


    /**
     * Returns a set of Parameters defined in the formula definition
     */
    public Set getParameters();

}
