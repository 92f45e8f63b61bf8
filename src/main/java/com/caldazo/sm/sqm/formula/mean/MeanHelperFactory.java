/*
 * Creates a new unweighted MeanFormulaHelper on each call through the no-argument constructor.
 */
package com.caldazo.sm.sqm.formula.mean;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;

/**
 * The Class MeanHelperFactory.
 */
public class MeanHelperFactory implements FormulaHelperFactory {

	public FormulaHelper createFormulaHelper() {
		return new MeanFormulaHelper();
	}

}
