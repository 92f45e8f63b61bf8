/*
 * Keeps an in-memory copy of resource type data from the RESOURCETYPE management session, indexed
 * by entity key, by user label and by rollup level id. The constructor subscribes this object to
 * every filter type the RESOURCETYPE event session offers, then loads all types through
 * initialize. After that, Create and Update events arrive in event and are applied through add.
 * Key and name lookups that miss fetch the single type from the management session, while a rollup
 * level miss triggers a full reload. Every map read and write happens inside a synchronized method
 * of this instance.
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

import java.rmi.RemoteException;
import java.util.HashMap;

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
public final class RTCacheImpl implements EventListener
{
    private final CTLogger trace = LoggingManager.getLogger(this.getClass());
    
    private EventSession rtEventSession;
    /**
     * One subscription per filter type, at the same index as the filter it was made from; shutdown
     * cancels them and nulls this and rtEventSession.
     */
    private Subscription[] subscriptions;
    
    //--
    // Data
    //--
    private final HashMap<EntityKey,CachedResourceType> keyMap = new HashMap<EntityKey,CachedResourceType>();
    /**
     * Keyed by user label; a later type with the same label replaces the earlier entry, as keyMap
     * does for equal keys.
     */
    private final HashMap<String,CachedResourceType> nameMap = new HashMap<String,CachedResourceType>();
    /**
     * Levels of every cached type share this one map, so a level id used by two types keeps the
     * level added last.
     */
    private final HashMap<Integer,RollupLevel> levelMap = new HashMap<Integer,RollupLevel>();
    
    /**
     * A failure in session lookup, subscribing or the initial load propagates as OMException, so
     * no instance is returned.
     */
    public RTCacheImpl()
    throws OMException
    {
        // Get the Resource Type event session
        SessionLocator locator = SessionLocatorImpl.getSessionLocator();
        this.rtEventSession = (EventSession)locator.lookupSession(
            "RESOURCETYPE",
            "Event",
            "DEFAULT");
        
        // Initialise a subscription for each type of event
        String[] filters = this.rtEventSession.getFilterTypes();
        this.subscriptions = new Subscription[filters.length];
        
        for (int i = 0; i < filters.length; i++)
        {
            EventFilter filter = this.rtEventSession.makeEventFilter(filters[i]);
            
            if (trace.isDebug4On())
            {
                trace.debug4("Subscribing for: " + filters[i]);
            }
            
            // Registering this object means each matching event from the session is passed to
            // event.
            this.subscriptions[i] = this.rtEventSession.subscribe(filter, this);
        }
        
        // Load the cache
        initialize();
    }
    
    /**
     * Initialise the cache from the ResourceTypeSession.
     * @throws OMException
     */
    protected synchronized void initialize()
    throws OMException
    {
        // Get a list of all the resource types
        SessionLocator locator = SessionLocatorImpl.getSessionLocator();
        RTManagementSession rtManagementSession = (RTManagementSession)locator.lookupSession(
            "RESOURCETYPE",
            "Management",
            "DEFAULT");
        // initialize never clears the maps: a reload overwrites entries for types still returned
        // and leaves all others in place.
        ResourceTypeValue[] rtValues = rtManagementSession.getAllResourceTypes().getTypes();
        
        // A null list leaves the cache exactly as it was.
        if (rtValues == null)
        {
            return;
        }
        
        // For each of the resource types found add it to the cache.
        for (int i = 0; i < rtValues.length; i++)
        {
            // add rejects a type whose base types are not cached yet, so bases must come before
            // the types built on them; a rejected type is logged and skipped, and a later lookup
            // by key or name tries to fetch it again.
            try
            {
                this.add(rtValues[i]);
            }
            catch (Exception ex)
            {
                this.trace.error(ex);
            }
        }
    }
    
    /**
     * Shut down the cache - remove subscriptions and free unused memory.
     */
    public synchronized void shutdown()
    {
        try
        {
            // The try wraps the whole loop, so an exception from one unsubscribe ends the loop and
            // is only logged.
            for (int i = 0; i < this.subscriptions.length; i++)
            {
                this.rtEventSession.unsubscribe(this.subscriptions[i]);
            }
        }
        catch (Exception ex)
        {
            this.trace.error(ex);
        }
        
        this.rtEventSession = null;
        this.subscriptions = null;
    }
    
    /**
     * Add a ResourceTypeValue to the cache.
     * @param rt The ResourceTypeValue.
     * @throws OMException If a base resource type is not found in the cache.
     */
    private synchronized void add(ResourceTypeValue rt)
    throws OMException
    {
        String name = rt.getUserLabel();
        // Base keys are resolved against keyMap only, never fetched: with base keys [A, B] and B
        // not cached, the call throws before anything is stored.
        EntityKey[] baseKeys = rt.extractBaseResourceTypes();
        CachedResourceType[] baseTypes = null;
        
        if (baseKeys != null)
        {
            baseTypes = new CachedResourceType[baseKeys.length];
            
            for (int i = 0; i < baseTypes.length; i++)
            {
                baseTypes[i] = this.keyMap.get(baseKeys[i]);
                
                if (baseTypes[i] == null)
                {
                    throw new OMException("Base resource type " + baseKeys[i] + " not found for RT " + name);
                }
            }
        }
        
        CachedResourceType type = new CachedResourceType(
        		name,
        		rt.getEntityKey(),
        		baseTypes,
        		rt.extractRollupLevels(),
        		rt.getTotalResourceName(),
        		rt.getTotalResourceKey(),
        		rt.extractBaseResourceRoles(),
        		rt.getType(),
        		rt.getAttributes(),
        		rt.getTagsIndex(),
        		rt.getTZIndex()
        );
        
        // put replaces existing entries, which is how an Update event takes effect.
        this.keyMap.put(type.getKey(), type);
        this.nameMap.put(name, type);
        
        for (RollupLevel level : type.getLevels())
        {
            this.levelMap.put(level.getId(), level);
        }
    }
    
    public void endPackage()
    {
        // No action.
    }

    public void event(Event evt)
    throws RemoteException
    {
        try
        {
            ResourceTypeValue value = (ResourceTypeValue)evt.getEntityValue();
            
          // Create and Update share one path because add overwrites; any other event type leaves
          // the cache unchanged, and a failed cast or add is only logged.
          if (evt.getEventType().equals("Create"))
            {
                this.add(value);
            }
            else if (evt.getEventType().equals("Update"))
            {
                this.add(value);
            }
        }
        catch (Exception ex)
        {
            this.trace.error(ex);
        }
    }
    
    
    public void startPackage()
    {
        // No action.
    }
    
    
    /**
     * On a miss the type is fetched, added, then read back from keyMap; a null from the session
     * yields null. An OMException from the lookup or from add, such as a missing base type, is
     * logged only when debug4 tracing is on, and null is returned.
     */
    public synchronized CachedResourceType getResourceType(EntityKey key)
    {
    	CachedResourceType tmp = this.keyMap.get(key);
        
        if (tmp == null) {
            try {
                SessionLocator locator = SessionLocatorImpl.getSessionLocator();
                RTManagementSession session = (RTManagementSession)locator.lookupSession(
                    "RESOURCETYPE",
                    "Management",
                    "DEFAULT");
                ResourceTypeValue v = session.getResourceType(key);
                
                if (v != null) {
                    this.add(v);
                    tmp = this.keyMap.get(key);
                }
            }
            catch (OMException e) {
                if (this.trace.isDebug4On()) {
                    this.trace.error(e);
                }
            }
        }
        return tmp;
    }
    
