package com.caldazo.sm.combiner.datasource;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;

/**
 * Help Creating DataSource instances.
 */
public interface DataSourceFactory
{
    /**
     * Builds a DataSource from its name, owning type and lag time.
     */
    public DataSource createDataSource(String name,
                                       DataSourceType dataSourceType,
                                       long lagTime ) ;
    
}
