/*
 * Defines the SampleStdDev formula as one shared instance on VectorFormulaImpl, with a single
 * Real-typed VALUE attribute added in its private constructor.
 */
package com.caldazo.sm.sqm.formula.stddev;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.VectorFormulaImpl;

public class SampleStdDevFormula extends VectorFormulaImpl {

	public static final String NAME = "SampleStdDev";

	public static final SampleStdDevFormula theInstance = new SampleStdDevFormula();

	private SampleStdDevFormula() {
		super(SampleStdDevFormula.NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
}
