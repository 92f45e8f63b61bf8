/*
 * Creates a new MinFormulaHelper on each call, so each caller gathers its own minimum.
 */
package com.caldazo.sm.sqm.formula.min;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;

/**
 * The Class MinHelperFactory.
 */
public class MinHelperFactory implements FormulaHelperFactory {

	public FormulaHelper createFormulaHelper() {
		return new MinFormulaHelper();
	}

}
