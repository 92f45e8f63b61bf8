/*
 * Holds one process-wide RTCache whose lookups all delegate to an RTCacheImpl created with it, so
 * building an instance both loads resource types and, unless disabled, subscribes for change
 * events. init must run before getInstance returns anything but null; calling init again shuts
 * down the old implementation's subscriptions before replacing it.
 */
package com.caldazo.sm.rm.cache;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;

/**
 * Singleton class that exposes a read-only cache of resource types that is updated
 * on JMS events.
 * 
 * @see RTCacheImpl
 */
public final class RTCache
{
   /**
    * Created together with each RTCache, so the RTCache constructor can fail with the OMException
    * thrown by the initial load or subscription.
    */
   private final RTCacheImpl impl = new RTCacheImpl();
   
   private static RTCache instance = null;
   
   public static void init()
      throws OMException
   {
      // initialize the cache from the database
      if (instance == null) {
         instance = new RTCache();
      } else {
         // remove existing listener
         instance.getImplementation().shutdown();
         // Shutting down first keeps the discarded cache from still receiving and applying events.
         instance = new RTCache();
      }
   }

   /**
    * Null until init has run.
    */
   public static RTCache getInstance() {
      return instance;
   }
   
   /**
    * constructor
    */
   public RTCache()
      throws OMException
   {
   }
   
   public RTCacheImpl getImplementation() {
      return impl;
   }
   
   public CachedResourceType getResourceType(EntityKey key) {
      return impl.getResourceType(key);
   }

   public CachedResourceType getResourceType(String name) {
      return impl.getResourceType(name);
   }
   
   public CachedResourceType getResourceTypeByLevel(Integer level) {
      return impl.getResourceTypeByLevel(level);
   }

   public CachedResourceType getResourceTypeById(String resourceTypeId) {
		return impl.getResourceTypeById(resourceTypeId);
   }
   
   public RollupLevel getRollupLevel(Integer id) {
      return impl.getRollupLevel(id);
   }

   public synchronized String[] getTypeNames() {
      return impl.getTypeNames();
   }

   public CachedResourceType[] getResourceTypes() {
      return impl.getResourceTypes();
   }
}
