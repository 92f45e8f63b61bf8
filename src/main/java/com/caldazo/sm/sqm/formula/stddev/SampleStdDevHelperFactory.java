/*
 * Factory that returns a new SampleStdDevFormulaHelper on each call to createFormulaHelper.
 */
package com.caldazo.sm.sqm.formula.stddev;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;

public class SampleStdDevHelperFactory implements FormulaHelperFactory {
	/** {@inheritDoc} */
	public FormulaHelper createFormulaHelper() {
		return new SampleStdDevFormulaHelper();
	}
}
