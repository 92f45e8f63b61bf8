/*
 * Supplies FormulaHelper instances; FormulaManager pairs one with each registered formula.
 */
package com.caldazo.sm.sqm.formula;

public interface FormulaHelperFactory
{
	public FormulaHelper createFormulaHelper();
}
