/*
 * Default server side of a management session: every entity operation throws or returns nothing,
 * so a subclass overrides the ones it supports. The failures differ by operation. The descriptor
 * and value making throw OMIllegalStateException, query making and value queries throw
 * OMIllegalArgumentException, and lookup by key throws ObjectNotFoundException. Key queries,
 * create, remove and set throw UnsupportedOperationException, and getQueryTypes returns an empty
 * array. fireEventNotification stamps an event with the current time and this server's DN and
 * fires it through the event sink of the value's own entity type.
 */
package com.caldazo.om.support.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.EventManagerFactory;
import com.caldazo.om.events.EventSink;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UnsupportedOperationException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.support.events.EventImpl;
import com.caldazo.om.support.events.EventManagerFactoryImpl;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * The server side of a management session. The operations a subclass does not implement are
 * unsupported; fireEventNotification() publishes an entity event through the event manager
 * of the entity type.
 */
public class GenericManagementServer extends GenericSessionServer
{
  private static final long serialVersionUID = 1L;

  public GenericManagementServer(String entityType) throws RemoteException
  {
    super("Management", entityType);
  }

  public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException, RemoteException
  {
    throw new OMIllegalStateException("No entity descriptor for " + entityType);
  }

  public EntityValue makeEntityValue() throws OMIllegalStateException, RemoteException
  {
    throw new OMIllegalStateException("No entity values made for " + entityType);
  }

  public String[] getQueryTypes() throws OMIllegalStateException, RemoteException
  {
    // An empty list matches makeQueryValue, which rejects every query type.
    return new String[0];
  }

  public QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException
  {
    throw new OMIllegalArgumentException("Unknown query type " + queryType + " for " + entityType);
  }

  public EntityValueIterator queryEntityValues(QueryValue queryValue, String[] attributeNames)
    throws RemoteException, OMIllegalStateException, OMIllegalArgumentException
  {
    throw new OMIllegalArgumentException("Unsupported query for " + entityType);
  }

  public EntityKeyIterator queryEntityKeys(QueryValue queryValue)
    throws RemoteException, OMIllegalStateException, OMIllegalArgumentException, UnsupportedOperationException
  {
    throw new UnsupportedOperationException("queryEntityKeys of " + entityType);
  }

  public EntityValue getEntityValueByKey(EntityKey key, String[] attributeNames)
    throws RemoteException, OMIllegalStateException, ObjectNotFoundException, OMIllegalArgumentException
  {
    // Reports not-found rather than unsupported, so to callers every key looks absent.
    throw new ObjectNotFoundException("No " + entityType + " " + key);
  }

  public EntityKey createEntityByValue(EntityValue value)
    throws RemoteException, OMIllegalStateException, OMIllegalArgumentException, CreateException, UnsupportedOperationException
  {
    throw new UnsupportedOperationException("createEntityByValue of " + entityType);
  }

  public void removeEntityByKey(EntityKey key)
    throws RemoteException, OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException,
      UnsupportedOperationException
  {
    throw new UnsupportedOperationException("removeEntityByKey of " + entityType);
  }

  public void setEntityByValue(EntityValue entityValue)
    throws RemoteException, OMIllegalStateException, OMIllegalArgumentException, UpdateException, ObjectNotFoundException,
      UnsupportedOperationException
  {
    throw new UnsupportedOperationException("setEntityByValue of " + entityType);
  }

  /**
   * Publishes an event ("Create", "Update", "Delete", ...) about an entity value; failures are
   * logged.
   */
  public synchronized void fireEventNotification(EntityValue entityValue, String eventType)
  {
    String type;
    try {
      // The entity type comes from the value, not from this session's entityType; if reading it
      // fails, the error is logged and nothing is fired.
      type = entityValue.getEntityType();
    } catch (Exception e) {
      category.error(e);
      return;
    }
    try {
      // Any failure from here to the firing is logged, not thrown, so callers of
      // fireEventNotification never see an exception.
      Event event = new EventImpl();
      event.setEventTime(new Date());
      event.setEventType(eventType);
      event.setServerDN(getServerDN());
      event.setEntityValue(entityValue);
      // The event type is both stored in the event and given to fireEvent.
      getEventSink(type).fireEvent(eventType, event);
      if (category.isDebug1On())
        category.debug1("Fired " + eventType + " event of " + type + ": " + entityValue);
    } catch (Exception e) {
      category.error(e);
    }
  }

  /**
   * The event sink of an entity type.
   */
  protected EventSink getEventSink(String entityType) throws OMIllegalStateException, ObjectNotFoundException
  {
    // A new factory is made on every call. A rejected entity type becomes OMIllegalStateException,
    // while ObjectNotFoundException passes through as declared.
    EventManagerFactory eventManagerFactory = new EventManagerFactoryImpl();
    try {
      EventManager eventManager = eventManagerFactory.getEventManager(entityType);
      return eventManager.getEventSink();
    } catch (OMIllegalArgumentException e) {
      throw new OMIllegalStateException("No event manager for " + entityType + ": " + e.getMessage(), e);
    }
  }
}
