/*
 * Computes a weighted mean. setParam adds value × weight to sum and the weight to weightSum, using
 * weight 1 when the snapshot has none. isResultAvailable needs at least one input and a mean that
 * KQIValidator accepts, and populateResult writes the mean together with weightSum as the combined
 * weight.
 */
package com.caldazo.sm.sqm.formula.mean;

import com.caldazo.sm.kqims.om.kqi.KQIValidator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.formula.VectorFormulaHelper;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

/**
 * A very specific class to manage the running mean KQI.
 */
public class RunningMeanFormulaHelper extends VectorFormulaHelper {

	private double sum = 0;
	private double weightSum = 0;

	public void setParam(String param, IndicatorSnapshot snapshot) {
		double val = snapshot.getValue().doubleValue();
		Double wgt = snapshot.getWeight();
		// Values 10 (weight 2) and 4 (no weight) give sum 24, weightSum 3 and mean 8.
		double weight = (wgt != null)? wgt.doubleValue() : 1;
		sum += val * weight;
		weightSum += weight;
		count++;
	}
	
	public boolean isResultAvailable() {
		return (count > 0 && KQIValidator.isValidValue(sum / weightSum));
	}

	public void populateResult(IndicatorSnapshotDetails snapshot) {
		snapshot.setValue(new Double(sum / weightSum));
		snapshot.setWeight(new Double(weightSum));
	}

	public void clear() {
		super.clear();
		sum = 0;
		weightSum = 0;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Sum"); buf.append("="); buf.append(sum); buf.append(", ");
		buf.append("WeightSum=");buf.append(weightSum);
		buf.append(super.toString());
		return buf.toString();
	}

}
