package com.caldazo.sm.adapter.usecases.a4;

import com.caldazo.sm.mediation.spi.bootstrap.GenericAdapterInstantiationHelper;

/**
 * The implementation to instantiate the mediation components.
 */
public class AdapterA4 extends GenericAdapterInstantiationHelper {
    /**
     * Constructor.
     * Call the super constructor with the logical name of this data source.
     * Install a new datasource builder.
     */
    public AdapterA4() {
	// Same logical data source name as the other adapters; the A4 builder adds time slicing to the
	// collector.
	super("DataSourceTypeA", new A4DataSourceBuilder());
    }
}
