package com.caldazo.sm.mediation.spi.bootstrap;

import com.caldazo.sm.mediation.spi.ConfigurationItem;

/**
 * Configuration item of a data source type, giving its collection window.
 */
public interface DataSourceTypeConfiguration extends ConfigurationItem {

	/** @return the size of a collection window, in milliseconds */
	long getWindowSize();
}
