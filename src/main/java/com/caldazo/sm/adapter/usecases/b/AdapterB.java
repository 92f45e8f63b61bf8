/*
 * Registers an adapter for data source type "DataSourceTypeA" that uses the default pull data
 * source builder unchanged.
 */
package com.caldazo.sm.adapter.usecases.b;

import com.caldazo.sm.mediation.spi.bootstrap.GenericAdapterInstantiationHelper;
import com.caldazo.sm.mediation.spi.bootstrap.PullDataSourceBuilder;

public class AdapterB extends GenericAdapterInstantiationHelper {

    public AdapterB() {
        super("DataSourceTypeA", new PullDataSourceBuilder());
    }

}
