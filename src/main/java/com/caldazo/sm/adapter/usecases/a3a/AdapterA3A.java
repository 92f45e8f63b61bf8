package com.caldazo.sm.adapter.usecases.a3a;

import com.caldazo.sm.mediation.spi.bootstrap.GenericAdapterInstantiationHelper;

/**
 * A bespoke object to build the
 * adapter.  This allows the adapter
 * to change behaviour by switching
 * builders, or creating a whole new one.
 */
public class AdapterA3A extends GenericAdapterInstantiationHelper {
    /**
     * Constructor.
     * Tell the base class which adapter
     * we are and new it up with the builder for it.
     */
    public AdapterA3A() {
	// Same logical data source name as the other adapters; the A3A builder substitutes the custom
	// preprocessor.
	super("DataSourceTypeA", new A3ABuilder());
    }
}
