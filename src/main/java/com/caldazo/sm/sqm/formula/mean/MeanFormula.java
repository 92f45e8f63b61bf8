package com.caldazo.sm.sqm.formula.mean;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.VectorFormulaImpl;

/**
 * Formula descriptor named "Mean" with a single real-valued VALUE attribute; averaging is done by
 * MeanFormulaHelper.
 */
public class MeanFormula extends VectorFormulaImpl {

	public static final String NAME = "Mean";

	/**
	 * Singleton instance (only attributes).
	 */
	public static final MeanFormula theInstance = new MeanFormula();
	
	/**
	 * Constructor.
	 * Initializes the instance to contain "Mean()" parameters.
	 */
	private MeanFormula() {
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
	
}
