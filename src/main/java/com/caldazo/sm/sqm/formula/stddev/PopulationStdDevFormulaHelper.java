/*
 * Writes the population standard deviation into the snapshot.
 */
package com.caldazo.sm.sqm.formula.stddev;

import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public class PopulationStdDevFormulaHelper extends StdDevFormulaHelper {

	/**
	 * Calculate the Population Std Dev
	 */
	@Override
	public void populateResult(IndicatorSnapshotDetails snapshot) {
		super.populateResult(snapshot);
		// Divides by count, not count - 1: for the values 2 and 4, sum is 2 and count is 2, which
		// gives sqrt(1) = 1.
		double result = Math.sqrt(sum / count);
		snapshot.setValue(new Double(result));
	}
}
