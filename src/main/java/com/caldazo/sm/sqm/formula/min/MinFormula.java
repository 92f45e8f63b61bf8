package com.caldazo.sm.sqm.formula.min;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.VectorFormulaImpl;

/**
 * Formula descriptor named "Min" with a single real-valued VALUE attribute; the computation lives
 * in MinFormulaHelper.
 */
public class MinFormula extends VectorFormulaImpl {

	public static final String NAME = "Min";

	/**
	 * Singleton instance (only attributes).
	 */
	public static final MinFormula theInstance = new MinFormula();
	
	/**
	 * Constructor.
	 * Initializes the instance to contain "Min()" parameters.
	 */
	private MinFormula() {
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
	
}
