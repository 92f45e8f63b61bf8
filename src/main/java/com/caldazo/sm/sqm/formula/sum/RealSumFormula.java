/*
 * Defines the RealSum formula as one shared instance on VectorFormulaImpl, with a single
 * Real-typed VALUE attribute added in its private constructor.
 */
package com.caldazo.sm.sqm.formula.sum;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.VectorFormulaImpl;

/** Implements the Sum formula */
public class RealSumFormula extends VectorFormulaImpl {
	
    public static final String NAME = "RealSum";

    public static final RealSumFormula theInstance = new RealSumFormula();

    private RealSumFormula() {
        super(NAME);
        attributes.put("VALUE", AttributeType.Real);
    }
}
