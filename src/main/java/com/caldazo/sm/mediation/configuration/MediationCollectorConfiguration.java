/*
 * Collector configuration that adds a download-directory lookup to the generic component-prefixed
 * parameter access, with the older "incoming" key deprecated in favour of "download".
 */
package com.caldazo.sm.mediation.configuration;

import com.caldazo.sm.mediation.spi.collector.CollectorConfiguration;
import com.caldazo.sm.sqm.kpiprocessing.ConfigurationParameters;

public class MediationCollectorConfiguration extends MediationConfigurationItem
	implements CollectorConfiguration {

	private final String DOWNLOAD = "download";

	private final String INCOMING = "incoming";

	/**
	 *
	 * @param params ConfigurationParameters
	 * @param component String
	 * @param args String[]
	 */
	public MediationCollectorConfiguration(ConfigurationParameters params,
										   String component,
										   String[] args) {
		super(params, component, args);
		// Runs after the base constructor has applied command-line overrides, and both keys are
		// resolved under the same component prefix.
		super.deprecate(INCOMING, DOWNLOAD);
	}

	/**
	 *
	 * @return String
	 */
	public String getDownload() {
		// For component "ftp" this reads "com.caldazo.sm.adapter.ftp.download" and passes
		// autoCreate as true.
		return super.getDirectory(DOWNLOAD, true);
	}
}
