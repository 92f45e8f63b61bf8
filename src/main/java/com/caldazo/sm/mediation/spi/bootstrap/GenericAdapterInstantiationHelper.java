package com.caldazo.sm.mediation.spi.bootstrap;

import com.caldazo.sm.mediation.spi.MediationComponents;

/**
 * An adapter of one data source type whose data source a push or pull builder makes.
 */
public class GenericAdapterInstantiationHelper implements AdapterInstantiationHelper {

	private final String dataSourceType;
	private final PushDataSourceBuilder pushBuilder;
	/**
	 * Each constructor sets one builder and leaves the other null.
	 */
	private final PullDataSourceBuilder pullBuilder;

	public GenericAdapterInstantiationHelper(String dataSourceType) {
		// With no builder given, a default push builder is used.
		this(dataSourceType, new PushDataSourceBuilder());
	}

	public GenericAdapterInstantiationHelper(String dataSourceType, PushDataSourceBuilder builder) {
		this.dataSourceType = dataSourceType;
		this.pushBuilder = builder;
		this.pullBuilder = null;
	}

	public GenericAdapterInstantiationHelper(String dataSourceType, PullDataSourceBuilder builder) {
		this.dataSourceType = dataSourceType;
		this.pushBuilder = null;
		this.pullBuilder = builder;
	}

	public String getDataSourceType() {
		return dataSourceType;
	}

	public String getContextInfo() {
		// the builders' context names the publisher of their batch processor, not the context definition
		return null;
	}

	public DataSource buildDataSource(MediationComponents components) {
		// The push builder wins when it is set; otherwise the pull builder must be there.
		return pushBuilder != null ? pushBuilder.buildDataSource(components)
				: pullBuilder.buildDataSource(components);
	}
}
