/*
 * Defines the RunningStdDev formula as one shared instance built on RunningFormulaImpl, with a
 * single Real-typed VALUE attribute added in its private constructor.
 */
package com.caldazo.sm.sqm.formula.running.stddev;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.RunningFormulaImpl;

public class RunningStdDevFormula extends RunningFormulaImpl {

	public static final String NAME = "RunningStdDev";

	public static final RunningStdDevFormula theInstance = new RunningStdDevFormula();

	private RunningStdDevFormula() {
		super(RunningStdDevFormula.NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
}
