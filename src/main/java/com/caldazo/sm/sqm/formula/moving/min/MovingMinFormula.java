/*
 * Defines the MovingMin formula as one shared instance built on MovingFormulaImpl, with a single
 * Real-typed VALUE attribute added in its private constructor.
 */
package com.caldazo.sm.sqm.formula.moving.min;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.MovingFormulaImpl;

public class MovingMinFormula extends MovingFormulaImpl {
	
    public static final String NAME = "MovingMin";

    public static final MovingMinFormula theInstance = new MovingMinFormula();

    private MovingMinFormula() {
        super(NAME);
        attributes.put("VALUE", AttributeType.Real);
    }
}
