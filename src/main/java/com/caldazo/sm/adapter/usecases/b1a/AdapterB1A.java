/*
 * Registers a "DataSourceTypeA" adapter whose parsers are chosen per query by B1ABuilder.
 */
package com.caldazo.sm.adapter.usecases.b1a;

import com.caldazo.sm.mediation.spi.bootstrap.GenericAdapterInstantiationHelper;

public class AdapterB1A extends GenericAdapterInstantiationHelper {

    public AdapterB1A() {
        super("DataSourceTypeA", new B1ABuilder());
    }

}
