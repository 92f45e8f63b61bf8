/*
 * Factory that returns a new RealSumFormulaHelper on each call to createFormulaHelper; the
 * explicit constructor only calls super.
 */
package com.caldazo.sm.sqm.formula.sum;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;

public class RealSumHelperFactory implements FormulaHelperFactory {

    /** Default constructor. */
    public RealSumHelperFactory() {
        super();
    }

    /** {@inheritDoc} Creates a RealSumFormulaHelper */
    public FormulaHelper createFormulaHelper() {
        return new RealSumFormulaHelper();
    }

}
