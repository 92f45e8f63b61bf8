package com.caldazo.sm.sqm.shared.component;

import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;

/**
 * A PublisherAccess is the access management module have to publishers.
 * 
 */
public interface PublisherAccess {

	/**
	 * 
	 * @param indicatorClass
	 * @return Returns the publisher for the indicatorClass.
	 */

	public SnapshotPublisher getPublisher(IndicatorClass indicatorClass);
}
