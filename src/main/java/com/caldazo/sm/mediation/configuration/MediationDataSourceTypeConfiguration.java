/*
 * Supplies the data-source window size. It prefers the new windowsize parameter and falls back to
 * the obsolete windowSize value, read through the regression item that the data-source
 * configuration supplies.
 */
package com.caldazo.sm.mediation.configuration;

import com.caldazo.sm.mediation.spi.bootstrap.DataSourceTypeConfiguration;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;

class MediationDataSourceTypeConfiguration extends MediationConfigurationItem implements DataSourceTypeConfiguration {
	private static final String OLD_WINDOW_SIZE = "windowSize";
	private static final String WINDOW_SIZE = "windowsize";
	
	private final MediationConfigurationItem regression;
   
	MediationDataSourceTypeConfiguration(ConfigurationParameters parameters, String component, MediationConfigurationItem regression, String[] args) {
		super(parameters, component, args);	
		this.regression = regression;
	}
    
    	public long getWindowSize() {
		// The obsolete value is an int in minutes with default 15, converted to milliseconds: 15 *
		// 60000 = 900000.
		long oldWindowSize = regression.getInt(OLD_WINDOW_SIZE,15);
		oldWindowSize = oldWindowSize * 60000L;

		// The converted old value becomes the default, so an absent windowsize yields the old
		// setting.
		long windowSize = super.getTimeOffset(WINDOW_SIZE,oldWindowSize);
		if (windowSize == oldWindowSize) {
			super.category.debug1("Obsolete parameter " + regression.getFullParam(OLD_WINDOW_SIZE) + " superceded by " + super.getFullParam(WINDOW_SIZE));
		}
		else if (oldWindowSize != 0) {	
			super.category.debug1("Value of parameter " + super.getFullParam(WINDOW_SIZE) + " overrides obsolete parameter " + regression.getFullParam(OLD_WINDOW_SIZE));
		}
		// negative window sizes are returned as their absolute value
		return windowSize > 0 ? windowSize : - windowSize;
	}
}
