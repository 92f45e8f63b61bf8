/*
 * Defines the MovingStdDev formula as one shared instance built on MovingFormulaImpl, with a
 * single Real-typed VALUE attribute added in its private constructor.
 */
package com.caldazo.sm.sqm.formula.moving.stddev;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.MovingFormulaImpl;

public class MovingStdDevFormula extends MovingFormulaImpl {

	public static final String NAME = "MovingStdDev";

	public static final MovingStdDevFormula theInstance = new MovingStdDevFormula();

	private MovingStdDevFormula() {
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
}
