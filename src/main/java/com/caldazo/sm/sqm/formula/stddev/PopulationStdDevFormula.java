package com.caldazo.sm.sqm.formula.stddev;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.VectorFormulaImpl;

/**
 * A formula that calculates the population standard deviation of a vector of values
 */
public class PopulationStdDevFormula extends VectorFormulaImpl {

	public static final String NAME = "PopulationStdDev";

	/**
	 * Shared singleton; its values are paired with PopulationStdDevFormulaHelper, which divides by
	 * count rather than count - 1.
	 */
	public static final PopulationStdDevFormula theInstance = new PopulationStdDevFormula();

	private PopulationStdDevFormula() {
		super(PopulationStdDevFormula.NAME);
		// Publishes a single real-valued VALUE attribute.
		attributes.put("VALUE", AttributeType.Real);
	}
}
