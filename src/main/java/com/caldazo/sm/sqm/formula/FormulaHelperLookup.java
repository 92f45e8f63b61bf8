/*
 * Finds the helper factory paired with a formula, as FormulaManager implements it.
 */
package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.shared.interfaces.formula.Formula;

public interface FormulaHelperLookup
{
	public FormulaHelperFactory getFormulaHelperFactory(Formula f);
}
