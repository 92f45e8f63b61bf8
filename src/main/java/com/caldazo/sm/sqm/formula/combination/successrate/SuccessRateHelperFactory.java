/*
 * Produces success rate helpers after applying the rate-as-index setting once.
 */
package com.caldazo.sm.sqm.formula.combination.successrate;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

public class SuccessRateHelperFactory implements FormulaHelperFactory
{
	private static boolean ratePolicySet = false;
	
	public FormulaHelper createFormulaHelper() {
		if (!ratePolicySet)
		{
			ParameterManager parameterManager = ParameterManagerImpl.getParameterManager();
			// This has to come before construction, because the helper's constructor reads this
			// static policy to choose a default of 100 or 1. The same value is shared with failure
			// rate helpers.
			SuccessRateFormulaHelper.setRateAsIndexPolicy(parameterManager.getRateAsIndex());
			ratePolicySet = true;
		}
		return new SuccessRateFormulaHelper();
	}
}
