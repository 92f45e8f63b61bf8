/*
 * Writes the sample standard deviation, sqrt(sum / (count - 1)), into the snapshot.
 */
package com.caldazo.sm.sqm.formula.stddev;

import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public class SampleStdDevFormulaHelper extends StdDevFormulaHelper {

	/* 
	 * Calculate the Sample Std Dev
	 */
	@Override
	public void populateResult(IndicatorSnapshotDetails snapshot) {
		super.populateResult(snapshot);

		// Dividing by count - 1 needs at least two values; for one value or none, ERROR is written
		// instead.
		if (count > 1) {
			double result = Math.sqrt(sum / (count - 1));
			snapshot.setValue(Double.valueOf(result));
		} else {
			//Count <= 1
			snapshot.setValue(ERROR);
		}
	}
}
