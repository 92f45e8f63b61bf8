package com.caldazo.sm.mediation.spi.detector;

import java.util.Date;

import com.caldazo.sm.mediation.spi.ConfigurationItem;

/**
 * Settings of a detector that polls its source period after period.
 */
public interface PullConfiguration extends ConfigurationItem {

	Date getStartTime();

	long getGracePeriod();

	long getCollectionTimeout();

	/**
	 * Period between collections of the polling detector.
	 */
	long getCollectionPeriod();

	int getMaxCollectionMultiple();

	long getCollectionAlignment();
}
