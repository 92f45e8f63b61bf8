package com.caldazo.sm.adapter.usecases.a;

import com.caldazo.sm.mediation.spi.bootstrap.GenericAdapterInstantiationHelper;

/**
 * This is the simplest example.  A
 * class extending {@link GenericAdapterInstantiationHelper}
 * that only names the logical data source.
 */
public class AdapterA extends GenericAdapterInstantiationHelper {
    /**
     * Constructor.
     * Passes the name of the logical data source to the
     * parent constructor.
     */
    public AdapterA() {
	// With no builder passed, the parent chooses how the adapter is assembled for this logical
	// data source.
	super("DataSourceTypeA");
    }
}
