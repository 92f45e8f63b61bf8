package com.caldazo.om.support.events;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventDemultiplexor;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.sessions.Session;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The client side of an event session: receives the events of the session's entity type from
 * its event manager and hands each one to the listeners whose filter selects its type, when it
 * comes from the session's server.
 */
public class EventDemultiplexorImpl implements EventDemultiplexor, EventListener
{
  /** The demultiplexors by entity type and server DN. */
  private static final Map demultiplexors = new HashMap();

  private static final CTLogger category = LoggingManager.getLogger(EventDemultiplexorImpl.class);

  /** The entity type of the session. */
  private final String entityType;

  /** The server DN of the session, in lower case. */
  private final String serverDN;

  /** The subscriptions: Subscription to {EventFilter, EventListener}. */
  private final Map subscriptions = new LinkedHashMap();

  /** The listeners given events of the current package. */
  private final List inPackage = new ArrayList();

  /** The event manager the events come from, once subscribed. */
  private EventManager eventManager = null;

  private EventDemultiplexorImpl(String entityType, String serverDN)
  {
    this.entityType = entityType;
    this.serverDN = serverDN;
  }

  /**
   * @return the demultiplexor of the session's entity type and server.
   */
  public static EventDemultiplexor getEventDemultiplexor(Session session)
    throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (session == null)
      throw new OMIllegalArgumentException("A session must be given");
    String entityType = session.getEntityType();
    // Lower-cased in the English locale so that DNs differing only in case share one demultiplexor
    // and match incoming events the same way under any default locale.
    String serverDN = session.getServerDN().toLowerCase(Locale.ENGLISH);
    // Type "Part" with DN "CN=A" gives the key "Part/cn=a".
    String key = entityType + "/" + serverDN;
    // Lookup and insert happen under one lock, so two concurrent callers never make two
    // demultiplexors for the same key.
    synchronized (demultiplexors) {
      EventDemultiplexorImpl demultiplexor = (EventDemultiplexorImpl) demultiplexors.get(key);
      if (demultiplexor == null) {
        demultiplexor = new EventDemultiplexorImpl(entityType, serverDN);
        demultiplexors.put(key, demultiplexor);
      }
      return demultiplexor;
    }
  }

  public Subscription subscribe(EventFilter eventFilter, EventListener eventListener)
    throws OMIllegalStateException, OMIllegalArgumentException, RemoteException
  {
    if ((eventFilter == null) || (eventListener == null))
      throw new OMIllegalArgumentException("An event filter and a listener must be given");
    synchronized (this) {
      // The manager is fetched and registered once, on the first subscription, and later
      // subscriptions reuse it. It is asked for as a receiver only, since this side never fires
      // events.
      if (eventManager == null) {
        EventManager manager;
        try {
          manager = new EventManagerFactoryImpl().getEventManager(entityType, false, true);
        } catch (ObjectNotFoundException e) {
          throw new OMIllegalStateException(e.getMessage(), e);
        }
        manager.register(this);
        // Assigned only after register succeeds, so a failed registration is tried again on the
        // next subscribe.
        eventManager = manager;
      }
    }
    // Each call gets a distinct handle, so the same filter and listener subscribed twice receive
    // each matching event twice.
    Subscription subscription = new SubscriptionImpl();
    synchronized (subscriptions) {
      subscriptions.put(subscription, new Object[] {eventFilter, eventListener});
    }
    return subscription;
  }

  public void unsubscribe(Subscription subscription)
    throws OMIllegalStateException, OMIllegalArgumentException, RemoteException
  {
    if (subscription == null)
      throw new OMIllegalArgumentException("A subscription must be given");
    synchronized (subscriptions) {
      if (subscriptions.remove(subscription) == null)
        throw new OMIllegalArgumentException("Unknown subscription: " + subscription);
    }
  }

  public void startPackage()
  {
    // Forgets the listeners of an earlier package whose endPackage() never came.
    inPackage.clear();
  }

  /**
   * Hands an event of the entity type to the listeners that select it.
   */
  public void event(Event event) throws RemoteException
  {
    String eventType;
    try {
      // Events from other servers on the same topic are dropped, using the same lower-casing as
      // the key.
      if (!serverDN.equals(event.getServerDN().toLowerCase(Locale.ENGLISH)))
        return;
      eventType = event.getEventType();
    } catch (OMIllegalStateException e) {
      category.error(e);
      return;
    }
    Object[] current;
    synchronized (subscriptions) {
      // Snapshot taken under the lock, so listeners may subscribe or unsubscribe while events are
      // being handed out.
      current = subscriptions.values().toArray();
    }
    for (int i = 0; i < current.length; i++) {
      Object[] entry = (Object[]) current[i];
      if (!eventType.equals(((EventFilter) entry[0]).getEventType()))
        continue;
      EventListener listener = (EventListener) entry[1];
      try {
        // A listener gets startPackage() once per package, just before its first matching event.
        // Only listeners that got it receive endPackage().
        if (!inPackage.contains(listener)) {
          inPackage.add(listener);
          listener.startPackage();
        }
        listener.event(event);
      } catch (Exception e) {
        category.error(e);
      }
    }
  }

  public void endPackage()
  {
    for (Iterator it = inPackage.iterator(); it.hasNext();) {
      try {
        ((EventListener) it.next()).endPackage();
      } catch (RuntimeException e) {
        category.error(e);
      }
    }
    // Cleared so the next package starts with no listener marked.
    inPackage.clear();
  }
}
