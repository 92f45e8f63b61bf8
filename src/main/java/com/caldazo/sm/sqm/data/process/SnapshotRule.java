/*
 * Holds one snapshot mapping read by publishKPI. kpiClasses, metricIndexes, accuracy and weight
 * are parallel arrays read at the same index for each KPI class. resourceIndex locates the main
 * resource, and breakdownIndex, which may be null, locates the breakdown. The arrays are stored as
 * passed, without copying.
 */
package com.caldazo.sm.sqm.data.process;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.sqm.data.PublisherContext;

public final class SnapshotRule {
	public final IndicatorClass[] kpiClasses;
	public final PublisherContext.AttributeMapping accuracy[];
	public final PublisherContext.AttributeMapping metricIndexes[];
	public final PublisherContext.AttributeMapping weight[];
	public final PublisherContext.AttributeMapping resourceIndex, breakdownIndex;
	
	public SnapshotRule(IndicatorClass[] kpiClasses,
			PublisherContext.AttributeMapping metricIndexes[], PublisherContext.AttributeMapping accuracy[], PublisherContext.AttributeMapping weight[],
			PublisherContext.AttributeMapping resourceIndex, PublisherContext.AttributeMapping breakdownIndex) {
		super();
		this.kpiClasses = kpiClasses;
		this.metricIndexes = metricIndexes;
		this.accuracy = accuracy;
		this.weight = weight;
		this.resourceIndex = resourceIndex;
		this.breakdownIndex = breakdownIndex;
	}
}
