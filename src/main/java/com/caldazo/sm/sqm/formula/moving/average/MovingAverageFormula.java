package com.caldazo.sm.sqm.formula.moving.average;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.MovingFormulaImpl;

/**
 * Descriptor named "MovingAverage" exposing only a real VALUE attribute; the instance carries
 * attributes, not computation.
 */
public class MovingAverageFormula extends MovingFormulaImpl {

	public static final String NAME = "MovingAverage";

	/**
	 * Singleton instance that only gives access to the descriptive attributes.
	 */
	public static final MovingAverageFormula theInstance = new MovingAverageFormula();
	
	/**
	 * Constructor.
	 * Initializes the instance to contain "MovingAverage()" parameters.
	 */
	private MovingAverageFormula() {
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
	
}
