package com.caldazo.sm.mediation.simple.spi;

import com.caldazo.sm.mediation.spi.ConfigurationItem;
import com.caldazo.sm.mediation.spi.publisher.PublisherAccess;

/**
 * 
 * This interface is used by the framework bootstrapping to pass 
 * configuration and framework services to collector modules.
 * 
 *
 */

public interface FWBootstrapped {

    /**
     * Called by the framework before the module is started.
     */
    public void setCollectorConfig(ConfigurationItem cfg);

    public void setDataSourceConfig(ConfigurationItem cfg);

    public void setPublisherAccess(PublisherAccess publisherAccess);
}
