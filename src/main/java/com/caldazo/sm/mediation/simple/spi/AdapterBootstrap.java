package com.caldazo.sm.mediation.simple.spi;

import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.bootstrap.AdapterInstantiationHelper;
import com.caldazo.sm.mediation.spi.bootstrap.DataSource;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;

/**
 * 
 * This interface exposes methods for service instantiation.
 * It is implemented by the adapter.
 *  
 *
 */
public interface AdapterBootstrap extends AdapterInstantiationHelper{
    /**
     * Builds the data source for one collector from its collector and data source configuration;
     * the publisher access is handed through for publishing results.
     */
    DataSource buildDataSource(ConfigurationItem collectorConfig, ConfigurationItem dataSourceConfig, PublisherAccess publisherAccess);
}
