/*
 * Keeps an in-memory map from model name to KqiModelValue. At startup it loads every contractable
 * simple and combined model, and after that it applies the Create, Update and Delete events from
 * the KqiModel event session. Each change is passed to the registered observers. init must run
 * exactly once before getInstance is used. The static LOCK guards singleton creation and the map,
 * while the observer set is guarded by its own monitor.
 */
package com.caldazo.slm.sla.common.spi.util.kqimodel;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.ManagementSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.KqiModelMultiManagementSession;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.KMQueryValue;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.QueryForAllSimpleModels;
import com.caldazo.sm.kqims.om.kqimodel.sessions.query.combined.QueryForAllCombinedModels;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KqiModelCache 
{
    /**
     * Guards both singleton creation and every read or write of nameMap.
     */
    private static final Object LOCK = new Object();
    private static KqiModelCache instance = null;

    private static final CTLogger LOGGER = LoggingManager.getLogger(KqiModelCache.class);

    private final EventSession eventSession;
    private final EventListener omListener;

    /**
     * Keyed by model name; putting a model with a name already present replaces the older value.
     */
    private final Map<String, KqiModelValue> nameMap;

    private final Set<Observer> observers;

    private enum EventType { CREATE, UPDATE, DELETE };

    /**
     * A second call throws IllegalStateException. If the constructor throws OMException, instance
     * stays null and init can be tried again.
     */
    public static void init() throws OMException 
    {
        synchronized(LOCK) {
            if(instance != null) 
                throw new IllegalStateException();
            instance = new KqiModelCache();
        }
    }

    /**
     * Throws IllegalStateException until init has succeeded.
     */
    public static KqiModelCache getInstance() 
    {
        if(instance == null) throw new IllegalStateException();
        return instance;
    }

    private KqiModelCache() throws OMException 
    {
        if(LOGGER.isDebug3On()) LOGGER.debug3("KqiModelCache: init...");

        nameMap = new HashMap<String, KqiModelValue>();
        observers = new HashSet<Observer>();
        // Must exist before the subscribe calls below, which pass it to the event session.
        omListener = new OMListener();

        SessionLocator locator = SessionLocatorImpl.getSessionLocator();

        eventSession = (EventSession)locator.lookupSession("KqiModel", "Event", "DEFAULT");

        // Subscribes one filter for every filter type the session offers, and each uses the same
        // listener.
        String[] filters = eventSession.getFilterTypes();        
        for(int i = 0; i < filters.length; i++) {
            EventFilter filter = eventSession.makeEventFilter(filters[i]);
            if(LOGGER.isDebug4On()) LOGGER.debug4("KqiModelCache: subscribing for: "+filters[i]);
            eventSession.subscribe(filter, omListener);
        }

        KqiModelMultiManagementSession session = (KqiModelMultiManagementSession)locator.lookupSession("KqiModel", "Management", "DEFAULT");

        List<KqiModelValue> models = new ArrayList<KqiModelValue>();
        KMQueryValue query = new QueryForAllSimpleModels();
        // Only models flagged as contractable are loaded.
        query.setContractable(Boolean.TRUE);
        getModels(models, query, null, session);

        query = new QueryForAllCombinedModels();
        query.setContractable(Boolean.TRUE);
        getModels(models, query, null, session);

        // Simple models go into the list before combined ones, so if a combined model shares a
        // name with a simple one, the combined model is the one kept.
        for(KqiModelValue model : models) nameMap.put(model.getModelName(), model);
        if(LOGGER.isDebug3On()) LOGGER.debug3("KqiModelCache: init complete: "+nameMap.size()+" kqi models loaded");
    }

    /**
     * The set ignores duplicate observers, and the order in which observers are notified is not
     * defined.
     */
    public void add(Observer observer) 
    {
        synchronized(observers) {
            observers.add(observer);
        }
    }

    public void remove(Observer observer) 
    {
        synchronized(observers) {
            observers.remove(observer);
        }
    }

    /**
     * Returns null for a name that is not cached.
     */
    public KqiModelValue getKqiModel(String name)
    {
        KqiModelValue value;
        synchronized(LOCK) {
            value = nameMap.get(name);
        }
        return value;
    }

    public boolean exists(String name)
    {
        boolean containsKey;
        synchronized(LOCK) {
            containsKey = nameMap.containsKey(name);
        }
        return containsKey;
    }

    /**
     * Replaces any model already stored under that name and still reports CREATE.
     */
    private void create(KqiModelValue value) 
    {
        synchronized(LOCK) {
            nameMap.put(value.getModelName(), value);
        }
        // notify runs after LOCK is released, so lookups from other threads are not held up while
        // observers run.
        notify(value, EventType.CREATE);
    }

    /**
     * Reports CREATE when no model was stored under that name, otherwise UPDATE.
     */
    private void update(KqiModelValue value)
    {
        KqiModelValue oldValue = null;
        synchronized(LOCK) {
            oldValue = nameMap.put(value.getModelName(), value);
        }
        notify(value, oldValue == null ? EventType.CREATE : EventType.UPDATE);
    }

    /**
     * Removes by name and passes the cached value, not the event's value, to observers. If the
     * name is absent, nothing is reported.
     */
    private void delete(KqiModelValue value)
    {
        KqiModelValue deleted = null;
        synchronized(LOCK) {
            deleted = nameMap.remove(value.getModelName());
        }
        if(deleted != null) notify(deleted, EventType.DELETE);
    }

    /**
     * Callbacks run while holding the observers monitor. A callback must not call add or remove,
     * because that changes the HashSet while it is being iterated.
     */
    private void notify(KqiModelValue value, EventType type)
    {
        if(LOGGER.isDebug3On()) LOGGER.debug3("KqiModelCache: "+type+": "+value.getModelName());

        synchronized(observers) {
            if(observers.isEmpty() == false) {
                for(Observer observer : observers) {
                    switch(type) {
                    case CREATE:
                        observer.onCreate(value);
                        break;
                    case UPDATE:
                        observer.onUpdate(value);
                        break;
                    case DELETE:
                        observer.onDelete(value);
                        break;
                    }
                }
            }
        }
    }

    private class OMListener implements EventListener 
    {
        public void endPackage() {
        }

        /**
         * Dispatches on the event type string and ignores any other type. An OMException is logged
         * and not rethrown.
         */
        public void event(Event evt) throws RemoteException {
            try {
                if (evt.getEventType().equals("Create")) {
                    create((KqiModelValue)evt.getEntityValue());
                } else if (evt.getEventType().equals("Update")) {
                    update((KqiModelValue)evt.getEntityValue());
                } else if (evt.getEventType().equals("Delete")) {
                    delete((KqiModelValue)evt.getEntityValue());
                }
            } catch(OMException ex) {
                LOGGER.error(ex);
            }
        }

        public void startPackage() {
        }

    }

    /**
     * Callbacks run synchronously inside notify, one observer at a time.
     */
    public interface Observer
    {
        public void onCreate(KqiModelValue value);
        public void onUpdate(KqiModelValue value);
        public void onDelete(KqiModelValue value);
    }

    /**
     * Appends every matching entity to models and returns that same list. A RemoteException
     * becomes an OMException. The iterator is released in finally whenever the query returned one,
     * and a failure to release it is only logged.
     */
    private static List<KqiModelValue> getModels(List<KqiModelValue> models, QueryValue query, String[] attrs, ManagementSession session) throws OMException 
    {
        EntityValueIterator it = null;
        try {
            it = session.queryEntityValues(query, attrs);
            EntityValue[] values = null;
            // Fetches in batches of 100 until an empty batch comes back; for example, 250 models
            // arrive as 100, 100 and 50, and then an empty batch ends the loop.
            while((values = it.getNext(100)).length > 0) {
                for(EntityValue value : values) {
                    // Every returned entity must be a KqiModelValue, or the cast throws
                    // ClassCastException.
                    models.add((KqiModelValue)value);
                }
            }
            return models;
        } catch(RemoteException e) {
            throw new OMException(e.toString());
        } finally {
            if(it != null) {
                try {
                    it.release();
                } catch(RemoteException e) {
                    LOGGER.error(e);
                }
            }
        }
    }
}
