package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.component.ComponentManager;
import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.ManagementSession;
import com.caldazo.om.sessions.Session;
import com.caldazo.om.support.cache.OMCacheable;
import com.caldazo.sm.rm.dom.resource.ResourceKey;
import com.caldazo.sm.rm.dom.resource.ResourceValue;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.shared.interfaces.events.EventQueueController;
import com.caldazo.sm.shared.interfaces.events.EventQueueFilter;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.FilterManager;
import com.caldazo.sm.sqm.shared.exceptions.cache.CacheException;
import com.caldazo.sm.sqm.shared.exceptions.cache.DuplicateObjectException;
import com.caldazo.sm.sqm.shared.exceptions.cache.ObjectNotFoundException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps an in-memory map of entities by key, plus an index from each discriminator to the objects
 * that carry it, and keeps both current from Create, Delete and Update events.
 */
public abstract class RmBaseObjectCache implements EventListener {

    /**
     * Number of entity values asked of the iterator per fetch; one chunk is cached while the next
     * is fetched.
     */
    final static int LOADING_BATCH_SIZE = 999;

    /**
     * Entity key to cached object; guarded by synchronizing on this instance.
     */
    protected Map entityKeys = null;

    /**
     * Discriminator to the list of objects that carry it; guarded by synchronizing on this
     * instance. Lists are replaced rather than changed when objects are added.
     */
    protected Map discriminators = null;

    private Session manager = null;

    private EventSession eventSession = null;

    /**
     * Serialises event handling apart from the cache monitor, so one event is applied at a time.
     */
    private Object eventSessionLock = new Object();


    // Query built by the subclass and used to load the cache
    private QueryValue query = null;

    protected final FilterManager filterManager;
    CTLogger category = LoggingManager.getLogger(this.getClass());
    private EventQueueController queueController;

    private ComponentManager componentManager = null;

    /**
     * Holds the resolved EventQueueController class; it is filled on first use by class$.
     */
    static Class class$com$caldazo$sm$shared$interfaces$events$EventQueueController;

    /**
     * Constructor
     *
     * @param manager ManagedObjectManager
     * @param eventSession EventSession
     * @throws OMIllegalStateException
     */
    RmBaseObjectCache(
        Session manager,
        EventSession eventSession,
        final FilterManager filterManager)
        throws OMIllegalStateException, OMIllegalArgumentException {
        if (category.isDebug3On()) {
            category.debug3("Constructing new ManagedObjectCache()");
        }

        this.manager = manager;
        this.eventSession = eventSession;
        this.filterManager = filterManager; 
        this.entityKeys = new HashMap();
        this.discriminators = new HashMap();
        
        componentManager= ComponentManager.getInstance();
        // The queue controller is looked up and subscribed on construction, so events for this
        // entity type can arrive before loadCache has run.
        queueController = (EventQueueController)componentManager.getImplementation(class$com$caldazo$sm$shared$interfaces$events$EventQueueController == null ? (class$com$caldazo$sm$shared$interfaces$events$EventQueueController = class$("com.caldazo.sm.shared.interfaces.events.EventQueueController")) : class$com$caldazo$sm$shared$interfaces$events$EventQueueController);
        
        // The event session's entity type names the events (the RM (031) serves groups through its
        // RESOURCES session, their events come as RESOURCEGROUP).
        String entityType= eventSession.getEntityType();
        // Subscription is by entity type name, so only events whose entity type matches the
        // event session's entity type reach this cache.
        EventQueueFilter filter= new RmEventQueueFilter(entityType);
        try
       {
        queueController.subscribe(this,filter);
       }
       catch (CTIllegalArgumentException args)
       {
           // The component-level argument error is rethrown as the OM exception that callers of
           // this constructor expect.
           throw new OMIllegalArgumentException(args.getMessage());
       }
       catch(RemoteException ex)
       {
           category.error(ex); 
           throw new OMIllegalStateException(ex.getMessage());     
       }  
    }

