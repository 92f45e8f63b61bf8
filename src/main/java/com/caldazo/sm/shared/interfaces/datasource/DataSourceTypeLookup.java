package com.caldazo.sm.shared.interfaces.datasource;

import java.util.Set;

/**
 * Interface which defines a DataSourceTypeLookup which can be used to retrieve DataSourceTypes
 */
public interface DataSourceTypeLookup
{
    
    /**
     * Returns an DataSourceType based on the name of the DataSourceType
     *
     * @param name Name of the DataSourceType to retreive
     * @return The DataSourceType, iff it could be located, null otherwise
     */
    public DataSourceType getDataSourceType(String name);

    
    /**
     * Returns a set of all the DataSourceTypes in the lookup
     *
     * @return Set of all the DataSourceTypes in the lookup
     */
    public Set getDataSourceTypes();

}
