package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.shared.interfaces.formula.Formula;

public interface FormulaHelperRegistration
{
	/**
	 * Registers a formula FormulaHelper creator
	 *
	 * @param f the formula
	 * @param hf the {@link FormulaHelper} factory
	 *
	 * @throws IllegalArgumentException if the formula is already registerd
	 */
	public void register(Formula f, FormulaHelperFactory hf);
}