    /**
     * Constructor
     *
     * @param manager ManagedObjectManager
     * @param eventSession EventSession
     * @param expectedSize int
     * @throws OMIllegalStateException
     */
    RmBaseObjectCache(
        Session manager,
        EventSession eventSession,
        final FilterManager filterManager,
        int expectedSize)
        throws OMIllegalStateException, OMIllegalArgumentException {
        if (category.isDebug3On()) {
            category.debug3("ManagedObjectCache()");
        }
        this.manager = manager;
        this.eventSession = eventSession;
        this.filterManager = filterManager; 
        // The expected size is only an initial capacity hint for both maps; they still grow past
        // it.
        this.entityKeys = new HashMap(expectedSize);
        this.discriminators = new HashMap(expectedSize);
        componentManager= ComponentManager.getInstance();
        queueController = (EventQueueController)componentManager.getImplementation(class$com$caldazo$sm$shared$interfaces$events$EventQueueController == null ? (class$com$caldazo$sm$shared$interfaces$events$EventQueueController = class$("com.caldazo.sm.shared.interfaces.events.EventQueueController")) : class$com$caldazo$sm$shared$interfaces$events$EventQueueController);
        
        String entityType= eventSession.getEntityType();
        EventQueueFilter filter= new RmEventQueueFilter(entityType);
        try
       {
        queueController.subscribe(this,filter);
       }
       catch (CTIllegalArgumentException args)
       {
           throw new OMIllegalArgumentException(args.getMessage());
       }
       catch(RemoteException ex)
       {
           category.error(ex); 
           throw new OMIllegalStateException(ex.getMessage());     
       }
    }
    
    /**
     * Load the cache
     */
    public synchronized void loadCache()
        throws OMIllegalStateException, OMIllegalArgumentException {
        this.subscribe();
        query = this.buildQueryValue();
        load();
    }

    /**
     * Add an object to the cache
     *
     * @param entityValue EntityValue
     * @throws DuplicateObjectException
     * @throws OMIllegalStateException
     */
    abstract void addObject(EntityValue entityValue)
        throws DuplicateObjectException, OMIllegalStateException;

    /**
     * Add an object to the cache
     *
     * @param object Object to cache
     */
    void addObject(OMCacheable object) {
        // Adding an object whose key is already cached is silently ignored, and the first copy is
        // kept; only null is rejected.
        if (object == null) {
            throw new IllegalArgumentException("Cannot add a null object");
        }

        Object key = object.getEntityKey();
        if (category.isDebug3On()) {
            category.debug3("addObject(" + key + ")");
        }

        // The key check, the map insert and the discriminator indexing happen under one lock, so
        // readers never see a key without its discriminators.
        synchronized (this) {
            if (entityKeys.containsKey(key)) {
                if (category.isDebug1On()) {
                    category.debug1("Object " + key + " already exist.");
                }
                return;
            }
            entityKeys.put(key, object);
            addDiscriminators(key, object);
        }

    }

    /**
     * Remove an object from the cache
     *
     * @param key Object
     * @return An OMCacheable object
     */
    OMCacheable removeObject(EntityKey key)
        throws ObjectNotFoundException {
        if (category.isDebug3On()) {
            category.debug3("removeObject(" + key + ")");
        }

        if (key == null) {
            throw new IllegalArgumentException("Cannot remove a null object.");
        }

        OMCacheable obj = null;

        // Discriminators are read from the cached object, not from the caller, so the index is
        // cleaned using the values it was filed under.
        synchronized (this) {

            obj = (OMCacheable) entityKeys.get(key);
            
            if(obj == null) 
            {
            	throw new ObjectNotFoundException(
                        "Object "
                            + key
                            + " could not be deleted.");
            }else
            {
            	removeDiscriminators(obj);
            	entityKeys.remove(key);
            }
        }
        return obj;
    }

    /**
     * Updates an object stored in cache
     *
     * @param entityvalue EntityValue
     * @throws ObjectNotFoundException
     * @throws CacheException
     */
    protected void updateObject(EntityValue entityvalue) throws ObjectNotFoundException, CacheException,OMIllegalStateException
    {

        if (entityvalue == null) {
            throw new IllegalArgumentException("Cannot update a null object.");
        }

        // An Update for a key that is not cached is logged and dropped; it does not add the
        // object.
        OMCacheable obj = getObject(keyOf(entityvalue));
        Updatable upd = (Updatable) obj;

        if (obj == null) 
        {
            category.debug1(
                "Object "
                    + entityvalue
                    + "not asssociated with adapter");
            return;
        }

        if (category.isDebug3On()) {
            category.debug3("updateObject(" + obj + ")");
        }

        // The object is unindexed before the update and reindexed after it, because the update may
        // change its discriminators. Without this, lookups would return it under stale values.
        synchronized (this) {

            try {
                removeDiscriminators(obj);
                upd.update(entityvalue);
            } catch (IllegalArgumentException ex) {
                // This rethrow drops the original exception and its message, keeping only the
                // object text.
                throw new IllegalArgumentException(
                    "Object "
                        + obj
                        + " could not be updated.");
            } finally {
                addDiscriminators(obj.getEntityKey(), obj);
            }

        }

    }

