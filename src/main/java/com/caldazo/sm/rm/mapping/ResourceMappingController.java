/*
 * Singleton that builds and serves the resource mappings of this process. initialise reads the
 * mapping ids and a thread count from ResourceMappingBundle, creates one ResourceMappingImpl per
 * id, and initialises each mapping, either inline or through a thread pool. It then indexes the
 * mappings under every resource type they declare and counts how many initialised successfully.
 * The lookup methods read that type index under this object's monitor, and they return null or
 * false until at least one mapping is active. initialise must therefore run before any lookup
 * gives results.
 */
package com.caldazo.sm.rm.mapping;

import com.caldazo.concurrent.GenericConsumerPool;
import com.caldazo.concurrent.ManagedThreadPool;
import com.caldazo.concurrent.PoolableConsumer;
import com.caldazo.config.ConfigurationException;
import com.caldazo.config.ConfigurationManagerFactory;
import com.caldazo.config.spi.ConfigurationManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.api.resource.mapping.ResourceMapping;
import com.caldazo.sm.api.resource.mapping.ResourceMappingResolver;
import com.caldazo.util.FastTokenizer;
import com.caldazo.util.ProcessSystemParameters;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton controller of the resource mappings.
 * Obtain the instance through the static getInstance method and call initialise
 * to create and initialise the configured resource mappings.
 *
 */
public final class ResourceMappingController implements ResourceMappingResolver {
    
    private static final int    INITIAL_NUMBER_RESOURCE_MGR = 10;
    private static ResourceMappingController instance       = new ResourceMappingController();
    
    // Start of the non static class members
    private ConfigurationManager manager;
    private final CTLogger category = LoggingManager.getLogger(this.getClass());
    private ResourceMappingBundle properties = null;
    
    /**
     * Mapping id to mapping. Each id appears once, so a duplicate id in the configuration replaces
     * the earlier instance.
     */
    private final Map<String, ResourceMappingImpl>  resourceManagers        =
        new HashMap<String, ResourceMappingImpl>(INITIAL_NUMBER_RESOURCE_MGR);
    /**
     * Resource type to the mappings that declare it, in the order they were indexed. The arrays
     * are replaced on growth rather than changed in place, so a reader holding an older array
     * keeps a consistent view.
     */
    private final Map<String, ResourceMapping[]>    resourceManagersByType  =
        new HashMap<String, ResourceMapping[]>(INITIAL_NUMBER_RESOURCE_MGR);
    private String hostId;
    private String name;
    private int nbActiveMappings                                    = 0;
    private int nbInactiveMappings                                  = 0;
    
    private ManagedThreadPool bulkActionsThreadPool                 = null;
    private GenericConsumerPool bulkActionsConsumerPool             = null;
    /**
     * Values of one or less select sequential initialisation. Only values above one create the
     * thread pool.
     */
    private int nbBulkActionsThreads;
    
    @Override
    public final String toString() { return name; }
    
    public final int getNbActiveMappings()   { return nbActiveMappings; }
    
    public final int getNbInactiveMappings() { return nbInactiveMappings; }
    
    public final void initialise() throws com.caldazo.config.ConfigurationException {
        
        try {
            // The process name identifies this controller, both in its name and in the error
            // messages.
            hostId = (new ProcessSystemParameters()).getProcessName();
        }
        catch (java.lang.Exception exception) {
            category.error(exception);
            throw new com.caldazo.config.ConfigurationException(exception.getMessage());
        }
        
        name = "ResourceMappingController_" + hostId;
        
        // An empty or missing process name aborts initialisation. The name built above is already
        // set by this point.
        if ("".equals(hostId) || hostId == null) {
            throw new com.caldazo.config.ConfigurationException(
                    "Unable to initialise the resource controller with no process identifier: "
            );
        }
        
        
        manager = ConfigurationManagerFactory.getInstance();
        properties = ResourceMappingBundle.getResourceMappingBundle();
        
        // Without the bundle, initialisation ends quietly with no mappings and both counters at
        // zero, so every lookup returns null or false.
        if (properties == null) {
            Object [] params = { hostId };
            category.trace(3, params);
            return;
        }
        String managerIds =
            properties.loadString("com.caldazo.resource.managers");
        if (managerIds == null)
            throw new com.caldazo.config.ConfigurationException("com.caldazo.resource.managers is not defined for " + hostId);
        
        String nbThreads =
                    properties.loadString("com.caldazo.resource.managers.action.threads");
        // A missing, empty or unparseable thread count falls back to 1. For example, "4" gives
        // four pool threads, while "abc" logs the parse error and runs sequentially.
        if (nbThreads != null && nbThreads.length() != 0) {
            try {
                nbBulkActionsThreads = Integer.parseInt(nbThreads);
            }
            catch (NumberFormatException exception) {
                category.error(exception);
                nbBulkActionsThreads = 1;
            }
        }
        else { nbBulkActionsThreads = 1; }

        if (category.isDebug2On()) {
            category.debug2(name + " is using " + nbBulkActionsThreads +
                    " threads to perform bulk actions.");
        }
        // The pool must exist before initialiseResourceMappings, because the parallel path hands
        // its tasks to bulkActionsConsumerPool.
        setupManagersBulkActionsThreadPool();
        
        // Ids are separated by spaces in the property value.
        List<String> keys = (new FastTokenizer(" ")).parse(managerIds);
        
        if (category.isDebug1On())
            category.debug1(name + " has the following custom resource mappings: " + keys);
        initialiseResourceMappings(keys);
        if (category.isDebug1On())
            category.debug1(name + ": custom resource mappings are initialised.");
    }
    
