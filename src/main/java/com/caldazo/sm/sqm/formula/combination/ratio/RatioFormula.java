/*
 * Defines the single Ratio formula instance with one real VALUE attribute. Its two parameters are
 * named by the NUMERATOR and DENOMINATOR constants, which RatioFormulaHelper also uses to look up
 * its inputs.
 */
package com.caldazo.sm.sqm.formula.combination.ratio;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.CombinedFormulaImpl;

public class RatioFormula extends CombinedFormulaImpl
{
	public static final String NAME = "Ratio";
	public static final String NUMERATOR = "Numerator";
	public static final String DENOMINATOR = "Denominator";

	public static final RatioFormula theInstance = new RatioFormula();

	private RatioFormula()
	{
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
		parameters.add(NUMERATOR);
		parameters.add(DENOMINATOR);
	}
}
