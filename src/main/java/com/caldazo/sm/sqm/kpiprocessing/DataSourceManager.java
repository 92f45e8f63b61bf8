package com.caldazo.sm.sqm.kpiprocessing;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Class to manage Perfmon's local view of a particular {@link DataSourceType}.
 * We require a facility to map the mediation interface {@link RawData} to the
 * KPI abstraction using a {@link KPIProcessor}. We also need to manage the
 * Batch instances created from <code>RawData</code>.
 * 
 * We deduce that we will need such a facility per "type" of data source to
 * which we apply Perfmon processing and hence think about the Perfmon
 * component itself as a multiplicity {@link DataSourceManager} components
 */
public class DataSourceManager implements KPIProcessorDeployment {

	/**
	 * Perfmon logger system specialised for this class.
	 */
	protected CTLogger category = null;

	/**
	 * Perfmon data source providers associated with this type of data source.
	 */
	protected final HashMap kpiProcessors = new HashMap();

	/**
	 * The type of the data source that this manages.
	 */
	protected DataSourceType dataSourceType = null;

	/**
	 * The component manager.
	 */
	protected ComponentManager componentManager = null;

	/**
	 * Internal helper class to create a suitably configured
	 * {@link KPIProcessor}
	 */
	private KPIProcessorBuilder kpiProcessorBuilder = null;

	
    private MediationComponents components;

	/**
	 * Constructor.
	 * 
	 * @param dataSourceType
	 *            The data source Type.
	 * 
	 * @param components
	 *            The mediation components.
	 * 
	 * @param kpiProcessorBuilder
	 *            The KPIProcessorBuilder.
	 */
	public DataSourceManager(DataSourceType dataSourceType, MediationComponents components, KPIProcessorBuilder kpiProcessorBuilder) {

		// The logger and component manager are taken before validation, so they are fetched even
		// when the arguments are rejected.
		this.componentManager = ComponentManager.getInstance();
		this.category = LoggingManager.getLogger(this.getClass());

		if (dataSourceType == null) {
			throw new IllegalArgumentException("DataSourceType is null");
		}

		this.dataSourceType = dataSourceType;

		if (kpiProcessorBuilder == null) {
			throw new IllegalArgumentException("KPIProcessorBuilder is null");
		}
		this.kpiProcessorBuilder = kpiProcessorBuilder;
		
		// Components may be null here; they are passed through to the builder unchecked.
		this.components = components;
	}

	/**
	 * @throws IllegalArgumentException
	 *             if the DataSource is not the same data source type as the
	 *             this DataSourceManager.
	 * @throws KPIProcessorException
	 *             if the same DataSource has already been configured.
	 */
	public KPIProcessor addDataSource(DataSource dataSource) throws KPIProcessorException {

		// Types are compared by reference, so an equal but distinct DataSourceType instance is
		// rejected here.
		if (dataSource.getDataSourceType() != this.dataSourceType) {
			throw new IllegalArgumentException("DataSource not of type " + this.dataSourceType);
		}

		// Processors are keyed by the DataSource itself, so duplicate detection relies on that
		// class's equals and hashCode.
		KPIProcessor kpiProcessor = (KPIProcessor) this.kpiProcessors.get(dataSource);

		if (kpiProcessor == null) {
			
			// A builder failure propagates before the put, so a data source is never recorded
			// without a processor.
			kpiProcessor = this.createKPIProcessor(dataSource);
			this.kpiProcessors.put(dataSource, kpiProcessor);
			return kpiProcessor;
		} else {
			// A second registration of the same source is refused rather than replacing the
			// running processor.
			throw new KPIProcessorException(dataSource + " dataSource already configured");
		}
	}

	/**
	 * Build new {@link KPIProcessor} from the data source.
	 * 
	 * @param dataSource
	 *            The data source to create.
	 * 
	 * @return The associated KPIProcessor.
	 */
	protected KPIProcessor createKPIProcessor(DataSource dataSource) {

		// The constructor already rejects a null builder, so this only trips if a subclass
		// bypasses it.
		if (this.kpiProcessorBuilder == null) {
			throw new IllegalStateException("kpiProcessorBuilder never set");
		}
		return this.kpiProcessorBuilder.buildKPIProcessor(dataSource, this.components);
	}

	/**
	 * @return The DataSourceType managed by this DataSourceManager.
	 */
	public DataSourceType getDataSourceType() {
		return this.dataSourceType;
	}

	/**
	 * @return The number of KPIProcessors managed by this instance.
	 */
	public int getNumberProcessors() {
		return this.kpiProcessors.size();
	}

	/**
	 * Starts each processor in HashMap order; no start order between data sources is guaranteed.
	 */
	public void start() {
		Iterator iter = kpiProcessors.values().iterator();
		for (;iter.hasNext();) {
			KPIProcessor kpiProcessor = (KPIProcessor)iter.next();
			kpiProcessor.start();
		}
	}
	
	/**
	 * Each KPIProcessor.stop ignores repeat calls, so calling this twice is harmless.
	 */
	public void stop() {
		Iterator iter = kpiProcessors.values().iterator();
		for (;iter.hasNext();) {
			KPIProcessor kpiProcessor = (KPIProcessor)iter.next();
			kpiProcessor.stop();
		}
	}
}
