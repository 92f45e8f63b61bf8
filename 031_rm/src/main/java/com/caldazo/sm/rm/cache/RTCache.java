package com.caldazo.sm.rm.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * Provides the singleton cache for resource type data.
 * 
 * <p>
 * The cache will request a list of resource types from the Resource Management
 * component and then will subscribe for events on the ResourceType component
 * in order to be notified when changes occur.
 * </p>
 * <p>
 * The cache will be populated on demand, so any resource types requested that
 * are not currently in the cache will be loaded.
 * </p>
 */
public final class RTCache
{
    private final RTCacheImpl impl;
    
    private static RTCache instance;
    
    /**
     * Initialize the cache - required at startup.
     * @throws OMException If the cache fails to initialize.
     */
    public static void init()
    throws OMException
    {
        // Until init() has run, getInstance() returns null, so callers must not touch the cache
        // before startup has called it.
        if (instance == null)
        {
            instance = new RTCache();
        }
        else
        {
            // A second init() first removes the old implementation's event subscriptions, so the
            // replaced cache stops receiving events before a new one subscribes and reloads.
            instance.getImplementation().shutdown();
            
            instance = new RTCache();
        }
    }
    
    /** @return The singleton instance of the cache. */
    public static RTCache getInstance()
    {
        // Not synchronized with init(); a caller racing a re-init may get the old instance, whose
        // subscriptions are already gone.
        return instance;
    }
    
    /** Creates a cache backed by a new implementation. */
    public RTCache()
    throws OMException
    {
        // The constructor looks up the event session, subscribes and loads every resource type, so
        // it can throw if the Resource Management component is unreachable.
        this.impl = new RTCacheImpl();
    }
    
    /** @return The implementation */
    public RTCacheImpl getImplementation()
    {
        return this.impl;
    }
    
    /**
     * Get a resource type object from the cache.
     * @param key The resource type key.
     * @return The CachedResourceType or null if not found.
     */
    public CachedResourceType getResourceType(EntityKey key)
    {
        return this.impl.getResourceType(key);
    }
    
    /**
     * Get a resource type object from the cache.
     * @param name The resource type name.
     * @return The CachedResourceType or null if not found.
     */
    public CachedResourceType getResourceType(String name)
    {
        return this.impl.getResourceType(name);
    }
    
    
public CachedResourceType getResourceTypeById(String resourceTypeId){
	return this.impl.getResourceTypeById(resourceTypeId);
}  

    /**
     * Get a rollup level from the cache or look it up if it is not already loaded.
     *
     * @param id The id of the rollup level.
     * @return The RollupLevel or null if not found.
     */
    public RollupLevel getRollupLevel(Integer id) 
    {
        return this.impl.getRollupLevel(id);
    }

    /**
     * Return an array of all resource type names in the cache.
     * @return an array of all resource type names in the cache.
     */
    public synchronized String[] getTypeNames()
    {
        return this.impl.getTypeNames();
    }
    
}
