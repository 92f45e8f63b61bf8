/*
 * Declares a factory, implemented by the adapter, that builds a DataSource from one
 * MediationComponents configuration plus publisher access rather than separate collector and data
 * source items.
 */
package com.caldazo.sm.mediation.simple.spi;

import com.caldazo.sm.mediation.spi.MediationComponents;
import com.caldazo.sm.mediation.spi.bootstrap.AdapterInstantiationHelper;
import com.caldazo.sm.mediation.spi.bootstrap.DataSource;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;

/**
 * This interface exposes methods for service instantiation.
 */
public interface AdapterBootstrapCompat extends AdapterInstantiationHelper{
    DataSource buildDataSource(MediationComponents opsConfig, PublisherAccess publisherAccess);
}
