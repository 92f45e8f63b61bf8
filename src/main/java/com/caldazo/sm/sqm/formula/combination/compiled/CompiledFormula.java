/*
 * Describes a formula whose parameters are added one at a time through addParameter, with a single
 * real-valued VALUE attribute.
 */
package com.caldazo.sm.sqm.formula.combination.compiled;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.CombinedFormulaImpl;

public class CompiledFormula extends CombinedFormulaImpl
{
	public CompiledFormula(String formula)
	{
		super(formula);
		attributes.put("VALUE", AttributeType.Real);
	}

	public void addParameter(String param)
	{
		// Null is refused before it can reach the parameter set.
		if (param == null)
			throw new NullPointerException("param is null");

		parameters.add(param);
	}
}
