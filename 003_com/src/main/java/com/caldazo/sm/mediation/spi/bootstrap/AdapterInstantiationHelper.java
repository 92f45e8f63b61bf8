package com.caldazo.sm.mediation.spi.bootstrap;

import com.caldazo.sm.mediation.spi.MediationComponents;

/**
 * Names the data source type of an adapter and builds its data source.
 */
public interface AdapterInstantiationHelper {

	String getDataSourceType();

	/** @return the publisher context, or null for the one configured */
	String getContextInfo();

	DataSource buildDataSource(MediationComponents components);
}
