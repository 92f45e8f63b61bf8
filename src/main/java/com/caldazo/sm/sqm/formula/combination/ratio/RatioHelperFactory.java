/*
 * Hands out a new, independent RatioFormulaHelper on every request, so no calculation state is
 * shared between them.
 */
package com.caldazo.sm.sqm.formula.combination.ratio;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;

public class RatioHelperFactory implements FormulaHelperFactory {
	public FormulaHelper createFormulaHelper() {
		return new RatioFormulaHelper();
	}
}
