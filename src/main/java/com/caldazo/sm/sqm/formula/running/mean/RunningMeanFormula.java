/*
 * Defines the RunningMean formula as one shared instance on RunningFormulaImpl, whose constructor
 * adds two attributes to the inherited map: a Real VALUE and an Integer NUMSAMPLES.
 */
package com.caldazo.sm.sqm.formula.running.mean;

import com.caldazo.sm.shared.enums.formula.AttributeType;
import com.caldazo.sm.sqm.formula.RunningFormulaImpl;

public class RunningMeanFormula extends RunningFormulaImpl {
    public static final String NAME = "RunningMean";

    public static final RunningMeanFormula theInstance = new RunningMeanFormula();
    
    private RunningMeanFormula() {
        super(NAME);
        attributes.put("VALUE", AttributeType.Real);
        attributes.put("NUMSAMPLES", AttributeType.Integer);
    }
}
