package com.caldazo.sm.combiner.datasource;

import com.caldazo.sm.shared.interfaces.datasource.DataSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stores the collection of DataSource.
 */
public class DataSources
{
    private final Map dataSources = new HashMap();
    
    /**
     * Add a dataSource to the collection.
     * 
     * @param dataSource
     * @throws Exception
     */
    public void addDataSource( DataSource dataSource )
    throws Exception
    {
        // Null is rejected up front so that getName is never called on null.
        if ( dataSource == null )
            throw new IllegalArgumentException( "dataSource is null" );
        
        String name = dataSource.getName();
        // Names are unique across all types, not only within one type; a duplicate throws and is
        // not stored.
        if ( dataSources.containsKey( name ) )
            throw new Exception( "Duplicate dataSource name \"" + name + "\"" );
        
        dataSources.put( name, dataSource );
    }
    
    /**
     * @param name
     * @return the DataSource with the given name; null if non-existent.
     */
    public DataSource getDataSource( String name )
    {
        return (DataSource)dataSources.get( name );
    }
    
    /**
     * @return the collection of all DataSources.
     */
    public Set getAll()
    {
        // This returns a fresh copy of the values on each call.
        return new HashSet( dataSources.values() );
    }
}
