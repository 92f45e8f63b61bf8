/*
 * Averages snapshot values without weights. setParam adds each value to sum and bumps the
 * inherited count, and populateResult writes sum / count after the superclass has filled its part.
 */
package com.caldazo.sm.sqm.formula.mean;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.formula.VectorFormulaHelper;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public class MeanFormulaHelper extends VectorFormulaHelper {

	private double sum = 0;
	
	public void setParam(String param, IndicatorSnapshot snapshot) {
		double val = snapshot.getValue().doubleValue();
		// Snapshot weights are ignored here: inputs 2, 4 and 9 give sum 15, count 3 and mean 5.
		sum += val;
		count++;
	}

	/** 
	 * Constructor. Instantiable Formula Helper.
	 */
	public MeanFormulaHelper() {
		super();
	}

	/**
	 * Constructor with a weight parameter.
	 * @param weightParameter Name of the weight parameter.
	 */
	public MeanFormulaHelper(String weightParameter) {
		super(weightParameter);
	}
	
	public void populateResult(IndicatorSnapshotDetails snapshot) {
		super.populateResult(snapshot);
		snapshot.setValue(new Double(sum / count));
	}

	public void clear() {
		super.clear();
		sum = 0;
	}	
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Sum"); buf.append("="); buf.append(sum); buf.append(", ");
		buf.append(super.toString());
		return buf.toString();
	}
	
}
