/*
 * Keeps the largest value fed through setParam since the last clear. It also keeps the weight of
 * the snapshot that first reached that value and the parameters holding it, and populateResult
 * then writes the value and weight.
 */
package com.caldazo.sm.sqm.formula.max;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.formula.SelectorFormulaHelper;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public class MaxFormulaHelper extends SelectorFormulaHelper {

	private double max = 0;
	private Double weight = null;
	
	/** 
	 * Constructor.
	 */
	public MaxFormulaHelper() {
		super();
	}

	public void setParam(String param, IndicatorSnapshot snapshot) {
		double inputValue = snapshot.getValue().doubleValue();
		// The count == 0 test makes the first input win even when it is negative: inputs -3 then
		// -5 give -3, not the starting 0.
		if (count == 0 || inputValue > max) {
			max = inputValue;
			weight = snapshot.getWeight(); 
			super.setSelected(param);			
		}
		else if (inputValue == max) {
			// A tie adds the parameter to the selection but keeps the first snapshot's weight.
			super.addSelected(param);
		}		
		count++;
	}
	
	public void populateResult(IndicatorSnapshotDetails snapshot) {
		super.populateResult(snapshot);
		snapshot.setValue(new Double(max));
		snapshot.setWeight(weight);
	}

	public void clear() {
		super.clear();
		max = 0;
		weight = null;
	}	
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Max"); buf.append("="); buf.append(max); buf.append(". ");
		buf.append(super.toString());
		return buf.toString();
	}
	
}
