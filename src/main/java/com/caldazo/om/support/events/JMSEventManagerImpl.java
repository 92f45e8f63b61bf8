package com.caldazo.om.support.events;

import com.caldazo.concurrent.InterruptedError;
import com.caldazo.concurrent.Queue;
import com.caldazo.jms.JMSConnectionException;
import com.caldazo.jms.JMSListener;
import com.caldazo.jms.JMSPublisherConnection;
import com.caldazo.jms.JMSSubscriberConnection;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.EventSink;
import com.caldazo.om.events.ExtEventManagerFactory;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * The event managers over JMS: the events of an entity type go to the JMS topic named after
 * the entity type. A manager made as a sender publishes each fired event as an ObjectMessage
 * (an Event[] package); a manager made as a receiver subscribes to the topic and hands the
 * packages it receives to its listeners on a thread of its own (startPackage(), event() for
 * each event, endPackage()).
 * <p>
 * The instance from getInstance() is the factory: it keeps one manager per entity type.
 */
public class JMSEventManagerImpl extends JMSListener implements ExtEventManagerFactory, EventManager, EventSink
{
  static {
    // events travel as serialized objects: the broker client must let these packages in
    if (System.getProperty("org.apache.activemq.SERIALIZABLE_PACKAGES") == null)
      System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java.lang,java.util,java.math,java.sql,com.caldazo");
  }

  /** The factory instance. */
  private static ExtEventManagerFactory instance = null;

  /** The managers by entity type (factory instance only). */
  protected Map<String, EventManager> eventManagers = null;

  /** The entity type of this manager. */
  protected String entity = null;

  /** The listeners of the events received. */
  protected Vector listeners = null;

  /** Publishes the events fired, when this manager is a sender. */
  protected JMSPublisherConnection jmsPublisherConnection = null;

  /** Receives the events, when this manager is a receiver. */
  protected JMSSubscriberConnection jmsSubscriberConnection = null;

  /** The packages received, waiting to be handed to the listeners. */
  protected Queue batchQueue = null;

  /** Hands the received packages to the listeners. */
  private Thread dispatcher = null;

  /**
   * Taken per instance from getClass(), so subclasses log under their own name.
   */
  protected CTLogger category = LoggingManager.getLogger(getClass());

  /**
   * The factory form.
   */
  protected JMSEventManagerImpl()
  {
    // Leaves entity, listeners and queue null; getInstance() gives it the manager map.
    super();
  }

  /**
   * The manager of an entity type.
   */
  protected JMSEventManagerImpl(String entityType, boolean initSender, boolean initReceiver)
    throws OMIllegalStateException
  {
    super();
    this.entity = entityType;
    this.listeners = new Vector();
    this.batchQueue = new Queue();
    // Only the connections for the flags set are opened here; open() adds missing ones on later
    // calls.
    try {
      if (initSender)
        this.jmsPublisherConnection = new JMSPublisherConnection(entityType);
      if (initReceiver)
        this.jmsSubscriberConnection = new JMSSubscriberConnection(entityType, null, this);
    } catch (JMSConnectionException ex) {
      // A failed connection fails the constructor, so nothing is put in the manager map for that
      // type.
      throw new OMIllegalStateException(ex.getMessage(), ex);
    }
  }

  /**
   * @return the factory of the JMS event managers.
   */
  public static synchronized ExtEventManagerFactory getInstance()
  {
    // Made lazily under the class lock, so there is one factory per loaded class.
    if (instance == null) {
      JMSEventManagerImpl factory = new JMSEventManagerImpl();
      factory.eventManagers = new Hashtable<String, EventManager>();
      instance = factory;
    }
    return instance;
  }

  public EventManager getEventManager(String entityType) throws OMIllegalStateException, OMIllegalArgumentException
  {
    return getEventManager(entityType, true, true);
  }

  /**
   * The manager of an entity type, made on the first call for it: the sender and receiver
   * flags of that call decide what it can do.
   */
  public EventManager getEventManager(String entityType, boolean initSender, boolean initReceiver)
    throws OMIllegalStateException, OMIllegalArgumentException
  {
    if ((entityType == null) || (entityType.length() == 0))
      throw new OMIllegalArgumentException("An entity type must be given");
    // Only the factory has a map, so a per-type manager refuses to make managers.
    if (eventManagers == null)
      throw new OMIllegalStateException("Not an event manager factory");
    // Check and insert under the map's lock, so each entity type gets exactly one manager.
    synchronized (eventManagers) {
      EventManager em = (EventManager) eventManagers.get(entityType);
      // A later call with other flags opens the connections earlier calls left out. It never
      // closes any.
      if (em == null) {
        em = new JMSEventManagerImpl(entityType, initSender, initReceiver);
        eventManagers.put(entityType, em);
      }
      else if (em instanceof JMSEventManagerImpl)
        ((JMSEventManagerImpl) em).open(initSender, initReceiver);
      return em;
    }
  }

