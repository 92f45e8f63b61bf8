package com.caldazo.sm.sqm.shared.component;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;

/**
 * A KPISubscriberRegistration is the internal interface supported by management modules for
 * delivering KPIs to KPISubscribers.
 * 
 */
public interface KPISubscriberRegistration {

	/**
	 * Adds a KPISubscriber with a customised DataSource.
	 * 
	 * @param customisedSource
	 * @param subscriber
	 */
	public void register(DataSource customisedSource, KPISubscriber subscriber);
}
