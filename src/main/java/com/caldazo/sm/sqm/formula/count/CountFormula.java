/*
 * Defines the single Count formula instance, a vector formula that adds no parameters of its own
 * and has one real VALUE attribute.
 */
package com.caldazo.sm.sqm.formula.count;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.VectorFormulaImpl;

public class CountFormula extends VectorFormulaImpl
{
	public static final String NAME = "Count";
	public static final CountFormula theInstance = new CountFormula();

	private CountFormula()
	{
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
}