/**
 * An id that ResourceTypeKey rejects yields null after logging; otherwise the key goes through
 * getResourceType, re-entering the same lock.
 */
public synchronized CachedResourceType getResourceTypeById(String resourceTypeId)
    {
    	 ResourceTypeKey resourceTypeKey = new ResourceTypeKey();
    	try {
    		resourceTypeKey.setPrimaryKey(resourceTypeId);
    	}
    	  catch (OMIllegalArgumentException e) {
              this.trace.error(e);
              return null;
          }
    	 catch (OMIllegalStateException e) {
             this.trace.error(e);
             return null;
         }
    	return getResourceType(resourceTypeKey);
    }
    
    /**
     * Same miss handling as the key lookup, but fetched by name and read back from nameMap.
     */
    public synchronized CachedResourceType getResourceType(String name)
    {
    	CachedResourceType tmp = this.nameMap.get(name);
        
        if (tmp == null) {
            try {
                SessionLocator locator = SessionLocatorImpl.getSessionLocator();
                RTManagementSession session = (RTManagementSession)locator.lookupSession(
                    "RESOURCETYPE",
                    "Management",
                    "DEFAULT");
                ResourceTypeValue v = session.getResourceType(name);
                
                if (v != null) {
                    this.add(v);
                    tmp = this.nameMap.get(name);
                }
            }
            catch (OMException e) {
                if (this.trace.isDebug4On()) {
                    this.trace.error(e);
                }
            }
        }
        return tmp;
    }
    
    /**
     * A miss reloads every resource type rather than one, so each call with an id no type defines
     * repeats the full load and still returns null.
     */
    public synchronized RollupLevel getRollupLevel(Integer id) 
    {
        RollupLevel tmp = this.levelMap.get(id);
        
        if (tmp == null) {
            try {
                this.initialize();
            }
            catch (OMException e) {
                this.trace.error(e);
            }
            tmp = this.levelMap.get(id);
        }
        return tmp;
    }

    public synchronized String[] getTypeNames()
    {
        String[] ret = new String[this.nameMap.size()];
        return this.nameMap.keySet().toArray(ret);
    }
    
}
