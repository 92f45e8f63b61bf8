package com.caldazo.sm.sqm.formula.combination.successrate;

import com.caldazo.sm.sqm.formula.MultiParameterFormulaHelper;

public class SuccessRateFormulaHelper extends MultiParameterFormulaHelper
{
	/**
	 * Shared by all helpers, so changing it affects every later instance and this class's
	 * subclasses.
	 */
	protected static boolean rateAsIndex = false;

	public SuccessRateFormulaHelper()
	{
		super();
		// The default is captured when the helper is built, so the policy must be set before
		// construction.
		defaultValue = new Double(rateAsIndex ? 100.0 : 1.0);
	}
	
	public boolean calculateResult()
	{
		Number successes = (Number) inputs.get(SuccessRateFormula.SUCCESSES);
		Number attempts = (Number) inputs.get(SuccessRateFormula.ATTEMPTS);

		// Missing successes count as 0, but missing attempts means the result cannot be calculated
		// yet.
		int x = successes == null ? 0 : successes.intValue();
		if (attempts == null)
			return false;

		int y = attempts.intValue();

		if (y == 0)
		{
			// division by zero. return the default value if successes also zero, otherwise return error code
			if (x == 0)
			{
				result = defaultValue;
				count = 0;
			}
			else
				result = ERROR;
			return true;
		}

		// any input values that are illegal will result in the 'error' value
		if (x < 0 || y < 0)
		{
			result = ERROR;
			return true;
		}
		double ratio = ((double)x /(double)y);
		// More successes than attempts, such as 7 of 5 giving 1.4, is treated as an error.
		if (ratio < 0 || ratio > 1)
		{
			result = ERROR;
		}
		else
		{
			// As an index, 45 of 50 gives 90.0; otherwise it gives 0.9.
			result = new Double(ratio * (rateAsIndex ? 100 : 1));
		}

		count = 1;
		return true;
	}

	public static void setRateAsIndexPolicy(boolean isRateAnIndex)
	{
		rateAsIndex = isRateAnIndex;
	}
}
