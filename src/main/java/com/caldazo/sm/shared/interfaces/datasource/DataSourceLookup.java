package com.caldazo.sm.shared.interfaces.datasource;

import java.util.Set;

/**
 * Interface which defines a DataSourceLookup which can be used to retrieve DataSources
 */
public interface DataSourceLookup
{
    /**
     * Retrieves a DataSources from the lookup
     *
     * @param name Name of the DataSource to retreive
     * @return The DataSource, iff it could be located, null otherwise
     */
    public DataSource getDataSource(String name);


    /**
     * Returns a set of all the DataSource which belong to the given type
     *
     * @param type The type of the DataSources to locate
     * @return Set of all the DataSource for the given type
     */
    public Set getDataSources(DataSourceType type);


    /**
     * Returns a set of all the DataSource in the lookup
     *
     * @return Set of all the DataSource in the lookup
     */
    public Set getDataSources();

}
