package com.caldazo.sm.sqm.kpiprocessing;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;

/**
 * A factory interface for the creation of {@link KPIProcessor} instances.
 * 
 * The lifecycle of a KPIProcessor is not just that of its creation. It must be
 * told to commence processing (the start() method), receives data and,
 * hopefully, post it. Finally, we need to tell it to stop processing by calling
 * its stop() method. After that, it should not be used again.
 */

public interface KPIProcessorFactory {

	/**
	 * Requests the KPIProcessor associated with the supplied DataSource.
	 * 
	 * @param dataSource
	 * 
	 * @throws KPIProcessorException
	 * 
	 * @return The KPIProcessor associated with the supplied DataSource, or null if no KPIProcessor
	 *         could be created.
	 */
	public KPIProcessor getKPIProcessor(DataSource dataSource) throws KPIProcessorException;
}
