package com.caldazo.sm.sqm.formula.sum;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.VectorFormulaImpl;

/** Implements the Sum formula */
public class IntSumFormula extends VectorFormulaImpl {
    public static final String NAME = "IntSum";

    /**
     * Singleton whose VALUE is an integer; it pairs with IntSumFormulaHelper's long accumulator.
     */
    public static final IntSumFormula theInstance = new IntSumFormula();

    private IntSumFormula() {
        super(NAME);
        // Integer type, unlike RealSum and Sum, which publish a real value.
        attributes.put("VALUE", AttributeType.Integer);
    }
}
