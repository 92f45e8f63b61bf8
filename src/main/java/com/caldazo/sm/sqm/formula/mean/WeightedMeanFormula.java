package com.caldazo.sm.sqm.formula.mean;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.VectorFormulaImpl;

/**
 * Weighted mean descriptor; the private constructor gives only VALUE, the public one also declares
 * a named integer weight attribute.
 */
public class WeightedMeanFormula extends VectorFormulaImpl {

	public static final String NAME = "WeightedMean";

	/**
	 * Singleton instance (only attributes).
	 */
	public static final WeightedMeanFormula theInstance = new WeightedMeanFormula();
	
	/**
	 * Constructor.
	 * Initializes the instance to contain "WeightedMean()" parameters.
	 * In this version no weight parameter is added.
	 */
	private WeightedMeanFormula() {
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
	
	/**
	 * Constructor.
	 * Initializes the instance to contain "WeightedMean()" parameters.
	 * In this version weights can be assigned as a parameter!
	 */
	public WeightedMeanFormula(String weightParameter) {
		// Chaining to the private constructor keeps VALUE declared before the weight attribute is
		// added.
		this();
		attributes.put(weightParameter, AttributeType.Integer);
	}
	
}
