/*
 * Implements both data source lookup interfaces and publishes itself to the ComponentManager under
 * each when constructed. Data sources are indexed twice: once by unique name in a DataSources
 * store and once per DataSourceType in a map of hash sets. Types live in a DataSourceTypes store
 * that rejects duplicate names. Provisioning code fills it through addDataSourceType and
 * addDataSource. Readers receive copies of the sets.
 */
package com.caldazo.sm.combiner.datasource;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceLookup;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceTypeLookup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class effectively provides the DataSource API.
 */
public class DataSourceManager implements DataSourceLookup, DataSourceTypeLookup
{
    /**
     * Keyed by type name; a second type with the same name makes addDataSourceType throw.
     */
    private final DataSourceTypes dataSourceTypes;
    
    /**
     * The DataSources of each type.
     */
    private final Map dataSourcesByType = new HashMap();
    
    /**
     * All DataSources looked up by name.
     */
    private final DataSources allDataSources = new DataSources();
    
    public DataSourceManager() 
    {
    	dataSourceTypes = new DataSourceTypes();
    	
        // export interfaces to the Component Manager
        ComponentManager componentManager = ComponentManager.getInstance();
    	// Other components obtain this instance through the ComponentManager by interface class,
    	// not by direct reference.
    	componentManager.register(DataSourceLookup.class, this);
        componentManager.register(DataSourceTypeLookup.class, this);        
    }

    /**
     * Utility method to add a DataSource so it can be retrieved via <code>getDataSource()</code>.
     * 
     * @throws Exception
     */
    public void addDataSource( DataSource dataSource )
    throws Exception
    {
        // The name index is updated first, so a duplicate name throws here and the per-type set is
        // left unchanged.
        allDataSources.addDataSource( dataSource );

        DataSourceType dataSourceType = dataSource.getDataSourceType();
        Set dataSources = getDataSourcesByType( dataSourceType );
        
        // A HashSet, so an equal DataSource already present for this type is not added twice.
        dataSources.add( dataSource );
    }

    /**
     * Utility method to Add a DataSourceType so it can be retrieved via <code>getDataSourceType()</code>.
     * 
     * @throws Exception
     */
    public void addDataSourceType( DataSourceType dataSourceType )
    throws Exception
    {
        dataSourceTypes.addDataSourceType( dataSourceType );
    }

    /**
     * Creates and stores an empty set on first use, so even a read for an unknown type leaves an
     * empty entry in the map.
     */
    private Set getDataSourcesByType( DataSourceType dataSourceType )
    {
        Set dataSources = (Set)dataSourcesByType.get( dataSourceType );
        
        if ( dataSources == null )
        {
            dataSources = new HashSet();
            dataSourcesByType.put( dataSourceType, dataSources );
        }
        
        return dataSources;
    }
    
    /**
     * @see com.caldazo.sm.shared.interfaces.datasource.DataSourceLookup#getDataSources(DataSourceType)
     */
    public Set getDataSources( DataSourceType dataSourceType )
    {
        // Returns a copy, so callers cannot change the per-type index; an unknown type yields an
        // empty set.
        return new HashSet( getDataSourcesByType( dataSourceType ) );
    }
    
    /**
     * @see com.caldazo.sm.shared.interfaces.datasource.DataSourceLookup#getDataSource(String)
     */
    public DataSource getDataSource( String name )
    {
        // Returns null when no data source has that name.
        return allDataSources.getDataSource( name );
    }
    
    /**
     * @see com.caldazo.sm.shared.interfaces.datasource.DataSourceTypeLookup#getDataSourceType(String)
     */
    public DataSourceType getDataSourceType( String name )
    {
        return dataSourceTypes.getDataSourceType( name );
    }
    
    /**
     * @see com.caldazo.sm.shared.interfaces.datasource.DataSourceTypeLookup#getDataSourceTypes()
     */
    public Set getDataSourceTypes()
    {
        // A fresh set on each call; changing it does not affect the stored types.
        return new HashSet( dataSourceTypes.getAll() );
    }
    
    /**
     * {@inheritDoc}
     */
    public Set getDataSources()
    {
        // DataSources.getAll already builds a new set, so callers get their own copy.
        return allDataSources.getAll();
    }
}
