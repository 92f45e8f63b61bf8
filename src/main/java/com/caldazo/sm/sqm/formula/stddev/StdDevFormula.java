package com.caldazo.sm.sqm.formula.stddev;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.VectorFormulaImpl;

/**
 * A formula that calculates the standard deviation of a vector of values
 */
public class StdDevFormula extends VectorFormulaImpl {

	public static final String NAME = "StdDev";

	/**
	 * Shared singleton; the private constructor prevents any other instance.
	 */
	public static final StdDevFormula theInstance = new StdDevFormula();

	private StdDevFormula() {
		super(StdDevFormula.NAME);
		// Publishes a single real-valued VALUE attribute.
		attributes.put("VALUE", AttributeType.Real);
	}
}
