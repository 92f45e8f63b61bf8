/*
 * Builds running indicator buckets for a historical KQI class: each bucket gets its own new
 * formula helper plus the snapshot publisher and time-slice factory inherited from the parent
 * factory.
 */
package com.caldazo.sm.sqm.computation;

import com.caldazo.sm.shared.interfaces.indicator.Indicator;
import com.caldazo.sm.shared.interfaces.kqi.HistoricalKQIClass;
import com.caldazo.sm.sqm.formula.FormulaHelper;

public class RunningIndicatorBucketFactory extends HistoricalIndicatorBucketFactory {
	public RunningIndicatorBucketFactory(HistoricalKQIClass kqiClass) {
		super(kqiClass);
	}

	public IndicatorBucket createIndicatorBucket(Indicator indicator) {
		FormulaHelper formulaHelper = formulaHelperFactory.createFormulaHelper();
		return new RunningIndicatorBucket(indicator, formulaHelper, snapshotPublisher, timeSliceFactory);
	}
}
