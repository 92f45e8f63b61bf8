/*
 * Base for formulas that combine several named parameters. Callers fill the parameter set
 * directly, and resolving dispatches to the resolver's combined-formula handler.
 */
package com.caldazo.sm.sqm.formula;

import com.caldazo.sm.shared.exceptions.FormulaResolvingException;
import com.caldazo.sm.shared.interfaces.formula.CombinedFormula;
import com.caldazo.sm.shared.interfaces.formula.FormulaResolver;

import java.util.HashSet;
import java.util.Set;

public abstract class CombinedFormulaImpl extends FormulaImpl implements CombinedFormula
{
	protected final Set parameters = new HashSet();

	protected CombinedFormulaImpl(String name)
	{
		super(name);
	}

	public Set getParameters() {
		// Returns the live set rather than a copy, so the formula sees any changes the caller
		// makes.
		return this.parameters;
	}

	public void resolve(FormulaResolver resolver) throws FormulaResolvingException {
		resolver.processCombinedFormula(this);
	}	
}
