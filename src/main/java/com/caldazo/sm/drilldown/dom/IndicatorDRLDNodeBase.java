/*
 * Read-only contract for a drill-down node, exposing its own and parent keys, resource ids and
 * names, the measured value with its weight and accuracy, and the times bounding it.
 */
package com.caldazo.sm.drilldown.dom;

import java.util.Date;

public interface IndicatorDRLDNodeBase {

	public Object getSnapshotKey();

	public Object getParent_SnapshotKey();

	public Integer[] getResourceIds();

	public String[] getResourceNames();

	public Double getValue();

	public Double getWeight();

	public Integer getTimezone();

	public Date getCalculationTime();

	public String getModelName();

	public Integer getIndicatorType();

	public Date getEndTime();

	public Date getStartTime();

	public Float getAccuracy();

	public Integer getRollupid();

}
