/*
 * Keeps a local cache of resource data in step with a server. loadCache subscribes to server
 * events, then streams the results of the subclass query into add in batches; updateCache does the
 * same for a filtered query. event() applies Create, Delete and Update events through add, remove
 * and update. Subclasses supply the query, the batch fetch, the iterator release and the cache
 * changes. Events are handled under a private lock, but batch loading does not take that lock, so
 * add can run at the same time from a loading thread and an event thread.
 */
package com.caldazo.sm.sqm.resource.mapping.rmom.cache;

import com.caldazo.component.ComponentManager;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.sessions.Session;
import com.caldazo.sm.rm.om.common.ResourceEntityValue;
import com.caldazo.sm.shared.interfaces.events.EventQueueController;
import com.caldazo.sm.shared.interfaces.events.EventQueueFilter;
import com.caldazo.sm.sqm.resource.mapping.rmom.filter.ResourceFilterList;

import java.rmi.RemoteException;

public abstract class RmCacheRouter<Key, Impl, Data, Sess extends Session, Iter, IterRet>
        implements EventListener
{
    protected static final CTLogger trace = LoggingManager.getLogger(RmCacheRouter.class);
    /**
     * Number of items asked of nextValues per call, used both for the first batch and for each
     * background fetch.
     */
    private static final int LOADING_BATCH_SIZE = 999;
    
    protected final Sess manager;
    private final EventSession eventSession;
    /**
     * Held only by event(), so events are applied one at a time.
     */
    private final Object eventSessionLock = new Object();
    
    private final EventQueueController queueController;
    
    protected ResourceFilterList resourceFilterList;

    
    /**
     * With a null event session no queue controller is looked up and nothing is subscribed, and
     * setupEventSession later does nothing. Otherwise the controller comes from ComponentManager
     * and this listener is subscribed with a filter for entityType.
     */
    protected RmCacheRouter(Sess manager, EventSession eventSession, final String entityType) 
            throws OMException
    {
        this.manager = manager;
        this.eventSession = eventSession;
        if (null == eventSession)
        {
            queueController = null;
            return;
        }
        ComponentManager cmgr = ComponentManager.getInstance();
        this.queueController =
                (EventQueueController) cmgr.getImplementation(EventQueueController.class);
        EventQueueFilter queueFilter = new RmEventQueueFilter(entityType);
        this.queueController.subscribe(this, queueFilter);
    }
    
    protected abstract Iter queryServer() throws OMException;
    
    protected abstract Iter queryServerForUpdate(ResourceFilterList filterList) throws OMException;
    
    protected abstract IterRet[] nextValues(Iter iter, int iterNum) throws OMException, RemoteException;
    
    protected abstract void releaseIter(Iter iter);
    
    
    /**
     * Builds one filter for each filter type the session reports and subscribes the queue
     * controller to it, so server events pass through the controller to this listener's event().
     */
    protected void setupEventSession() throws OMException
    {
        if (null != this.eventSession)
        {
            String[] filterTypes = this.eventSession.getFilterTypes();
            for (int i = 0; i < filterTypes.length; i++)
            {
                EventFilter filter = this.eventSession.makeEventFilter(filterTypes[i]);
                if (trace.isDebug4On())
                {
                    trace.debug4("Subscribing for: " + filterTypes[i]);
                }
                this.eventSession.subscribe(filter, this.queueController);
            }
        }
    }
    

    public void loadCache() throws OMException
    {
        // Subscribing before the query means server changes made while the load runs still arrive
        // as events.
        setupEventSession();
        final Iter it = this.queryServer();
        // A null iterator returns at once, and releaseIter is not called for it.
        if (null == it)
        {
            // Nothing to load
            return;
        }

        process(it);
    } // method loadCache
    
    
    /**
     * Unlike loadCache, this does no event subscription.
     */
    public void updateCache(ResourceFilterList filterList) throws OMException
    {
        final Iter it = this.queryServerForUpdate(filterList);
        if (null == it)
        {
            return;
        }
        
        process(it);
    }

    
    /**
     * Caches all values of the iterator; the next chunk is fetched in a background
     * thread while the current one is being added. The iterator is always released.
     */
    private void process(Iter iter)
    {
        try
        {
            ChunkFetcher fetcher;
            // The first batch is fetched on the calling thread. Each pass starts a fetcher for the
            // next batch, adds the current one, waits for the fetcher, then takes its array. A
            // null or empty array ends the loop, and a fetch error yields null, so loading stops
            // after logging. Example: if nextValues returns 999, 999 and 502 items and then an
            // empty array, three batches are added and the fourth fetch ends the loop.
            for (IterRet[] ret = nextValues(iter, LOADING_BATCH_SIZE); ret != null && ret.length > 0; ret = fetcher.getArray())
            {
                // The loop body always runs before the update clause reads fetcher, so it is
                // assigned by then.
                fetcher = new ChunkFetcher(iter);
                final Thread fetcherThread = new Thread(fetcher);
                fetcherThread.start();
                if (trace.isDebug1On())
                {
                    trace.debug1("Processing a chunk of data...");
                }
                for (int i = 0; i < ret.length; i++)
                {
                    // A failing item is logged and skipped, so the rest of the batch is still
                    // added.
                    try
                    {
                        // The cast is unchecked. If an element is not really a Data, the resulting
                        // exception is caught and logged here like any other add failure.
                        add((Data) ret[i]);
                    }
                    catch (Exception ex)
                    {
                        if (trace.isDebug1On())
                        {
                            trace.debug1("Exception Caching object: " + ret[i].toString() + " " + ex);
                        }
                        trace.error(ex);
                    }
                }
                // Joining makes the fetcher's array visible to this thread before getArray reads
                // it. It also keeps the next fetch from overlapping the following one on the same
                // iterator.
                fetcherThread.join();
            } // for each iteration
        }
        catch (RemoteException rmex)
        {
            trace.error(rmex);
        }
        catch (OMIllegalStateException exception)
        {
            trace.error(exception);
        }
        catch (Exception exception)
        {
            trace.error(exception);
        }
        finally
        {
            // The iterator is released after success or failure, and a failure to release is only
            // logged.
            try
            {
                releaseIter(iter); // Release the server resource
            }
            catch (Exception ex)
            {
                trace.error(ex);
            }
        }
    }
    
    @Override
    public void endPackage()
    {
    // Nothing to do here
    }
    
    /**
     * Null events are ignored. The event type string picks add, remove or update; other types are
     * only logged. Any exception is logged and swallowed, so one bad event does not affect later
     * ones.
     */
    @Override
    public void event(Event event) throws RemoteException
    {
        if (trace.isDebug3On())
        {
            trace.debug3("ResourceCache.event() - " + event);
        }
        if (null == event)
        {
            return;
        }
        synchronized (eventSessionLock)
        {
            try
            {
                String server = event.getServerDN();
                String etype = event.getEventType();
                String entity = event.getEntityValue().getEntityType();
                if (trace.isDebug4On())
                {
                    trace.debug4("Received an " + etype + " event for " + entity
                            + " from " + server);
                }
                // Unchecked cast: the entity value is assumed to carry this router's Data type.
                ResourceEntityValue<Data> resValue = 
                        (ResourceEntityValue<Data>) event.getEntityValue();

                if ("Create".equals(event.getEventType()))
                {
                    add(resValue.getResource());
                }
                else if ("Delete".equals(event.getEventType()))
                {
                    remove(resValue.getResource());
                }
                else if ("Update".equals(event.getEventType()))
                {
                    update(resValue.getResource());
                }
                else
                {
                    if (trace.isDebug4On())
                    {
                        trace.debug4("Event unhandled.");
                    }
                }
            }
            catch (Exception ex)
            {
                if (trace.isDebug1On())
                {
                    trace.debug1("Problem occured while processing event: ");
                }
                trace.error(ex);
            }
        }
    }
    
    @Override
    public void startPackage()
    {
        // Nothing to do here
    }
    
    /**
     * Called both while loading and from event(), so implementations may be entered from more than
     * one thread.
     */
    public abstract Impl add(final Data obj) throws OMException;

    public abstract Impl update(final Data obj) throws OMException;

    public abstract Impl remove(final Data obj) throws OMException;

    /**
     * Fetches one batch on its own thread. A failure leaves array null, which ends the loop in
     * process.
     */
    private class ChunkFetcher implements Runnable
    {
        private IterRet[] array = null;
        private final Iter iter;
        
        public ChunkFetcher(Iter it)
        {
            this.iter = it;
        }
        
        @Override
        public void run()
        {
            try
            {
                if (trace.isDebug4On())
                {
                    trace.debug1("Getting a new chunk of data...");
                }
                array = nextValues(iter, LOADING_BATCH_SIZE); // fetch the next batch of entities
            }
            catch (RemoteException rmex)
            {
                trace.error(rmex);
                array = null;
            }
            catch (OMIllegalStateException exception)
            {
                trace.error(exception);
                array = null;
            }
            catch (Exception exception)
            {
                trace.error(exception);
                array = null;
            }
        }
        
        IterRet[] getArray()
        {
            return array;
        }
    }

}
