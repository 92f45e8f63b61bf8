/*
 * Describes one group-aggregation indicator class. It holds the source indicator class whose
 * snapshots are grouped, the aggregation algorithm used inside each group, and the resource
 * dimension that a group replaces. It also holds optional tags that narrow the group lookup and a
 * flag that turns on per-input drilldown records. GroupEngine files the class under its source,
 * and GroupSubscriber reads these settings when it fills and flushes buckets.
 */
package com.caldazo.sm.sqm.rollup;

import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.shared.interfaces.formula.Formula;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClass;
import com.caldazo.sm.shared.interfaces.kqi.KQIClassResolver;
import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.sqm.model.IndicatorClassImpl;

public class GroupAggregationKqiClass extends IndicatorClassImpl implements KQIClass {

	private boolean hasDrilldown;
	private IndicatorClass source;
	private AggregationAlgorithm aa;
	/**
	 * Index into the source snapshot's resource array. GroupEngine swaps the resource at this
	 * position for each group that contains it.
	 */
	private int dimension;
	private Tags lookupTags;
	
	@Override
	public boolean resolve(KQIClassResolver resolver) {
		return false;
	}

	@Override
	public Formula getFormula() {
		return null;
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

	public int getDimension() {
		return dimension;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	public Tags getLookupTags() {
		return lookupTags;
	}

	public void setLookupTags(Tags lookupTags) {
		this.lookupTags = lookupTags;
	}

}
