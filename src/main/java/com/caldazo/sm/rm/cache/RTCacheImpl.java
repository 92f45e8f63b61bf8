/*
 * Keeps in-memory indexes of resource types by entity key, name and rollup level id, filled from
 * the management session at construction and kept current by Create and Update events from the
 * event session. Every lookup and every write goes through methods synchronized on the instance,
 * so event handling and reads don't interleave. Key and name lookups fall back to the management
 * session on a miss, while a rollup-level miss reloads every type. shutdown removes the
 * subscriptions made by the constructor; with the disable property set, no event session is used
 * at all.
 */
package com.caldazo.sm.rm.cache;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.rm.cache.spi.CachedResourceType;
import com.caldazo.sm.rm.dom.type.ResourceTypeKey;
import com.caldazo.sm.rm.dom.type.ResourceTypeValue;
import com.caldazo.sm.rm.dom.type.session.RTManagementSession;
import com.caldazo.sm.rm.dom.type.support.RollupLevel;
import com.caldazo.util.PropertiesHelper;

import java.util.HashMap;

/**
 * resource type event handling
 * 
 * @see EventListener
 */
public final class RTCacheImpl
implements
EventListener
{
   private final CTLogger trace = LoggingManager.getLogger(getClass());

   private EventSession rtEventSession;
   /**
    * One subscription per filter type reported by the event session, in the same order; set only
    * when listening and cleared by shutdown.
    */
   private Subscription[] subscriptions;

   /**
    * The four maps are filled together by add; levelMap and levelTypeMap share rollup level ids as
    * keys, so a level id indexed again by a later type points to that later type.
    */
   private final HashMap<EntityKey, CachedResourceType> keyMap = new HashMap<EntityKey, CachedResourceType>();
   private final HashMap<String, CachedResourceType> nameMap = new HashMap<String, CachedResourceType>();
   private final HashMap<Integer, RollupLevel> levelMap = new HashMap<Integer, RollupLevel>();
   private final HashMap<Integer, CachedResourceType> levelTypeMap = new HashMap<Integer, CachedResourceType>();

   public static final String DISABLE_RTCACHE_JMS = "com.caldazo.rtcache.disablejms";

   private boolean listen = true;

   /**
    * constructor
    */
   public RTCacheImpl()
   throws OMException
   {

      PropertiesHelper ph = new PropertiesHelper(System.getProperties(), "rtcache");

      // The property turns listening off when true; when absent it defaults to false, so events
      // are used.
      listen = !ph.getBoolean(DISABLE_RTCACHE_JMS, false);

      if (listen) {
         SessionLocator locator = SessionLocatorImpl.getSessionLocator();
         // get an event session for receiving resource type changes
         this.rtEventSession = (EventSession) locator.lookupSession("RESOURCETYPE", "Event", "DEFAULT");
         String[] filters = this.rtEventSession.getFilterTypes();
         subscriptions = new Subscription[filters.length];
         for (int i = 0; i < filters.length; ++i) {
            EventFilter filter = this.rtEventSession.makeEventFilter(filters[i]);
            if (trace.isDebug4On()) {
               trace.debug4("Subscribing for: " + filters[i]);
            }
            // Each subscription registers this object as the listener, so event is called for
            // changes matching that filter.
            subscriptions[i] = this.rtEventSession.subscribe(filter, this);
         }
      }
      // initialize the cache from the database
      initialize();
   }

   /**
    * Initialize the cache from the database.
    */
   protected synchronized void initialize()
   throws OMException
   {
      SessionLocator locator = SessionLocatorImpl.getSessionLocator();
      RTManagementSession rtManagementSession = (RTManagementSession) locator.lookupSession("RESOURCETYPE", "Management", "DEFAULT");
      ResourceTypeValue[] rtValues = rtManagementSession.getAllResourceTypes().getTypes();

      // A null result leaves the cache unchanged.
      if (rtValues == null)
         return;

      // Types are added in array order and add needs base types already in keyMap, so a composite
      // listed before one of its bases fails, is logged and skipped; one failure doesn't stop the
      // rest.
      for (int i = 0; i < rtValues.length; ++i) {
         try {
            add(rtValues[i]);
         } catch (Exception ex) {
            trace.error(ex);
         }
      }
   }

   public synchronized void shutdown()
   {
      // Without listening there are no subscriptions to remove.
      if (listen) {
         try {
            // An exception from one unsubscribe ends the loop and is only logged; the fields are
            // cleared anyway.
            for (int i = 0; i < subscriptions.length; ++i) {
               this.rtEventSession.unsubscribe(subscriptions[i]);
            }
         } catch (Exception ex) {
            trace.error(ex);
         }
         this.rtEventSession = null;
         this.subscriptions = null;
      }
   }

   /**
    * add resource type implementation
    * @param rt
    * @throws OMException 
    */
   private synchronized void add(ResourceTypeValue rt)
   throws OMException
   {
      String name = rt.getUserLabel();
      EntityKey[] baseKeys = rt.extractBaseResourceTypes();

      CachedResourceType[] baseTypes = null;
      // Each base key must already be cached; otherwise add throws and nothing is stored for this
      // type.
      if (baseKeys != null) {
         baseTypes = new CachedResourceType[baseKeys.length];
         for (int i = 0; i < baseTypes.length; ++i) {
            baseTypes[i] = keyMap.get(baseKeys[i]);
            if (baseTypes[i] == null) {
               throw new OMException("Base resource type " + baseKeys[i] + " not found for RT " + name);
            }
         }
      }

      CachedResourceType type = new CachedResourceType(name, rt.getEntityKey(),
            baseTypes,
            rt.extractRollupLevels(), 
            rt.getTotalResourceName(), 
            rt.getTotalResourceKey(), 
            rt.extractBaseResourceRoles(),
            rt.getType(),
            rt.getAttributes(),
            rt.getTagsIndex(),
            rt.getTZIndex());

      // Puts replace any earlier entry with the same key or name, which is how an Update event
      // overwrites a cached type.
      keyMap.put(type.getKey(), type);
      nameMap.put(name, type);

      // Each rollup level of the type is indexed by its id, pointing both to the level and to its
      // owning type.
      for (RollupLevel level : type.getLevels()) {
         levelMap.put(level.getId(), level);
         levelTypeMap.put(level.getId(), type);
      }
   }

   /* (non-Javadoc)
    * @see com.caldazo.om.events.EventListener#endPackage()
    */
   @Override
   public void endPackage() {
   }

   /* (non-Javadoc)
    * @see com.caldazo.om.events.EventListener#event(com.caldazo.om.events.Event)
    */
   @Override
   public void event(Event evt) {
      try {
         ResourceTypeValue value = (ResourceTypeValue) evt.getEntityValue();
         // Create and Update are handled the same way, by adding the value again; any other event
         // type leaves the cache unchanged.
         if (evt.getEventType().equals("Create")) {
            add(value);
         } else if (evt.getEventType().equals("Update")) {
            add(value);
         }
      } catch (Exception ex) {
         // Failures such as a failed cast or a missing base type are logged and the event is
         // dropped.
         trace.error(ex);
      }
   }

   /* (non-Javadoc)
    * @see com.caldazo.om.events.EventListener#startPackage()
    */
   @Override
   public void startPackage() {
   }

   /**
    * synchronized resource lookup by EntityKey
    * @param key
    * @return
    */
   public synchronized CachedResourceType getResourceType(EntityKey key) {
      CachedResourceType tmp = keyMap.get(key);
      // On a miss the type is fetched through the management session, added, and then read back
      // from keyMap.
      if (tmp == null) {
         try {
            SessionLocator locator = SessionLocatorImpl.getSessionLocator();
            RTManagementSession session = (RTManagementSession) locator.lookupSession("RESOURCETYPE", "Management", "DEFAULT");
            ResourceTypeValue v = session.getResourceType(key);
            if (v != null) {
               add(v);
               tmp = keyMap.get(key);
            }
         } catch (OMException e) {
            // Errors are logged only when debug4 tracing is on; the caller just gets null.
            if (trace.isDebug4On()) {
               trace.error(e);
            }
         }
      }
      return tmp;
   }
   
   /**
    * No fallback here: a level id not yet cached returns null.
    */
   public synchronized CachedResourceType getResourceTypeByLevel(Integer level) {
      return levelTypeMap.get(level);
   }

   /**
    * synchronized resource lookup by primary key string
    * @param resourceTypeId
    * @return
    */
   public synchronized CachedResourceType getResourceTypeById(String resourceTypeId) {
   
		ResourceTypeKey rtKey = new ResourceTypeKey();
		 
		// An id the key rejects is logged and yields null rather than an exception.
		try {
			rtKey.setPrimaryKey(resourceTypeId);	
		} catch (OMIllegalArgumentException e) {
			trace.error(e);
			return null;
		} catch (OMIllegalStateException e) {
			trace.error(e);
			return null;
		}
         
      // Reuses the key lookup, including its fallback to the management session.
      return getResourceType(rtKey);
   }

   /**
    * synchronized resource lookup by name
    * @param name
    * @return
    */
   public synchronized CachedResourceType getResourceType(String name) {
      CachedResourceType tmp = nameMap.get(name);
      // Same fallback as the key lookup, but fetched and read back by name.
      if (tmp == null) {
         try {
            SessionLocator locator = SessionLocatorImpl.getSessionLocator();
            RTManagementSession session = (RTManagementSession) locator.lookupSession("RESOURCETYPE", "Management", "DEFAULT");
            ResourceTypeValue v = session.getResourceType(name);
            if (v != null) {
               add(v);
               tmp = nameMap.get(name);
            }
         } catch (OMException e) {
            if (trace.isDebug4On()) {
               trace.error(e);
            }
         }
      }
      return tmp;
   }

   /**
    * synchronized rollup level lookup by id
    * @param id
    * @return
    */
   public synchronized RollupLevel getRollupLevel(Integer id) {
      RollupLevel tmp = levelMap.get(id);

      // potential lazy load for new rt
      if (tmp == null) {
         try {
            // A miss reloads every resource type from the database through initialize; if the id
            // is still absent afterwards, null is returned.
            initialize();
         } catch (OMException e) {
            trace.error(e);
         }
         tmp = levelMap.get(id);
      }
      return tmp;
   }

   /**
    * get type names
    * @return
    */
   public synchronized String[] getTypeNames() {
      // Returns a new array of the current names, so later changes to the cache don't show in it.
      String[] ret = new String[nameMap.size()];
      return nameMap.keySet().toArray(ret);
   }

   public synchronized CachedResourceType[] getResourceTypes() {
      // Also a new array, holding the cached types as indexed by name.
      return nameMap.values().toArray(new CachedResourceType[nameMap.size()]);
   }

}