  /**
   * Opens the connections asked for that this manager does not have yet.
   */
  protected synchronized void open(boolean initSender, boolean initReceiver) throws OMIllegalStateException
  {
    try {
      // Each connection is made at most once. If the receiver fails after the sender was made, the
      // sender stays.
      if (initSender && (jmsPublisherConnection == null))
        jmsPublisherConnection = new JMSPublisherConnection(entity);
      if (initReceiver && (jmsSubscriberConnection == null))
        jmsSubscriberConnection = new JMSSubscriberConnection(entity, null, this);
    } catch (JMSConnectionException ex) {
      throw new OMIllegalStateException(ex.getMessage(), ex);
    }
  }

  public EventSink getEventSink() throws OMIllegalStateException
  {
    return this;
  }

  public void register(EventListener listener) throws OMIllegalArgumentException, OMIllegalStateException
  {
    if (listener == null)
      throw new OMIllegalArgumentException("A listener must be given");
    // Listeners only get events through the subscriber connection, so registering on a send-only
    // manager is refused.
    if (jmsSubscriberConnection == null)
      throw new OMIllegalStateException("The event manager of " + entity + " does not receive events");
    // Registering an equal listener twice keeps one entry, so it is called once per event.
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  public void unregister(EventListener listener) throws OMIllegalArgumentException
  {
    if (listener == null)
      throw new OMIllegalArgumentException("A listener must be given");
    // An unknown listener is ignored.
    listeners.remove(listener);
  }

  /**
   * Publishes an event on the topic of the entity type; an event without type or server DN
   * gets the given type and the DN of this server.
   */
  public void fireEvent(String eventType, Event event) throws OMIllegalStateException
  {
    if (event == null)
      throw new OMIllegalStateException("No event to fire");
    if (jmsPublisherConnection == null)
      throw new OMIllegalStateException("The event manager of " + entity + " does not send events");
    try {
      try {
        // The getters throw only when a field is unset, and only then is it filled in, so a type
        // or DN already on the event is kept.
        event.getEventType();
      } catch (OMIllegalStateException e) {
        event.setEventType(eventType);
      }
      try {
        event.getServerDN();
      } catch (OMIllegalStateException e) {
        // Receiving demultiplexors compare this DN, lower-cased, against their session's server.
        event.setServerDN(ServerDN.getServerDN());
      }
    } catch (OMIllegalArgumentException e) {
      // Reached when the event has no type and eventType is null or empty.
      throw new OMIllegalStateException("Cannot complete the " + eventType + " event: " + e.getMessage(), e);
    }
    try {
      // Sent as a one-event package; onMessage also accepts a bare Event.
      jmsPublisherConnection.publishObjectMessage(new Event[] {event});
    } catch (JMSConnectionException e) {
      throw new OMIllegalStateException("Cannot publish the " + eventType + " event of " + entity + ": "
        + e.getMessage(), e);
    }
    if (category.isDebug4On())
      category.debug4("Published " + eventType + " event of " + entity);
  }

  /**
   * Receives a package of events from the topic.
   */
  public void onMessage(Message message)
  {
    Event[] events = null;
    try {
      // Anything other than an ObjectMessage holding an Event or Event[] is logged and dropped.
      if (message instanceof ObjectMessage) {
        Object o = ((ObjectMessage) message).getObject();
        if (o instanceof Event[])
          events = (Event[]) o;
        else if (o instanceof Event)
          events = new Event[] {(Event) o};
      }
    } catch (JMSException e) {
      category.error(e);
    }
    if (events == null) {
      category.warn("Ignored a message on the " + entity + " topic that holds no event");
      return;
    }
    synchronized (this) {
      // Started on the first received package, under this lock so only one is ever started. As a
      // daemon it does not keep the JVM alive.
      if (dispatcher == null) {
        dispatcher = new Thread("EventDispatcher-" + entity) {
          public void run()
          {
            dispatch();
          }
        };
        dispatcher.setDaemon(true);
        dispatcher.start();
      }
    }
    // Queued for the dispatcher thread, so listeners never run on the JMS delivery thread.
    batchQueue.put(events);
  }

  /**
   * Hands the received packages to the listeners, one at a time.
   */
  private void dispatch()
  {
    try {
      while (true) {
        // An InterruptedError from get() ends the loop and the thread.
        Event[] events = (Event[]) batchQueue.get();
        // Snapshot per package, so a listener registered or removed meanwhile takes effect from
        // the next package.
        Object[] current = listeners.toArray();
        for (int i = 0; i < current.length; i++) {
          EventListener listener = (EventListener) current[i];
          // Each listener gets the whole package between startPackage() and endPackage(). If it
          // throws, the rest of the package and its endPackage() are skipped for that listener
          // alone.
          try {
            listener.startPackage();
            for (int j = 0; j < events.length; j++)
              listener.event(events[j]);
            listener.endPackage();
          } catch (Exception e) {
            category.error(e);
          }
        }
      }
    } catch (InterruptedError e) {
      // stopped
    }
  }
}