    public final String[] getResourceManagerIds() {
        return resourceManagers.keySet().toArray(new String[resourceManagers.size()]);
    }
    
    public final String[] getResourceTypeNames() {
        return resourceManagersByType.keySet().toArray(new String[resourceManagersByType.size()]);
    }
    
    /**
     * Looks up the mapping under the lock but re-initialises it outside the lock. Returns false
     * for an unknown id or a null result. Neither the type index nor the active and inactive
     * counters change.
     */
    public final boolean resync(String resourceManagerId) {
        ResourceMappingImpl resMapping  = null;
        synchronized (this) {
            resMapping = resourceManagers.get(resourceManagerId);
        }
        if (resMapping != null) {
            ResourceMappingActionResult result = resMapping.initialise();
            if (result != null) { return result.getResultCode(); }
        }
        return false;
    }
    
    public static ResourceMappingController getInstance() { return instance; }
    
    /**
     * True when any non-null mapping for the type has discovery policy 1.
     */
    public boolean isResourceTypeDiscoverable(String resourceType) {
        if (nbActiveMappings == 0) { return false; }
        if (resourceType == null || resourceType.length() == 0) { return false; }
        
        ResourceMapping[] managers = null;
        synchronized (this) {
            managers = resourceManagersByType.get(resourceType);
        }
        
        if (managers != null) {
            int nbManagers = managers.length;
            for (int i = 0; i < nbManagers; i++) {
                if (managers[i] == null) { continue; }
                if (managers[i].getDiscoveryPolicy() == 1) { return true; }
            }
        }
        return false;
    }
    
    public final boolean hasMappings(String resourceType) {
        if (nbActiveMappings == 0) { return false; }
        if (resourceType == null || resourceType.length() == 0) { return false; }
        
        boolean result = false;
        
        synchronized (this) {
            result = resourceManagersByType.containsKey(resourceType);
        }
        return result;
    }
    
    public final ResourceMapping[] getAllMappings(String resourceType) {
        // Returns the shared index array itself, not a copy.
        if (nbActiveMappings == 0) { return null; }
        if (resourceType == null || resourceType.length() == 0) { return null; }
        
        ResourceMapping[] managers = null;
        synchronized (this) {
            managers = resourceManagersByType.get(resourceType);
        }
        
        return managers;
    }
    
    public final ResourceMapping getMapping(String resourceType, String dataSource) {
        if (nbActiveMappings == 0) { return null; }
        if (resourceType == null || resourceType.length() == 0) { return null; }
        
        ResourceMapping[] managers = null;
        synchronized (this) {
            managers = resourceManagersByType.get(resourceType);
        }
        
        if (managers != null) {
            int nbMgrs = managers.length;
            for (int i = 0; i < nbMgrs; i++) {
                if (managers[i] == null) { continue; }
                // A null or empty data source matches the first non-null mapping for the type.
                // Otherwise the data source names are compared ignoring case.
                if (dataSource == null || dataSource.length() == 0 ||
                   (managers[i].getDataSource()  != null &&
                        dataSource.equalsIgnoreCase(managers[i].getDataSource()))) {
                    return managers[i];
                }
            }
        }
        return null;
    }
    
    public final String getResourceMapping(String resourceType, String resourceAlias,
            String dataSource, int mappingIndex) {
        
        if (nbActiveMappings == 0) { return null; }
        if (resourceType == null || resourceType.length() == 0) { return null; }
        if (resourceAlias == null || resourceAlias.length() == 0) { return null; }
        
        ResourceMapping[] managers = null;
        synchronized (this) {
            managers = resourceManagersByType.get(resourceType);
        }
        
        if (managers != null) {
            int nbManagers = managers.length;
            for (int i = 0; i < nbManagers; i++) {
                // Uses the first mapping whose data source matches, compared as in getMapping, and
                // returns whatever its resolveSingle gives for the alias and index.
                if ((dataSource == null || dataSource.length() == 0) ||
                    (managers[i].getDataSource() != null &&
                        dataSource.equalsIgnoreCase(managers[i].getDataSource()))) {
                    return managers[i].resolveSingle(resourceAlias, mappingIndex);
                }
            }
        }
        
        return null;
    }
    
