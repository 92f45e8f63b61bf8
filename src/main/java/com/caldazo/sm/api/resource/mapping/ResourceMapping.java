package com.caldazo.sm.api.resource.mapping;

import com.caldazo.sm.api.mapping.DataMap;

/**
 * A resource mapping: a {@link DataMap} of resource aliases for resource types and a data source.
 */
public interface ResourceMapping extends DataMap {

    /**
     * @return the data source of the aliases, or null for all
     */
    String getDataSource();

    /**
     * @return 0 (no discovery) or 1 (the resources of unmapped aliases are created)
     */
    int getDiscoveryPolicy();
}
