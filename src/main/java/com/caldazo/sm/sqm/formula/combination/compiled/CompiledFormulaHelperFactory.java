/*
 * Creates one CompiledFormulaHelper per request, each paired with the shared CombinedFormula and a
 * fresh instance of the given compiled Formula class.
 */
package com.caldazo.sm.sqm.formula.combination.compiled;

import com.caldazo.compiler.formula.runtime.Formula;
import com.caldazo.sm.shared.interfaces.formula.CombinedFormula;
import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;

public class CompiledFormulaHelperFactory implements FormulaHelperFactory
{
	private final CombinedFormula combinedFormula;
	private final Class clazz;

	public CompiledFormulaHelperFactory(CombinedFormula combinedFormula, Class clazz) {
		if (combinedFormula == null)
			throw new NullPointerException("combinedFormula is null");
		this.combinedFormula = combinedFormula;
		if (clazz == null)
			throw new NullPointerException("clazz is null");
		this.clazz = clazz;
	}

	public FormulaHelper createFormulaHelper() {
		Formula compiledFormula = null;

		try
		{
			// The class needs an accessible no-argument constructor. A failed construction, or a
			// class that is not a Formula, is turned into the RuntimeException below with a fixed
			// message.
			compiledFormula = (Formula) clazz.newInstance();
		}
		catch (Exception exception)
		{
			throw new RuntimeException("Could not instantiate formula");
		}

		return new CompiledFormulaHelper(combinedFormula, compiledFormula);
	}
}
