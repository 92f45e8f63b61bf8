package com.caldazo.sm.sqm.kpiprocessing;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.mediation.simple.spi.AdapterBootstrapCompat;
import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.bootstrap.AdapterInstantiationHelper;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceTypeLookup;
import com.caldazo.sm.sqm.data.PublisherContextFactory;
import com.caldazo.sm.sqm.persist.KPIPersistenceAccessImpl;
import com.caldazo.sm.sqm.shared.component.LookupBroker;

/**
 * Helper class to manage the creation of a suitably configured
 * {@link KPIProcessor}.
 */
public class KPIProcessorBuilder {

	private final DataSourceType dataSourceType;

	private final AdapterInstantiationHelper helper;

	private final String contextdef;

	private PublisherContextFactory pubCntxtFactory;

	private KPIPersistenceAccessImpl kpiPersistAccessImpl;

	/**
	 * Constructor.
	 * 
	 * @param helper
	 *            The adapter instantiation helper.
	 * 
	 * @param contextdef
	 *            The publisher context definition.
	 * 
	 * @param kpiPersistAccessImpl
	 *            The KPI persistence access.
	 */
	public KPIProcessorBuilder(AdapterInstantiationHelper helper, String contextdef, KPIPersistenceAccessImpl kpiPersistAccessImpl) {
		this.helper = helper;
		this.contextdef = contextdef;
		this.kpiPersistAccessImpl = kpiPersistAccessImpl;

		ComponentManager compMgr = ComponentManager.getInstance();
		// The LookupBroker must already be registered with the ComponentManager before a builder
		// is constructed.
		LookupBroker lookupBroker = (LookupBroker) compMgr.getImplementation(LookupBroker.class);
		DataSourceTypeLookup dataSourceTypeLookup = lookupBroker.getDataSourceTypeLookup();

		// The type is resolved once here; every processor built later must match it.
		this.dataSourceType = dataSourceTypeLookup.getDataSourceType(helper.getDataSourceType());
	}

	/**
	 * Construct and configure a {@link KPIProcessor} for the supplier data
	 * source.
	 * 
	 * @param sqmDataSource
	 *            The data source
	 * 
	 * @param components for mediation framework
	 * 
	 * @return A configured {@link KPIProcessor}.
	 */
	public KPIProcessor buildKPIProcessor(DataSource sqmDataSource, MediationComponents components) {

		// Unlike DataSourceManager this uses equals, so an equal but distinct type instance
		// passes.
		if (!sqmDataSource.getDataSourceType().equals(this.dataSourceType)) {
			throw new IllegalArgumentException("DataSource " + sqmDataSource
					+ " is not of type " + this.dataSourceType);
		}

		KPIProcessor kpiProcessor = new KPIProcessor(sqmDataSource);
		// The factory is overwritten on each build, so getPublisherContextFactory only reflects
		// the most recent processor.
		this.pubCntxtFactory = new PublisherContextFactory(kpiProcessor, this.contextdef, this.kpiPersistAccessImpl, components);
		
		// A fresh mediation data source is built per processor from the shared helper.
		com.caldazo.sm.mediation.spi.bootstrap.DataSource mediationDataSource = this.helper instanceof AdapterBootstrapCompat
				? ((AdapterBootstrapCompat) this.helper).buildDataSource(components, kpiProcessor) : this.helper.buildDataSource(components);
		
		// This wires the batch processor back to the processor as its publisher access; start must
		// not run before it.
		kpiProcessor.setMediationComponents(mediationDataSource);

		return kpiProcessor;
	}

	/**
	 * Returns the {@link PublisherContextFactory} configured for the last
	 * {@link KPIProcessor} returned.
	 * 
	 * @return {@link PublisherContextFactory}.
	 */
	public PublisherContextFactory getPublisherContextFactory() {
		return this.pubCntxtFactory;
	}
}