    /**
     * Calls reload on every registered mapping in map order. The type index and the counters are
     * left as they are.
     */
    public void reloadAllMappings() {
        Collection<ResourceMappingImpl> mappings = resourceManagers.values();
        for (ResourceMappingImpl mapping : mappings) {
            mapping.reload();
        }
    }
    
    /************* Other misc methods ***************/
    /**
     * Creates a mapping for each id, initialises the mappings and indexes
     * them by resource type.
     */
    private void initialiseResourceMappings(List<String> mappingIds) {
        // First create the instances from config
        for (String mappingId : mappingIds) {
            // Empty ids, such as those that consecutive spaces may produce, are skipped.
            if (mappingId.length() == 0) { continue; }
            if (category.isDebug1On()) {
                category.debug1(name + " is creating client mapping for " + mappingId);
            }
            resourceManagers.put(mappingId, new ResourceMappingImpl(mappingId, manager));
        }
        
        int nbMappingsToInitialise = resourceManagers.size();
        Object  [] res = null;
        ResourceMappingActionSync barrier   = null;
        int index = 0;
        
        // In parallel mode the barrier collects one result per mapping in completion order. In
        // sequential mode res is filled in map iteration order. Either way the array has one slot
        // per mapping.
        if (nbBulkActionsThreads > 1) {
            barrier = new ResourceMappingActionSync(nbMappingsToInitialise);
        }
        else {
            res = new Object[nbMappingsToInitialise];
        }
        
        // Initialise the mappings, in parallel when several threads are configured
        PoolableConsumer consumer;

        for (ResourceMappingImpl aMapping : resourceManagers.values()) {
            if (aMapping != null) {
                if (nbBulkActionsThreads > 1) {
                    consumer = new ResourceMappingInitProcessor(aMapping, barrier);
                    if (consumer != null) { consumer.joinPool(bulkActionsConsumerPool); }
                    consumer.requestThread();
                }
                else {
                    res[index++] = aMapping.initialise();
                }
            }
        }
        
        if (nbBulkActionsThreads > 1) {
            category.debug1(name + ": Waiting for initialisation of all resource mappings operation to complete...");
            // Blocks until the barrier has received as many results as there are mappings. With
            // zero mappings it returns at once.
            res = barrier.waitAll();
            if (category.isDebug1On()) {
                category.debug1(name + ": Got all mappings notifications for parallel initialisation");
            }
        }
        for (Map.Entry<String, ResourceMappingImpl> entry : resourceManagers.entrySet()) {
            String mappingId = entry.getKey();
            if (mappingId == null) { continue; }
            ResourceMappingImpl aMapping = entry.getValue();
            if (aMapping == null) { continue; }
            
            String[] resTypeArr = aMapping.getResourceType();
            if (resTypeArr != null && resTypeArr.length > 0) {
                for (String resType : resTypeArr) {
                    ResourceMapping[] resTypeMappings = resourceManagersByType.get(resType);

                    if (resTypeMappings == null) {
                        resTypeMappings = new ResourceMapping[1];
                        resTypeMappings[0] = aMapping;
                    } else if (resTypeMappings[resTypeMappings.length - 1] != aMapping) {
                        ResourceMapping[] newMappings = new ResourceMapping[resTypeMappings.length + 1];
                        System.arraycopy(resTypeMappings, 0, newMappings, 0, resTypeMappings.length);
                        newMappings[resTypeMappings.length] = aMapping;
                        resTypeMappings = newMappings;
                    }

                    resourceManagersByType.put(resType, resTypeMappings);
                }
            }
        }
        
        if (category.isDebug1On()) {
            category.debug1(name + ": Mapping managers initialisation results are :");
        }
        // A null result or a false result code counts as inactive. For example, results {true,
        // false, null} give 1 active and 2 inactive.
        for (int i = 0; i <res.length; i++) {
            if (res[i] != null) {
                if (((ResourceMappingActionResult) res[i]).getResultCode()) {
                    nbActiveMappings++;
                }
                else {
                    nbInactiveMappings++;
                }
            }
            else {
                nbInactiveMappings++;
            }
            if (category.isDebug1On()) {
                category.debug1("\t\t" + res[i]);
            }
        }
    }

    /**
     * Starts the thread pool used for bulk actions when more than one
     * thread is configured.
     */
    private void setupManagersBulkActionsThreadPool() {
        // Pool threads are named after this controller and draw tasks from the shared consumer
        // pool.
        if (nbBulkActionsThreads > 1) {
            bulkActionsConsumerPool = new GenericConsumerPool();
            bulkActionsThreadPool = new ManagedThreadPool(name,
                    bulkActionsConsumerPool, nbBulkActionsThreads, category);
            bulkActionsThreadPool.start();
        }
        else {
            category.trace(0);
        }
    }
}
