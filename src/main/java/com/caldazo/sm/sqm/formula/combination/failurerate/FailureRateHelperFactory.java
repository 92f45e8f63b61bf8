/*
 * Produces failure rate helpers after applying the rate-as-index setting once.
 */
package com.caldazo.sm.sqm.formula.combination.failurerate;

import com.caldazo.sm.sqm.formula.FormulaHelper;
import com.caldazo.sm.sqm.formula.FormulaHelperFactory;
import com.caldazo.sm.sqm.tuningparams.ParameterManager;
import com.caldazo.sm.sqm.tuningparams.ParameterManagerImpl;

public class FailureRateHelperFactory implements FormulaHelperFactory
{
	private static boolean ratePolicySet = false;
	
	public FormulaHelper createFormulaHelper() {
		if (!ratePolicySet)
		{
			ParameterManager parameterManager = ParameterManagerImpl.getParameterManager();
			// This static setter writes the rateAsIndex field shared with success rate helpers. It
			// has to run before construction because the helper's constructor reads it to choose
			// its default.
			FailureRateFormulaHelper.setRateAsIndexPolicy(parameterManager.getRateAsIndex());
			ratePolicySet = true;
		}
		return new FailureRateFormulaHelper();
	}
}
