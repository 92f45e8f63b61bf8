/*
 * Creates a new MaxFormulaHelper on each call, so each caller gathers its own maximum.
 */
package com.caldazo.sm.sqm.formula.max;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;

/**
 * The Class MaxHelperFactory.
 */
public class MaxHelperFactory implements FormulaHelperFactory {

	public FormulaHelper createFormulaHelper() {
		return new MaxFormulaHelper();
	}

}
