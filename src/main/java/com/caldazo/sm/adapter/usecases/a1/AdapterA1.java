package com.caldazo.sm.adapter.usecases.a1;

import com.caldazo.sm.mediation.spi.bootstrap.GenericAdapterInstantiationHelper;

/**
 * Builds the adapter using a specialized
 * {@link A1Builder} helper class.
 */
public class AdapterA1 extends GenericAdapterInstantiationHelper {
    /**
     * Constructor.  The logical name of the data source
     * is the argument.
     */
    public AdapterA1() {
	// Same logical data source name as the other adapters; only the builder differs.
	super("DataSourceTypeA", new A1Builder());
    }
}
