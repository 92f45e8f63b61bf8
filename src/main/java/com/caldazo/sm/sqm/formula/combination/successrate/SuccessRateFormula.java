/*
 * Defines the single SuccessRate formula instance with Attempts and Successes parameters and one
 * real VALUE attribute. The success rate helper uses these parameter names as its input keys.
 */
package com.caldazo.sm.sqm.formula.combination.successrate;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.CombinedFormulaImpl;

public class SuccessRateFormula extends CombinedFormulaImpl
{
	public static final String NAME = "SuccessRate";
	public static final SuccessRateFormula theInstance = new SuccessRateFormula();
	
	public static final String ATTEMPTS = "Attempts";
	public static final String SUCCESSES = "Successes";

	private SuccessRateFormula()
	{
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
		parameters.add(ATTEMPTS);
		parameters.add(SUCCESSES);
	}
}
