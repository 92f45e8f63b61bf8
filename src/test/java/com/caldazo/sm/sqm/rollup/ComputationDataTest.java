/*
 * Checks ComputationData's running aggregates through a helper that starts from the first value
 * and folds in the rest. A second test checks that, for OWMean, a zero first value gives the same
 * result as a zero second one.
 */
package com.caldazo.sm.sqm.rollup;

import static org.junit.Assert.assertEquals;

import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;

import org.junit.Test;

/**
 * The running aggregate of a constituent, as the self-test main feeds it: values 5, 6, 7, 8 of
 * weight 1, with unknown accuracies, then with one snapshot of known accuracy 100.
 */
public class ComputationDataTest {

	/**
	 * The constructor takes the first value with weight 1 and acc[0]; each later value is folded
	 * in by aggregate with the same algorithm.
	 */
	private static ComputationData aggregate(AggregationAlgorithm alg, float[] acc) {
		double[] values = {5, 6, 7, 8};
		ComputationData d = new ComputationData(null, values[0], 1, acc[0]);
		for (int i = 1; i < values.length; i++) {
			d.aggregate(alg, values[i], 1, acc[i]);
		}
		return d;
	}

	@Test
	public void aggregates() {
		// Accuracy -1 marks unknown; with all four unknown, Sum gives 5+6+7+8 = 26 over weight 4,
		// Mean gives 26 / 4 = 6.5, and the accuracy stays -1.
		float[] unknown = {-1, -1, -1, -1};
		assertEquals(8.0, aggregate(AggregationAlgorithm.Max, unknown).getValue(), 1e-9);
		assertEquals(5.0, aggregate(AggregationAlgorithm.Min, unknown).getValue(), 1e-9);
		assertEquals(6.5, aggregate(AggregationAlgorithm.Mean, unknown).getValue(), 1e-9);
		ComputationData sum = aggregate(AggregationAlgorithm.Sum, unknown);
		assertEquals(26.0, sum.getValue(), 1e-9);
		assertEquals(4.0, sum.getWeight(), 1e-9);
		assertEquals(-1f, sum.getAccuracy(AggregationAlgorithm.Sum), 0f);
		assertEquals(6.5, aggregate(AggregationAlgorithm.WMean, unknown).getValue(), 1e-9);

		// Only 7 has a known accuracy, and Max and Sum both give 7 rather than 8 or 26, so the
		// unknown ones are left out; the accuracy 25 is a quarter of 100, with one of four
		// snapshots known.
		float[] oneKnown = {-1, -1, 100, -1};
		ComputationData max = aggregate(AggregationAlgorithm.Max, oneKnown);
		assertEquals(7.0, max.getValue(), 1e-9);
		assertEquals(25f, max.getAccuracy(AggregationAlgorithm.Max), 1e-6f);
		assertEquals(7.0, aggregate(AggregationAlgorithm.Sum, oneKnown).getValue(), 1e-9);
	}

	@Test
	public void harmonicMeanTakesAZeroFirstValueAsALaterOne() {
		ComputationData first = new ComputationData(null, 0, 1, 100);
		first.aggregate(AggregationAlgorithm.OWMean, 6, 1, 100);
		ComputationData second = new ComputationData(null, 6, 1, 100);
		second.aggregate(AggregationAlgorithm.OWMean, 0, 1, 100);
		assertEquals(second.getValue(), first.getValue(), 1e-9);
	}
}