    /**
     * The cache key of an event's value. The RM's (031) events carry the resource or group in a
     * ResourceEntityValue without a key: the caches key them by the RM key as a String.
     */
    static EntityKey keyOf(EntityValue value) throws OMIllegalStateException {
        if (!(value instanceof ResourceEntityValue)) {
            return value.getEntityKey();
        }
        ResourceKey key = new ResourceKey();
        try {
            key.setPrimaryKey(String.valueOf(((ResourceValue) ((ResourceEntityValue) value).getResource()).getResourceKey()));
        } catch (OMIllegalArgumentException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
        return key;
    }

    /**
     * Get the object associated with the key supplied
     *
     * @param key Object
     * @return Object
     */
    public OMCacheable getObject(EntityKey key) {

        if (key == null) {
            throw new IllegalArgumentException(
                "Cannot find object - key is null.");
        }
        OMCacheable nmsObj = null;
        synchronized (this) {
            nmsObj = (OMCacheable) entityKeys.get(key);
        }
        return nmsObj;
    }

    /**
     * Get the object associated with the key supplied
     *
     * @param key Object
     * @return Object
     */
    public Object findObject(EntityKey key) {

        synchronized (this) {
            return entityKeys.get(key);
        }
    }

    /**
     * Lookup the cache for objects associated with
     * the specified discriminator
     * @param discriminator Object
     * @return List
     */
    public final List lookupObject(Object discriminator) {

        if (discriminator == null) {
            throw new IllegalArgumentException(
                "Cache lookup cannot use a null discriminator");
        }
        synchronized (this) {
            return (List) discriminators.get(discriminator);
        }
    }

    /**
     * Managed Object state change handler.
     * @param event Event
     */
    public final void event(Event event) throws RemoteException {

        if (category.isDebug3On()) {
            category.debug3("ResourceCache.event() - " + event);
        }

        if (null == event) {
            return;
        }

        // Create, Delete and Update are matched by exact, case-sensitive event type strings; any
        // other type is only logged.
        synchronized (eventSessionLock) 
        {
            try 
            {
            	String serverDN = event.getServerDN();
                String eventType= event.getEventType();
                String entityType= event.getEntityValue().getEntityType(); 
             
                if (category.isDebug4On()) {
                    category.debug4(
                        "Received an "+eventType+" event for "+ entityType+ " from " + serverDN);
                }
                if ("Create".equals(event.getEventType()))
                {
                	addObject(event.getEntityValue()); 
                } 
                else
                if ("Delete".equals(event.getEventType()))
                {
                	removeObject(keyOf(event.getEntityValue()));               
                }
                else
                if ("Update".equals(event.getEventType()))
                {
                	// check the event for a state change
                    updateObject(event.getEntityValue());    
                
                }
                else 
                {
                	if (category.isDebug4On())
                	{
                		category.debug4("Event unhandled.");		
                	}
                }
            } 
            catch (Exception ex) 
            {
                if (category.isDebug1On()) {
                    category.debug1("Problem occured while processing event: ");
                }
                category.error(ex);
            }
        }
    }

    /**
     * Method to load the cache.
     */
    void load() {
        if (category.isDebug3On()) {
            category.debug3("ManagedObjectCache.load()");
        }

        EntityValueIterator it = null;
        try {
            // A null iterator means there is nothing to load, and the cache stays empty.
            it = ((ManagementSession) this.manager).queryEntityValues(query, null);
            if (it == null)
                return;

            EntityValue eValues[] = null;
            ChunkFetcher fetcher = null;
            Thread t = null;
            // Fetch 1 chunk
            eValues = it.getNext(LOADING_BATCH_SIZE);
            while (eValues != null && eValues.length != 0) {
                // Create a new data fetcher to retrieve the next chunk
                fetcher = new ChunkFetcher(it);
                t = new Thread(fetcher);
                t.start();
                if (category.isDebug1On()) {
                    category.debug1("Processing a chunk of data...");
                }

                for (int i = 0; i < eValues.length; i++) {
                    try {
                        // A failure on one entity is logged and the rest of the chunk is still
                        // cached.
                        addObject(eValues[i]);
                    } catch (Exception e) {
                        if (category.isDebug1On()) {
                            category.debug1(
                                "Exception Caching object: "
                                    + eValues[i].toString()
                                    + " "
                                    + e);
                        }
                        category.error(e);
                    }
                }

                // Wait for thread to finish
                t.join();

                // Reset workload
                eValues = fetcher.getArray();
            }
        } catch (RemoteException rmex) {
             category.error(rmex);
        } catch (OMIllegalStateException ex) {
            category.error(ex);
        } catch (Exception ex) {
            category.error(ex);
        }

        // The iterator is released even after an error; failures on release are ignored.
        if (it != null) {
            try {
                it.release();
            } catch (Exception e) {
                // Swallow it
            }
            it = null;
        }
    }

    /**
     * Removes the object from the lists held for each of its discriminators.
     *
     * @param obj The managed object to remove from the cache.
     */
    protected void removeDiscriminators(OMCacheable obj) {
        if (category.isDebug3On()) {
            category.debug3("removeDiscriminators(" + obj.getEntityKey() + ")");
        }

        Object discrimArray[] = obj.getDiscriminators();
        for (int i = 0; i < discrimArray.length; i++) {
            Object disc = discrimArray[i];

            if (category.isDebug4On()) {
                category.debug4("Removing discriminator: " + disc);
            }
            List list = (List) discriminators.get(disc);
            if (list != null) {
                // A list left empty is removed, so a lookup never finds an empty list for a
                // discriminator.
                list = new ArrayList(list);
                list.remove(obj);
                if (list.size() == 0) {
                    discriminators.remove(disc);
                } else {
                    discriminators.put(disc, list);
                }
            }

        }
    }

    /**
     * This method caches a ManagedObject via it's discriminator set. The
     * discriminators are held in a hash table, where each discriminator is a
     * key, and an arraylist of objects that have matching discriminators. An
     * existing list is cloned before the object is added to it. Writes into
     * the map must be synchronized and it is the responsibility of the caller
     * to do so.
     *
     * @param key element that identifies the object.
     * @param obj The managed object to add to the cache
     */
    protected void addDiscriminators(Object key, OMCacheable obj) {
        if (category.isDebug3On()) {
            category.debug3("addDiscriminators(" + obj.getEntityKey() + ")");
        }

        // Get all discriminators that this object has
        Object discrimArray[] = obj.getDiscriminators();
        // One new list is shared by every discriminator seen for the first time by this object.
        // This is safe only while lists that already exist are copied before they change.
        ArrayList objectList = new ArrayList();
        objectList.add(obj);

        // Loop through this objects discriminators and add
        // them to the cache
        for (int i = 0; i < discrimArray.length; i++) {
            // The key parameter is reused here as the current discriminator; the value passed in
            // is not read after this line.
            key = discrimArray[i];

            // Look up this discriminator and find all existing
            // associated objects
            ArrayList currentObjectList = (ArrayList) discriminators.get(key);

            if (category.isDebug4On()) {
                category.debug4("Adding discriminator: " + key);
            }

            if (currentObjectList == null) {
                discriminators.put(key, objectList);
            } else {
                // Clone the list, and add this object in
                currentObjectList = (ArrayList) currentObjectList.clone();
                currentObjectList.add(obj);
                discriminators.put(key, currentObjectList);
            }
        }

    }

    /**
     * Private method for subscribing to events this object manager is interested in.
     */
    private void subscribe() throws OMIllegalStateException, OMIllegalArgumentException
    {

        try {
            if (category.isDebug3On()) {
                category.debug3("subscribe()");
            }

            // Each filter type of the session is subscribed with the queue controller as listener,
            // not this cache. Events then reach this cache through the controller.
            String[] filterTypes = eventSession.getFilterTypes();

            for (int i = 0; i < filterTypes.length; i++) {
                // Create an event filter for this filter type
                EventFilter filter = eventSession.makeEventFilter(filterTypes[i]);
                if (category.isDebug4On()) {
                    category.debug4("Subscribing for: " + filterTypes[i]);
                }
                // Subscribe the queue controller with the event session
                eventSession.subscribe(filter, queueController);

            }
        } catch (Exception e) {
            category.debug1(
                "No event support for " + eventSession.getEntityType());
        }

    }

    /**
     * OMCache subclasses must implement this method to initialize the query
     *
     * @return QueryValue
     */
    protected abstract QueryValue buildQueryValue()
        throws OMIllegalArgumentException, OMIllegalStateException;

    /**
     * Resolves a class by name, failing with NoClassDefFoundError.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(ex);
            throw error;
        }
    }

    /**
     * Inner class to fetch chunk
     */
    private class ChunkFetcher implements Runnable{

        private EntityValue eValues[] = null;

        private final EntityValueIterator it;

        public ChunkFetcher(EntityValueIterator it) {
            this.it = it;
        }

        public void run() {
            try {
                if (category.isDebug1On())
                    category.debug1("Getting a new chunk of data...");
                eValues = it.getNext(LOADING_BATCH_SIZE);
            } catch (RemoteException rmex) {
                category.error(rmex);
                eValues = null;
            } catch (OMIllegalStateException ex) {
                category.error(ex);
                eValues = null;
            } catch (Exception ex) {
                category.error(ex);
                eValues = null;
            }
        }

        EntityValue[] getArray() {
            return eValues;
        }
    }

}
