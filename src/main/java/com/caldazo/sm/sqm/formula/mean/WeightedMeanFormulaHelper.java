package com.caldazo.sm.sqm.formula.mean;

import com.caldazo.sm.kqims.om.kqi.KQIValidator;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.formula.VectorFormulaHelper;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public class WeightedMeanFormulaHelper extends VectorFormulaHelper {

	private double sum = 0;
	private double weightSum = 0;
	
	/** 
	 * Constructor.
	 */
	public WeightedMeanFormulaHelper() {
		super();
	}

	/** 
	 * Constructor with a weight parameter.
	 */
	public WeightedMeanFormulaHelper(String weightParameter) {
		// The weight parameter is not passed on; weights are taken from the snapshots.
	}
	
	/**
	 * Weights come from the snapshot, not from a named parameter, e.g. values 6 (weight 2) and 3
	 * (weight 1) give sum 15, weightSum 3, mean 5.
	 */
	public void setParam(String param, IndicatorSnapshot snapshot) {
		Double wgt = snapshot.getWeight();
		// Use the snapshot weight if present, otherwise a weight of 1 (ie. no weight).
		double weight = (wgt != null)? wgt.doubleValue() : 1;
		double val = snapshot.getValue().doubleValue();
		sum += val * weight;
		weightSum += weight;
		count++;
	}
	
	public boolean isResultAvailable() {
		// count > 0 alone is not enough: weights summing to 0 make sum / weightSum NaN or
		// infinite, which the validator check is there to reject.
		return (count > 0 && KQIValidator.isValidValue(sum / weightSum));
	}

	public void populateResult(IndicatorSnapshotDetails snapshot) {
		// The total weight is reported with the mean so later stages can combine this result with
		// others by weight.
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
