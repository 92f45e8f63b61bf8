/*
 * Describes an indicator class produced by time aggregation: an IndicatorClassImpl that also
 * satisfies KQIClass, with no formula and a resolve that always returns false. It carries a
 * drill-down flag, the source indicator class it aggregates from, and the aggregation algorithm,
 * each as a plain settable property.
 */
package com.caldazo.sm.sqm.batch.time;

import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;
import com.caldazo.sm.sqm.model.IndicatorClassImpl;

public class TimeAggregationKqiClass extends IndicatorClassImpl implements KQIClass {
	
	private boolean hasDrilldown;
	private IndicatorClass source;
	private AggregationAlgorithm aa;
	
	public Formula getFormula() {
		return null;
	}

	public boolean resolve(KQIClassResolver resolver) {
		return false;
	}

	public boolean isHasDrilldown() {
		return hasDrilldown;
	}

	public void setHasDrilldown(boolean hasDrilldown) {
		this.hasDrilldown = hasDrilldown;
	}

	public IndicatorClass getSource() {
		return source;
	}

	public void setSource(IndicatorClass source) {
		this.source = source;
	}

	public AggregationAlgorithm getAa() {
		return aa;
	}

	public void setAa(AggregationAlgorithm aa) {
		this.aa = aa;
	}

}
