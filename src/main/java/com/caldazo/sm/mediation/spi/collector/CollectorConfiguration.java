package com.caldazo.sm.mediation.spi.collector;

import com.caldazo.sm.mediation.spi.ConfigurationItem;

/**
 * GenericCollector and QueryCollector create their download directory from this setting.
 */
public interface CollectorConfiguration extends ConfigurationItem {

	/** @return the local directory the collected data goes to */
	String getDownload();
}
