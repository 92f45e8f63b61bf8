package com.caldazo.sm.sqm.formula.max;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.VectorFormulaImpl;

/**
 * Formula descriptor named "Max" with a single real-valued VALUE attribute; the computation itself
 * lives in MaxFormulaHelper.
 */
public class MaxFormula extends VectorFormulaImpl {

	public static final String NAME = "Max";

	/**
	 * Singleton instance (only attributes).
	 */
	public static final MaxFormula theInstance = new MaxFormula();
	
	/**
	 * Constructor.
	 * Initializes the instance to contain "Max()" parameters.
	 */
	private MaxFormula() {
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
	
}
