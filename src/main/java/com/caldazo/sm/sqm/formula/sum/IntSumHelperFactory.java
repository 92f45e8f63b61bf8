/*
 * Factory that returns a new IntSumFormulaHelper on each call to createFormulaHelper; the explicit
 * constructor only calls super.
 */
package com.caldazo.sm.sqm.formula.sum;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;

public class IntSumHelperFactory implements FormulaHelperFactory {
	
    /** Default constructor. */
    public IntSumHelperFactory() {
        super();
    }

    /** {@inheritDoc} Creates a IntSumFormulaHelper */
    public FormulaHelper createFormulaHelper() {
        return new IntSumFormulaHelper();
    }

}
