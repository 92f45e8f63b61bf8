package com.caldazo.sm.drilldown.dom;

import java.util.Date;

/**
 * OM interface that defines the list of attributes characterizing
 * IndicatorDRLDNode business object.
 */
public interface IndicatorDRLDNodeBase {

	/**
	 * Returns the snapshot key, which in the content implementation may come from either of two
	 * backing keys.
	 */
	Object getSnapshotKey();

	Object getParent_SnapshotKey();

	String getResourceName();

	String getResourceType();

	Double getValue();
	
	Double getWeight();
	
	Integer getTimezone();

	Date getCalculationTime();

	String getModelName();

	Integer getIndicatorType();

	Date getEndTime();

	Date getStartTime();

	/**
	 * Accuracy is a Float while Value and Weight are Doubles.
	 */
	Float getAccuracy();
	
}
