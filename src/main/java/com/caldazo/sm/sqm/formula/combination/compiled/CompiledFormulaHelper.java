/*
 * Evaluates a precompiled Formula by copying each declared parameter's input into a variable
 * context under a canonical name, next to a companion weight variable fixed at 1. The Formula's
 * return value becomes the result. The parameter set is taken from the CombinedFormula at
 * construction, and inputs must be filled before calculateResult runs.
 */
package com.caldazo.sm.sqm.formula.combination.compiled;

import com.caldazo.compiler.formula.runtime.DefaultVariableContext;
import com.caldazo.compiler.formula.runtime.Formula;
import com.caldazo.compiler.formula.runtime.JavaNaming;
import com.caldazo.sm.shared.interfaces.formula.CombinedFormula;
import com.caldazo.sm.sqm.formula.MultiParameterFormulaHelper;

import java.util.Iterator;
import java.util.Set;

public class CompiledFormulaHelper extends MultiParameterFormulaHelper
{
	/**
	 * Every parameter gets this same weight, so the compiled formula sees all inputs weighted
	 * equally.
	 */
	private static final Integer EVEN_WEIGHT = new Integer(1);

	private final Formula compiledFormula;
	private final Set parameters;

	public CompiledFormulaHelper(CombinedFormula combinedFormula, Formula compiledFormula) {
		this.compiledFormula = compiledFormula;
		parameters = combinedFormula.getParameters();
	}

	public boolean calculateResult() {
		
		DefaultVariableContext ctx = new DefaultVariableContext();
		
		int size = parameters.size();
		// With fewer inputs than parameters the formula cannot be evaluated, so false reports that
		// no result was computed.
		if (inputs.size() < size)
			return false;
		
		Iterator iter = parameters.iterator();
		for (int i = 0; i < size; i++) {
			String param = (String) iter.next();
			Object value = inputs.get(param);
			if (param == null)
				return false;
			
			String variableName = JavaNaming.canonicalName(param);
			String weightVariableName = JavaNaming.canonicalName(param + ".weight");

			ctx.setVariable(variableName, value);
			ctx.setVariable(weightVariableName, EVEN_WEIGHT);
		}
		
		// The compiled formula must return a Double here, or the cast throws ClassCastException.
		result = (Double) compiledFormula.calculate(ctx);
		return true;
	}

	public boolean setDefaultValue(String defaultValue)
	{
		try
		{
			this.defaultValue = new Float(defaultValue);
			return true;
		}
		catch (NumberFormatException exception)
		{
			return false;
		}
	}
}
