/*
 * Counts the snapshots passed to it and reports that count as the snapshot value.
 */
package com.caldazo.sm.sqm.formula.count;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.sqm.formula.VectorFormulaHelper;
import com.caldazo.sm.sqm.util.IndicatorSnapshotDetails;

public class CountFormulaHelper extends VectorFormulaHelper {

	public void setParam(String param, IndicatorSnapshot snapshot) {
		if (snapshot == null)
			throw new NullPointerException("snapshot is null");

		// The parameter name and the snapshot's contents are ignored, so three calls with non-null
		// snapshots give a count of 3.
		++count;
	}

	public void populateResult(IndicatorSnapshotDetails snapshot) {
		super.populateResult(snapshot);
		// This runs after the base population, so the count is the value left on the snapshot.
		snapshot.setValue(new Integer(count));
	}

	public boolean setDefaultValue(String defaultValue) {
		// allow base class to handle
		return super.parseDefaultAsInteger(defaultValue);
	}
}
