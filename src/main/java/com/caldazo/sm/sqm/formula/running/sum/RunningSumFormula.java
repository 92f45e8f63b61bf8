/*
 * Defines the RunningSum formula as one shared instance built on RunningFormulaImpl, with a single
 * Real-typed VALUE attribute added in its private constructor.
 */
package com.caldazo.sm.sqm.formula.running.sum;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.RunningFormulaImpl;

public class RunningSumFormula extends RunningFormulaImpl {

	public static final String NAME = "RunningSum";

	public static final RunningSumFormula theInstance = new RunningSumFormula();

	private RunningSumFormula() {
		super(RunningSumFormula.NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
}
