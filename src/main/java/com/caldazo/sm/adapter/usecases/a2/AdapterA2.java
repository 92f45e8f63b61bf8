package com.caldazo.sm.adapter.usecases.a2;

import com.caldazo.sm.mediation.spi.bootstrap.GenericAdapterInstantiationHelper;

/**
 * A bespoke object to build the
 * adapter.  This allows the adapter
 * to change behaviour by switching
 * builders, or creating a whole new one.
 */
public class AdapterA2 extends GenericAdapterInstantiationHelper {
    /**
     * Constructor.
     * Tell the base class which adapter
     * we are and new it up with the builder for it.
     */
    public AdapterA2() {
	// Same logical data source name as the other adapters; the A2 builder supplies the fixed-width
	// parser.
	super("DataSourceTypeA", new A2Builder());
    }
}
