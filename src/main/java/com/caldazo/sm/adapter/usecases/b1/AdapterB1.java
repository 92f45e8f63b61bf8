/*
 * Registers a "DataSourceTypeA" adapter whose parsed resources are filtered by B1Builder.
 */
package com.caldazo.sm.adapter.usecases.b1;

import com.caldazo.sm.mediation.spi.bootstrap.GenericAdapterInstantiationHelper;

public class AdapterB1 extends GenericAdapterInstantiationHelper {

    public AdapterB1() {
        super("DataSourceTypeA", new B1Builder());
    }

}
