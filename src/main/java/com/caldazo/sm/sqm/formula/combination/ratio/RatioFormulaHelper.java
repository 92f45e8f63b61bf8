/*
 * Divides the Numerator input by the Denominator input, and returns false while either one is
 * missing.
 */
package com.caldazo.sm.sqm.formula.combination.ratio;

import com.caldazo.sm.sqm.formula.MultiParameterFormulaHelper;

public class RatioFormulaHelper extends MultiParameterFormulaHelper {
	public boolean calculateResult() {
		Number numerator = (Number) inputs.get(RatioFormula.NUMERATOR);
		Number denominator = (Number) inputs.get(RatioFormula.DENOMINATOR);
		if (numerator != null && denominator != null) {
			double x = numerator.doubleValue();
			double y = denominator.doubleValue();
			// A zero denominator gives ERROR for 0/0 and a signed infinity otherwise (5/0 gives
			// POSITIVE_INFINITY), leaving count unchanged. Only a real quotient, such as 3/4 =
			// 0.75, sets count to 1.
			if (y == 0.0) {
				if (x == 0.0)
					result = ERROR;
				else
					result = x > 0 ? POSITIVE_INFINITY : NEGATIVE_INFINITY;
			} else {
				result = new Double(x / y);
				count = 1;
			}
			return true;
		} else {
			return false;
		}
	}
}
