package com.caldazo.sm.combiner.datasource;

import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stores the collection of DataSourceType.
 */
public class DataSourceTypes
{
    private final Map dataSourceTypes = new HashMap();
    
    /**
     * Add a dataSourceType to the collection.
     * 
     * @param dataSourceType
     * @throws Exception
     */
    public void addDataSourceType( DataSourceType dataSourceType )
    throws Exception
    {
        // Null is rejected before getName is called, so no null name can be used as a key from
        // this path.
        if ( dataSourceType == null )
            throw new IllegalArgumentException( "dataSourceType is null" );
        
        String name = dataSourceType.getName();
        // Names must be unique; a second type with the same name throws a plain Exception and is
        // not stored.
        if ( dataSourceTypes.containsKey( name ) )
            throw new Exception( "Duplicate dataSourceType name \"" + name + "\"" );
        
        dataSourceTypes.put( name, dataSourceType );
    }
    
    /**
     * @param name
     * @return the DataSourceType with the given name; null if non-existent.
     */
    public DataSourceType getDataSourceType( String name )
    {
        return (DataSourceType)dataSourceTypes.get( name );
    }
    
    /**
     * @return the collection of all DataSourceTypes.
     */
    public Set getAll()
    {
        // This returns a copy, so changes to it do not affect the stored types.
        return new HashSet( dataSourceTypes.values() );
    }
}
