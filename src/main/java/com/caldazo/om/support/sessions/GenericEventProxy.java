/*
 * Client side of an event session: it keeps the filter prototypes locally and hands subscriptions
 * to a demultiplexor that EventDemultiplexorImpl supplies for this proxy. The constructor requires
 * the remote servant and fills an insertion-ordered map with the Create, Delete and Update
 * prototypes. makeEventFilter hands out clones of those prototypes. The remote servant is called
 * only by getServerDN, which asks once and caches the answer. subscribe and unsubscribe go to the
 * lazily fetched demultiplexor and turn RemoteException into OMIllegalStateException.
 */
package com.caldazo.om.support.sessions;

import com.caldazo.om.events.EventDemultiplexor;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSessionProxy;
import com.caldazo.om.sessions.EventSessionRemote;
import com.caldazo.om.support.events.CreateEventFilterImpl;
import com.caldazo.om.support.events.DeleteEventFilterImpl;
import com.caldazo.om.support.events.EventDemultiplexorImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client side of an event session: subscriptions are served in the client's process by
 * the demultiplexor of the entity type and server.
 */
public class GenericEventProxy extends GenericSession implements EventSessionProxy
{
  private static final long serialVersionUID = 1L;

  /**
   * Transient, so a deserialized proxy starts with null here and getEventDemultiplexor fetches a
   * demultiplexor again on first use.
   */
  protected transient EventDemultiplexor demultiplexor = null;

  /** The DN of the server, asked once. */
  protected String serverDN = null;

  protected EventSessionRemote remote = null;

  /** The filter prototypes by filter type. */
  protected Map eventFilters = null;

  public GenericEventProxy(String entityType, EventSessionRemote remoteServant) throws OMIllegalArgumentException
  {
    super("Event", entityType);
    if (remoteServant == null)
      throw new OMIllegalArgumentException("The remote event session must be given");
    this.remote = remoteServant;
    // A LinkedHashMap keeps insertion order, so getFilterTypes lists the types in the order
    // initialise put them: Create, Delete, Update.
    this.eventFilters = new LinkedHashMap();
    // Must follow the map's creation because initialise puts into it; a subclass overriding
    // initialise can add further prototypes here.
    initialise();
  }

  /**
   * Sets the filters served: Create, Delete and Update.
   */
  protected void initialise()
  {
    eventFilters.put(CreateEventFilterImpl.EVENT_TYPE, new CreateEventFilterImpl());
    eventFilters.put(DeleteEventFilterImpl.EVENT_TYPE, new DeleteEventFilterImpl());
    eventFilters.put(UpdateEventFilterImpl.EVENT_TYPE, new UpdateEventFilterImpl());
  }

  public String getServerDN() throws OMIllegalStateException
  {
    // Stays null until a remote call succeeds, so after a RemoteException the next call asks the
    // servant again.
    if (serverDN == null) {
      try {
        serverDN = remote.getServerDN();
      } catch (RemoteException e) {
        throw new OMIllegalStateException(e.getMessage(), e);
      }
    }
    return serverDN;
  }

  public String[] getFilterTypes() throws OMIllegalStateException
  {
    // Locks the same map as makeEventFilter, so the array size and the copied keys come from one
    // consistent view.
    synchronized (eventFilters) {
      return (String[]) eventFilters.keySet().toArray(new String[eventFilters.size()]);
    }
  }

  public EventFilter makeEventFilter(String eventFilterType) throws OMIllegalStateException, OMIllegalArgumentException
  {
    EventFilter prototype;
    synchronized (eventFilters) {
      prototype = (EventFilter) eventFilters.get(eventFilterType);
    }
    // A type that is unknown or null finds no prototype and is rejected here.
    if (prototype == null)
      throw new OMIllegalArgumentException("Unknown event filter type " + eventFilterType);
    // Each caller gets its own copy, so configuring the returned filter never changes the stored
    // prototype.
    return (EventFilter) prototype.clone();
  }

  public Subscription subscribe(EventFilter eventFilter, EventListener eventListener)
    throws OMIllegalStateException, OMIllegalArgumentException
  {
    try {
      return getEventDemultiplexor().subscribe(eventFilter, eventListener);
    } catch (RemoteException e) {
      throw new OMIllegalStateException(e.getMessage(), e);
    }
  }

  public void unsubscribe(Subscription subscription) throws OMIllegalStateException, OMIllegalArgumentException
  {
    try {
      getEventDemultiplexor().unsubscribe(subscription);
    } catch (RemoteException e) {
      throw new OMIllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * Synchronized so concurrent first calls cannot race on the null check; later calls reuse the
   * same demultiplexor.
   */
  protected synchronized EventDemultiplexor getEventDemultiplexor() throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (demultiplexor == null)
      demultiplexor = EventDemultiplexorImpl.getEventDemultiplexor(this);
    return demultiplexor;
  }
}
