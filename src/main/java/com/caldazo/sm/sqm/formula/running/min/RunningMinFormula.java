/*
 * Defines the RunningMin formula as one shared instance built on RunningFormulaImpl, with a single
 * Real-typed VALUE attribute added in its private constructor, which blocks other instances.
 */
package com.caldazo.sm.sqm.formula.running.min;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.RunningFormulaImpl;

/** Implements the RunningMin formula */
public class RunningMinFormula extends RunningFormulaImpl {
    public static final String NAME = "RunningMin";

    public static final RunningMinFormula theInstance = new RunningMinFormula();

    private RunningMinFormula() {
        super(NAME);
        attributes.put("VALUE", AttributeType.Real);
    }
}
