package com.caldazo.sm.sqm.kpiprocessing;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;

/**
 * Interface to cause a {@link KPIProcessor} to be associated with a
 * specific {@link DataSource}. 
 */
public interface KPIProcessorDeployment {
	
	/**
	 * Cause a {@link KPIProcessor} to be created for a {@link DataSource}.
	 * 
	 * @param dataSource The datasource to be handled by this KPIProcessor.
	 * 
	 * @return The new KPIProcessor
	 * 
	 * @throws KPIProcessorException if such a KPIProcessor cannot be created.
	 */
	public KPIProcessor addDataSource(DataSource dataSource) throws KPIProcessorException;
}
