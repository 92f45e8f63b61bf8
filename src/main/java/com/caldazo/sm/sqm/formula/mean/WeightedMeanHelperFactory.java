/*
 * Creates a new WeightedMeanFormulaHelper on each call, with no weight parameter, so weights come
 * from each snapshot.
 */
package com.caldazo.sm.sqm.formula.mean;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;

/**
 * The Class WeightedMeanHelperFactory.
 */
public class WeightedMeanHelperFactory implements FormulaHelperFactory {

	public FormulaHelper createFormulaHelper() {
		return new WeightedMeanFormulaHelper();
	}

}
