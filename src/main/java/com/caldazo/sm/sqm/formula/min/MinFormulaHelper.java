/*
 * Keeps the smallest value fed through setParam since the last clear. It also keeps the weight of
 * the snapshot that first reached that value and the parameters holding it, and populateResult
 * then writes the value and weight.
 */
package com.caldazo.sm.sqm.formula.min;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.formula.SelectorFormulaHelper;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public class MinFormulaHelper extends SelectorFormulaHelper {

	private double min = 0;
	private Double weight = null;
	
	/** 
	 * Constructor.
	 */
	public MinFormulaHelper() {
		super();
	}

	public void setParam(String param, IndicatorSnapshot snapshot) {
		double inputValue = snapshot.getValue().doubleValue();
		// The count == 0 test makes the first input win even when it is positive: inputs 7 then 9
		// give 7, not the starting 0.
		if (count == 0 || inputValue < min) {
			min = inputValue;
			weight = snapshot.getWeight(); 
			super.setSelected(param);			
		}
		else if (inputValue == min) {
			// A tie adds the parameter to the selection but keeps the first snapshot's weight.
			super.addSelected(param);
		}		
		count++;
	}
	
	public void populateResult(IndicatorSnapshotDetails snapshot) {
		super.populateResult(snapshot);
		snapshot.setValue(new Double(min));
		snapshot.setWeight(weight);
	}

	public void clear() {
		super.clear();
		min = 0;
		weight = null;
	}	
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Min"); buf.append("="); buf.append(min); buf.append(". ");
		buf.append(super.toString());
		return buf.toString();
	}
	
}
