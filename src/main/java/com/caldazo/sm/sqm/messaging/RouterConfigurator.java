package com.caldazo.sm.sqm.messaging;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.shared.interfaces.datasource.DataSource;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceLookup;
import com.caldazo.sm.shared.interfaces.datasource.DataSourceType;
import com.caldazo.sm.shared.interfaces.kpi.KPIClassLookup;
import com.caldazo.sm.sqm.shared.component.KPISubscriberRegistration;
import com.caldazo.sm.sqm.shared.component.LookupBroker;
import com.caldazo.sm.sqm.shared.component.PublisherAccess;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Configures the message routing.
 */
public class RouterConfigurator {

    protected CTLogger category = null;

    /**
     * Create a router configurator.
     * Get the subscription mechanisms from the {@link ComponentManager} and 
     * create and register all message routers.
     * @param publishers The publisher access to pass to message routers.
     */
    public RouterConfigurator(PublisherAccess publishers) {
        category = LoggingManager.getLogger(getClass());
        ComponentManager componentManager = ComponentManager.getInstance();
        // All three components must already be registered with the component manager; a missing
        // one makes a later call here throw.
        LookupBroker lookupBroker = (LookupBroker) componentManager.getImplementation(lookupBrokerClass == null ? (lookupBrokerClass = loadClass("com.caldazo.sm.sqm.shared.component.LookupBroker")) : lookupBrokerClass);
        KPISubscriberRegistration kpiSubscriberRegistration = (KPISubscriberRegistration) componentManager.getImplementation(kpiSubscriberRegistrationClass == null ? (kpiSubscriberRegistrationClass = loadClass("com.caldazo.sm.sqm.shared.component.KPISubscriberRegistration")) : kpiSubscriberRegistrationClass);
        KPIClassLookup kpiClassLookup = (KPIClassLookup) componentManager.getImplementation(kpiClassLookupClass == null ? (kpiClassLookupClass = loadClass("com.caldazo.sm.shared.interfaces.kpi.KPIClassLookup")) : kpiClassLookupClass);
        
        // obtain all data sources
        DataSourceLookup dataSourceLookup = lookupBroker.getDataSourceLookup();
        // Routers are created once for the data sources present now; data sources added later get
        // no router.
        Set dataSources = dataSourceLookup.getDataSources();
        Iterator iter = dataSources.iterator();
        // for each data source, get the relevant KPI classes
        // create a message router and register it as a subscriber to the data source
        while (iter.hasNext()) {
            DataSource dataSource = (DataSource) iter.next();
            DataSourceType dataSourceType = dataSource.getDataSourceType();
            // get the KPI classes
            Collection kpiClasses = kpiClassLookup.getKPIClasses(dataSourceType);
            // One router per data source, all sharing the same publisher access.
            MessageRouter messageRouter = new MessageRouter(publishers, kpiClasses);
            kpiSubscriberRegistration.register(dataSource, messageRouter);
        }
        
    }

    /**
     * Holds a reference to the class constant, resolved lazily.
     */
    static Class lookupBrokerClass;
    
    /**
     * Holds a reference to the class constant, resolved lazily.
     */
    static Class kpiSubscriberRegistrationClass;
    
    /**
     * Holds a reference to the class constant, resolved lazily.
     */
    static Class kpiClassLookupClass;
    
    /** 
     * Load the class represented by the argument className.
     * Used to lazily initialize class constants.
     *
     * @param className     The name of the class we must load.
     *
     * @return Class    a class object.
     */ 
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) 
                    new NoClassDefFoundError().initCause(e);
        }
    }
}
