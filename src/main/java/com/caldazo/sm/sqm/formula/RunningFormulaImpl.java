/*
 * Base for running formulas; beyond FormulaImpl's name and attributes it only supplies resolution,
 * which hands the formula to the resolver's running-formula handler.
 */
package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.shared.exceptions.FormulaResolvingException;
import com.caldazo.sm.shared.interfaces.formula.FormulaResolver;
import com.caldazo.sm.shared.interfaces.formula.RunningFormula;

public abstract class RunningFormulaImpl extends FormulaImpl implements RunningFormula
{
	protected RunningFormulaImpl(String name) { super(name); }

	public void resolve(FormulaResolver resolver) throws FormulaResolvingException {
		resolver.processRunningFormula(this);
	}

}
