/*
 * Provides the process's single data source type and its known data sources through lookup objects
 * registered in ComponentManager. Constructing an instance registers it as the LookupBroker and
 * builds the type from the given name and the window size in the data source type configuration.
 * It then registers the DataSourceLookup. The data source map is static and filled by callers, so
 * the lookup sees entries added after construction.
 */
package com.caldazo.sm.sqm.framework;

import com.caldazo.component.ComponentManager;
import com.caldazo.sm.mediation.component.FreebieMediationComponents;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceLookup;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceTypeLookup;
import com.caldazo.sm.sqm.shared.component.LookupBroker;
import com.caldazo.sm.sqm.util.DataSourceTypeDetails;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LookupBrokerImpl implements LookupBroker {

    /**
     * Static and shared by every instance; the lookups here read only dataSources.
     */
    public static final Map dataSourceTypes = new HashMap();
    public static final Map dataSources = new HashMap();
    
    /**
     * Static, so each new instance replaces the type that every earlier instance's type lookup
     * returns.
     */
    static DataSourceTypeDetails dataSourceType;
    public DataSourceTypeLookup dstLookup = null;
    public DataSourceLookup dsLookup = null;
    
    static Class lookupBrokerClass;
    static Class dataSourceLookupClass;

    public LookupBrokerImpl(String dsTypeName, String[] args) {
        ComponentManager componentManager = ComponentManager.getInstance();

        FreebieMediationComponents components = new FreebieMediationComponents(args);
        
        componentManager.register(lookupBrokerClass == null ? (lookupBrokerClass = LookupBrokerImpl.classForName("com.caldazo.sm.sqm.shared.component.LookupBroker")) : lookupBrokerClass, this);

        // batch size is the window size of the data source type configuration
        long batchSize = components.getConfigurationItems().getDataSourceTypeConfiguration().getWindowSize();

        // A null or empty type name throws Error instead of building a type.
        if( !(dsTypeName == null || dsTypeName.equalsIgnoreCase(""))) {
            dataSourceType = new DataSourceTypeDetails(dsTypeName, batchSize);
        }
        else {
            throw new Error("DataSourceType undefined");
        }
        
        dstLookup = new DataSourceTypeLookup() {
            // The name is not consulted: the single configured type is returned for any name.
            public DataSourceType getDataSourceType(String name) {
                return dataSourceType;
            }
            public Set getDataSourceTypes() {
                HashSet dataSourceTypes = new HashSet();
                dataSourceTypes.add(dataSourceType);
                return dataSourceTypes;
            }
        };
        
        dsLookup = new DataSourceLookup() {
            public DataSource getDataSource(String name) {
                return (DataSource)dataSources.get(name);
            }
            public Set getDataSources(DataSourceType dataSourceType) {
                // Both set methods return a fresh copy of all registered data sources, so callers
                // may change the set without changing the map.
                return new HashSet(dataSources.values());
            }
            public Set getDataSources() {
                return new HashSet(dataSources.values());
            }
        };
        
        componentManager.register(dataSourceLookupClass == null ? (dataSourceLookupClass = LookupBrokerImpl.classForName("com.caldazo.sm.shared.interfaces.datasource.DataSourceLookup")) : dataSourceLookupClass, dsLookup);
    }

    public DataSourceTypeLookup getDataSourceTypeLookup() {
        return dstLookup;
    }
    
    public DataSourceLookup getDataSourceLookup() {
        return dsLookup;
    }
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
