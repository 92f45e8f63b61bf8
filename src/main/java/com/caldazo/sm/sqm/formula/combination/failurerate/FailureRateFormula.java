/*
 * Defines the single FailureRate formula instance, which takes the same Attempts and Successes
 * parameters as the success rate formula and yields one real VALUE.
 */
package com.caldazo.sm.sqm.formula.combination.failurerate;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.CombinedFormulaImpl;

public class FailureRateFormula extends CombinedFormulaImpl
{
	public static final String NAME = "FailureRate";

	public static final FailureRateFormula theInstance = new FailureRateFormula();

	private FailureRateFormula()
	{
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
		parameters.add("Attempts");
		parameters.add("Successes");
	}
}
