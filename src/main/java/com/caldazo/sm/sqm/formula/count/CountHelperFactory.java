/*
 * Hands out a new CountFormulaHelper on every request, so each helper keeps its own count.
 */
package com.caldazo.sm.sqm.formula.count;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;

public class CountHelperFactory implements FormulaHelperFactory {
	public FormulaHelper createFormulaHelper() {
		return new CountFormulaHelper();
	}
}
