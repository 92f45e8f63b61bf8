package com.caldazo.sm.sqm.kpiprocessing;

/**
 * Interface to control the generation of batches related to a
 * particular {@link DataSourceType} to persist Perfmon data.
 */
public interface DataCollection {

	/**
	 * Start all Perfmon batch generation for this {@link DataSourceType}.
	 * 
	 * @throws KPIProcessorException
	 *             if an exception occurs.
	 */
	public void start() throws KPIProcessorException;
	
	/**
	 * Stop all Perfmon batch generation for this {@link DataSourceType}.
	 */
	public void stop();
}
