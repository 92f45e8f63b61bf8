/*
 * Defines the MovingSum formula as one shared instance on MovingFormulaImpl, with a single
 * Real-typed VALUE attribute added in its private constructor.
 */
package com.caldazo.sm.sqm.formula.moving.sum;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.MovingFormulaImpl;

public class MovingSumFormula extends MovingFormulaImpl {

	public static final String NAME = "MovingSum";

	public static final MovingSumFormula theInstance = new MovingSumFormula();

	private MovingSumFormula() {
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
}
