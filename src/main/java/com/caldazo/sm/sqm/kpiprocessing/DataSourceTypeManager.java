package com.caldazo.sm.sqm.kpiprocessing;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Class to manage Perfmon's local view of all {@link DataSourceType}s.
 * {@link DataSourceType}s are represented collectively by a multiplicity of
 * {@link DataSourceManager}s.
 */
public class DataSourceTypeManager implements KPIProcessorDeployment, DataCollection {

	/**
	 * Perfmon system logger specialised for class.
	 */
	protected CTLogger category = null;

	/**
	 * Hashed set of {@link DataSourceType} to {@link DataSourceManager}s.
	 */
	private HashMap dataSourceManagers = null;

	/**
	 * Registering in the constructor publishes this instance as the DataCollection before its map
	 * is created.
	 */
	public DataSourceTypeManager() {
		
		ComponentManager componentManager = ComponentManager.getInstance();
		
		componentManager.register(DataCollection.class, this);
		this.category = LoggingManager.getLogger(this.getClass());

		this.dataSourceManagers = new HashMap();
	}

	/**
	 * A later manager for the same type silently replaces the earlier one.
	 */
	public void addDataSourceManager(DataSourceManager dataSourceManager) {
		DataSourceType dataSourceType = dataSourceManager.getDataSourceType();
		this.dataSourceManagers.put(dataSourceType, dataSourceManager);
	}

	/**
	 * @throws KPIProcessorException
	 */
	public KPIProcessor addDataSource(DataSource dataSource) throws KPIProcessorException {

		DataSourceType dataSourceType = dataSource.getDataSourceType();
		DataSourceManager dataSourceManager = (DataSourceManager) this.dataSourceManagers.get(dataSourceType);

		// Types must be registered through addDataSourceManager before any of their data sources
		// are added.
		if (dataSourceManager == null) {
			throw new IllegalStateException("No DataSourceManager for type " + dataSourceType + " registered");
		}

		return dataSourceManager.addDataSource(dataSource);
	}

	/**
	 * Starts only the managers present now; managers added afterwards are not started by this
	 * call.
	 */
	public void start() {
		Iterator iter = dataSourceManagers.values().iterator();
		for (;iter.hasNext();) {
			DataSourceManager dataSourceManager = (DataSourceManager)iter.next();
			dataSourceManager.start();
		}
	}

	// Not implemented.
	public void stop() {
		
	}

}
