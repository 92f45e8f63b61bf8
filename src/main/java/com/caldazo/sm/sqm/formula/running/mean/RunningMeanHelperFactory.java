/*
 * Factory that returns a new RunningMeanFormulaHelper, taken from the formula.mean package, on
 * each call.
 */
package com.caldazo.sm.sqm.formula.running.mean;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;
import com.caldazo.sm.sqm.formula.mean.RunningMeanFormulaHelper;

public class RunningMeanHelperFactory implements FormulaHelperFactory {
	public FormulaHelper createFormulaHelper() {
		return new RunningMeanFormulaHelper();
	}
}
