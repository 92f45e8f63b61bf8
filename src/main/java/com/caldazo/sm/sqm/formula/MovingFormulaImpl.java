/*
 * Base for moving formulas; beyond FormulaImpl it only supplies resolution, which dispatches to
 * the resolver's moving-formula handler.
 */
package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.shared.exceptions.FormulaResolvingException;
import com.caldazo.sm.shared.interfaces.formula.FormulaResolver;
import com.caldazo.sm.shared.interfaces.formula.MovingFormula;

public abstract class MovingFormulaImpl extends FormulaImpl implements MovingFormula
{
	protected MovingFormulaImpl(String name) { super(name); }


	public void resolve(FormulaResolver resolver) throws FormulaResolvingException {
		resolver.processMovingFormula(this);
	}

}
