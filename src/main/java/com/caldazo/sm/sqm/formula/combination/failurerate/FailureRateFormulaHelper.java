package com.caldazo.sm.sqm.formula.combination.failurerate;

import com.caldazo.sm.sqm.formula.combination.successrate.SuccessRateFormulaHelper;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public class FailureRateFormulaHelper extends SuccessRateFormulaHelper
{
	/**
	 * Only the value placed in the snapshot is inverted, on the scale of the success rate (1, or 100
	 * as an index); the stored result stays the success rate.
	 */
	public void populateResult(IndicatorSnapshotDetails snapshot)
	{
		super.populateResult(snapshot);
		// NaN is left untouched, because 1 minus NaN would still be NaN.
		if (!Double.isNaN(result.doubleValue()))
			snapshot.setValue(new Double((rateAsIndex ? 100.0 : 1.0) - result.doubleValue()));
	}
}
