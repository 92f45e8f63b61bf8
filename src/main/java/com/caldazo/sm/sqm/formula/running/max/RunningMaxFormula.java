/*
 * Defines the RunningMax formula as one shared instance built on RunningFormulaImpl, with a single
 * Real-typed VALUE attribute added in its private constructor, which blocks other instances.
 */
package com.caldazo.sm.sqm.formula.running.max;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.RunningFormulaImpl;

/** Implements the RunningMax formula */
public class RunningMaxFormula extends RunningFormulaImpl {
	
    public static final String NAME = "RunningMax";

    public static final RunningMaxFormula theInstance = new RunningMaxFormula();

    private RunningMaxFormula() {
        super(NAME);
        attributes.put("VALUE", AttributeType.Real);
    }
}
