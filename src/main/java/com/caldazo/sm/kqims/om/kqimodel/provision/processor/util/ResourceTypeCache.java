package com.caldazo.sm.kqims.om.kqimodel.provision.processor.util;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.query.QueryForAllTypes;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class to cache the resource types defined in the resource manager,
 * indexed by name and by entity key.
 */
public final class ResourceTypeCache {

    /**
     * Keyed by the resource type's user label; a later type with the same label replaces the
     * earlier one.
     */
    private Map nameMappings = null;

    /**
     * Keyed by entity key; it holds the same values as nameMappings.
     */
    private Map keyMappings = null;

    /**
     * Lazily created in getInstance without synchronization, so two threads calling it at once can
     * each build an instance.
     */
    private static ResourceTypeCache instance = null;
    private CTLogger log = LoggingManager.getLogger(ResourceTypeCache.class);

    /**
     * private constructor to implement Singleton pattern
     */
    private ResourceTypeCache() {
        nameMappings = new HashMap();
        keyMappings = new HashMap();
    }

    /**
     * return the unique instance of the cache
     * 
     * @return the unique instance of the cache (singleton pattern)
     */
    public static final ResourceTypeCache getInstance() {
        if (instance == null)
            instance = new ResourceTypeCache();

        return instance;
    }

    /**
     * (Re)load the resource type cache from the resource type management session
     * 
     * @throws Exception
     *             something went wrong loading the types
     */
    public synchronized void load() throws Exception {

        // Both maps are emptied first, so if loading fails partway the cache stays partly filled
        // or empty.
        clear();

        // Look up the resource management session
        //
        SessionLocator locator = SessionLocatorImpl.getSessionLocator();
        // Looks up the resource type management session under the "default" name; a failed lookup
        // propagates to the caller.
        RTManagementSession session = (RTManagementSession) locator.lookupSession("RESOURCETYPE",
                "Management", "default");

        QueryForAllTypes query = new QueryForAllTypes();
        EntityValueIterator iterator = null;

        try {
            iterator = session.queryEntityValues(query, null);
            // Reads in batches of 50 until an empty batch comes back; an empty result set leaves
            // the cache empty.
            for (EntityValue[] entityvalues = iterator.getNext(50);
                    entityvalues.length > 0; entityvalues = iterator.getNext(50)) {
                for (int i = 0; i < entityvalues.length; i++) {
                    // Every returned value is assumed to be a ResourceTypeValue.
                    ResourceTypeValue rt = (ResourceTypeValue) entityvalues[i];

                    nameMappings.put(rt.getUserLabel(), rt);
                    keyMappings.put(rt.getEntityKey(), rt);
                }
            }
        } catch (OMIllegalStateException oms) {
            log.error(oms);
            // Both OM exceptions are logged and then wrapped in a plain Exception, so callers see
            // one exception type.
            throw new Exception(oms);
        } catch (OMIllegalArgumentException oma) {
            log.error(oma);
            throw new Exception(oma);
        } finally {

            // The iterator is always released, even after a failure; a release error is only
            // logged, so it never hides the original exception.
            if (iterator != null) {
                try {
                    iterator.release();
                } catch (RemoteException e) {
                    log.error(e);
                }
            }
        }
    }

    /**
     * clear the cache. Usually called from load()
     */
    public synchronized void clear() {
        nameMappings.clear();
        keyMappings.clear();
    }

    /**
     * Looks up a resource type from the cache by name.
     * 
     * @param resourceName
     *            the resourcetype name
     * @return the hit or null if not found
     * @throws Exception
     */
    public synchronized ResourceTypeValue lookupResourceType(String resourceName) throws Exception {
        // Returns null for an unknown name, and also for every name until load() has run.
        return (ResourceTypeValue) nameMappings.get(resourceName);
    }

    /**
     * Looks up a resource type from the cache by key.
     * 
     * @param resourceKey
     *            resource type key
     * @return the hit or null if not found
     * @throws Exception
     */
    public synchronized ResourceTypeValue lookupResourceType(EntityKey resourceKey) throws Exception {
        // Returns null for an unknown key, and also before load() has run.
        return (ResourceTypeValue) keyMappings.get(resourceKey);
    }

}
