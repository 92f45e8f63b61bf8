package com.caldazo.sm.sqm.formula.moving.max;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.MovingFormulaImpl;

/**
 * Descriptor named "MovingMax" exposing only a real VALUE attribute; the instance carries
 * attributes, not computation.
 */
public class MovingMaxFormula extends MovingFormulaImpl {

	public static final String NAME = "MovingMax";

	/**
	 * Singleton instance that only gives access to the descriptive attributes.
	 */
	public static final MovingMaxFormula theInstance = new MovingMaxFormula();
	
	/**
	 * Constructor.
	 * Initializes the instance to contain "MovingMax()" parameters.
	 */
	private MovingMaxFormula() {
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
	}
	
}
