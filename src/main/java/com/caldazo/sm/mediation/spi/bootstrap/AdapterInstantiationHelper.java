package com.caldazo.sm.mediation.spi.bootstrap;

import com.caldazo.sm.mediation.spi.MediationComponents;

/**
 * Names the data source type of an adapter and builds its data source.
 */
public interface AdapterInstantiationHelper {

	String getDataSourceType();

	/** @return the context definition (resource), or null for the collector's contextdef setting */
	String getContextInfo();

	/**
	 * Builds a new data source from the mediation components.
	 */
	DataSource buildDataSource(MediationComponents components);
}
