package com.caldazo.sqm.data.type.service.spi.transfer;

import com.caldazo.service.spi.transfer.EntityValue;

/**
 * A data source type: the kind of source (adapter) data of a resource comes from.
 */
public interface DataSourceType extends EntityValue
{
    public String getName();
}
