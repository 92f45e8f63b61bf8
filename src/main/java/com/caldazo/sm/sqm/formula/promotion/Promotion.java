/*
 * Defines the Promotion formula as one shared instance on CombinedFormulaImpl, with a Real VALUE
 * attribute and one parameter named by SUBORDINATE, both added in the private constructor.
 */
package com.caldazo.sm.sqm.formula.promotion;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.CombinedFormulaImpl;

/** Implements the Promotion formula */
public class Promotion extends CombinedFormulaImpl {
	public static final String NAME = "Promotion";

	public static final String SUBORDINATE = "subordinate";

	public static final Promotion theInstance = new Promotion();

	private Promotion() {
		super(NAME);
		attributes.put("VALUE", AttributeType.Real);
		parameters.add(SUBORDINATE);
	}
}
