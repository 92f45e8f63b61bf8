package com.caldazo.sm.rm.om.sessions;

import com.caldazo.om.common.EntityKey;
import com.caldazo.om.common.EntityKeyIterator;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.common.EntityValueIterator;
import com.caldazo.om.common.QueryValue;
import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.EventManagerFactory;
import com.caldazo.om.events.EventSink;
import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.exceptions.UpdateException;
import com.caldazo.om.reflection.EntityDescriptor;
import com.caldazo.om.support.events.EventManagerFactoryImpl;
import com.caldazo.sm.rm.om.events.EventFactory;
import com.caldazo.sm.rm.om.events.GenericOMUIEvent;
import com.caldazo.sm.rm.om.events.GenericOMUIEventFactory;

import java.rmi.RemoteException;

/**
 * GenericManagementServer is an extension of GenericSessionServer.
 * This is a basic implementation that must be extend for each EntityManagementServer
 */
public class GenericManagementServer extends GenericSessionServer {

  //The event factory instance (by default this is a factory for GenericOMUIEvent)
  protected EventFactory eventFactory = null;

 /**
  * Create a new GenericManagementServer instance.
  * @param    entityType A String that holds the name of the logical entity for which the
  *                      Server processed as management information requests.
  * @throws   RemoteException If there is a distribution error.
  */
  public GenericManagementServer(String entityType) throws RemoteException{
    // The session type is fixed as "Management" here, so subclasses only choose the entity type;
    // an empty or null entity type is rejected by the superclass constructor.
    super("Management",entityType);
    // Subclasses may replace this factory, but fireEventNotification casts whatever it makes to
    // GenericOMUIEvent, so a replacement must still produce that type.
    eventFactory = new GenericOMUIEventFactory();
  }

  /**
   * Return a descriptor suitable for determining which attributes are managed by this server.
   * Note that this descriptor must have been initialized with a non null 'location'  argument.
   * @return   The descriptor that describes the entity type managed by the server.
   * @throws   OMIllegalStateException Thrown if the server is in an illegal state.
   * @throws   RemoteException If there is a distribution error.
   */
  public EntityDescriptor getEntityDescriptor() throws OMIllegalStateException,RemoteException{
    // Default returns null; every subclass that exposes a descriptor must override this, and
    // callers must handle null from the base class.
    return null;
  }

  /**
   * Returns a new instance of a empty EntityValue suitable for use with the server.
   * This method is typically used to create a template that indicates which
   * attributes are to be managed.
   * @return The empty entity value instance.
   * @exception OMIllegalStateException - Thrown if the server is in an illegal state.
   * @exception RemoteException - Thrown if there is a distribution error.
   */
  public EntityValue makeEntityValue()throws OMIllegalStateException,RemoteException{
    // Default returns null until a subclass supplies its own empty value template.
    return null;
  }

  /**
   * Return the array of supported query types.
   * The types of queries that are supported by the MO
   * depend upon how objects are found (look-up) or
   * created (factory). See com.caldazo.om.common.QueryValue for more details.
   * @return  The array of query types supported by
   *          the Entity Manager.
   * @throws    OMIllegalStateException Thrown if the manager is in an illegal state.
   * @throws    RemoteException If there is a distribution error.
   */
  public String[] getQueryTypes() throws OMIllegalStateException,RemoteException{
    // Default returns null, so callers cannot rely on an empty array meaning no query types.
    return null;
  }

  /**
   * Create an empty object query instance of the type supplied.
   * @param queryType The type of query to create - should be
   *          one of the values returned from getQueryTypes().
   * @return         The instance of the empty query type.
   * @throws  OMIllegalArgumentException Thrown if the queryType is invalid.
   * @throws  OMIllegalStateException Thrown if the manager is in an illegal state.
   * @throws  RemoteException If there is a distribution error.
   */
  public QueryValue makeQueryValue(String queryType) throws OMIllegalArgumentException, OMIllegalStateException ,RemoteException{
    // Default returns null whatever queryType is passed; no argument check is done here.
    return null;
  }

  /**
   * Algorithm for querying EntityValue instances of this type.
   * @param queryValue a subtye of QueryValue that describes the nature of the query
   * @param attrs an array names that correspond to the names of value attributes to be included in the returned values 
   * @return A bulk interator (BulkIterator) over a set  EntityValue instances.
   * @exception RemoteException If there is a distribution error.
   * @exception OMIllegalStateException Thrown if the OM Server is in an illegal state.
   * @exception OMIllegalArgumentException 
   */
  public EntityValueIterator queryEntityValues(QueryValue queryValue, String[] attrs)throws RemoteException, OMIllegalStateException, OMIllegalArgumentException{
    // Default returns null instead of an empty iterator.
    return null;
  }

  /**
   * Algorithm for querying EntityKey instances of this type.
   * @param queryValue a subtye of QueryValue that describes the nature of the query
   * @return A bulk interator (BulkIterator) over a set  EntityKey instances.
   * @exception RemoteException If there is a distribution error.
   * @exception OMIllegalStateException Thrown if the OM Server is in an illegal state.
   * @exception UnsupportedOperationException Thrown if the operation is not supported by the delegate,
   * or if it is not supported by the factory's creation query instance.
   * @exception OMIllegalArgumentException 
   */
  public EntityKeyIterator queryEntityKeys(QueryValue queryValue)throws RemoteException,OMIllegalStateException, OMIllegalArgumentException, com.caldazo.om.exceptions.UnsupportedOperationException{
    // Default returns null; no UnsupportedOperationException is thrown by the base class.
    return null;
  }

  /**
   * Algorithm for returning an EntityValue
   * @param key  is an EntityKey that uniquely identifies an entity managed by the server
   * @param attrs an array names that correspond to the names of value attributes to be included in the returned value 
   * @return An EntityValue that corresponds to the key
   * @throws RemoteException Thrown if there is a distribution error.
   * @throws OMIllegalStateException Thrown if the OM Server is in an illegal state.
   * @throws ObjectNotFoundException - If the EntityKey corresponds to a non existing entity.
   * @throws OMIllegalArgumentException 
   */
  public EntityValue getEntityValueByKey(EntityKey key, String[] attrs) throws RemoteException, OMIllegalStateException, ObjectNotFoundException, OMIllegalArgumentException {
    // Default returns null rather than throwing ObjectNotFoundException.
    return null;
  }

  /**
   * Algorithm for creating a new entity instance of the form described by an EntityValue
   * @param value is a fully (or partially) initialized EntityValue
   * @return A key that resulted from the entity creation
   * @throws RemoteException If there is a distribution error.
   * @throws OMIllegalStateException Thrown if the OM Server is in an illegal state.
   * @throws OMIllegalArgumentException
   * @throws CreateException If the entity was not successfully realized by the receiving server.
   * @throws UnsupportedOperationException - Thrown if this operation is not supported by
   * either the delegate or the factory's creation template instance. 
   */
  public EntityKey createEntityByValue(EntityValue value) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException,CreateException, com.caldazo.om.exceptions.UnsupportedOperationException {
    // Default returns null; no entity is created by the base class.
    return null;
  }

  /**
   * Algorithm for deleting an entity instance
   * @param key  is an EntityKey that uniquely identifies an entity managed by the server
   * @throws RemoteException - If there is a distribution error.
   * @throws OMIllegalStateException - Thrown if the Manager instance is in an illegal state.
   * @throws OMIllegalArgumentException - Thrown if the ObjectKey has invalid components.
   * @throws ObjectNotFoundException - If the EntityKey corresponds to a non existing entity.
   * @throws UnsupportedOperationException - If this operation is not supported by the delegate.
   */
  public void removeEntityByKey(EntityKey key) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException, com.caldazo.om.exceptions.UnsupportedOperationException {
  }

  /**
   * Algorithm for setting attribute values for the entity instance uniquely identified by the key put into the EntityValue
   * @param entityValue is an EntityValue - where only attributes to set need be fill
   * @throws RemoteException If there is a distribution error.
   * @throws OMIllegalStateException Thrown if the OM Server is in an illegal state.
   * @throws OMIllegalArgumentException
   * @throws UpdateException If the entity was not successfully modified by the receiving server.
   * @throws ObjectNotFoundException - If the EntityKey corresponds to a non existing entity.
   * @throws UnsupportedOperationException - If the requested operation is not supported
   *     by either the delegate or the EntityManager being used by the server.
   */
  public void setEntityByValue(EntityValue entityValue) throws RemoteException, OMIllegalStateException, OMIllegalArgumentException,UpdateException, ObjectNotFoundException,com.caldazo.om.exceptions.UnsupportedOperationException{
  }

  /**
   * Notify the Event Manager about a state change.
   * @param entityValue A EntityValue that corresponds to the concerned entity
   * @param eventType The event type (see com.caldazo.om.common.OMEventTypes class).
   */
  public synchronized void fireEventNotification(EntityValue entityValue, String eventType) {
    // Kept outside the second try so the log calls below can include it even when firing fails.
    String entityType = null;
    try{
      // A null entityValue or a failing getEntityType lands here, is logged, and no event is sent.
      entityType = entityValue.getEntityType();
    }catch(Exception exc) {
      category.error(exc);
      return;
    }
    // Every failure past this point is logged and swallowed, so callers never learn whether the
    // event was delivered.
    try{
      //Create a new GenericOMUIEvent instance that wraps the entity value instance
      GenericOMUIEvent event = (GenericOMUIEvent)eventFactory.makeOMEvent(eventType,entityValue);
      //Fire the event
      getEventSink(entityType).fireEvent(eventType, event);
      // The debug check avoids building the argument array when tracing is off.
      if(category.isDebug1On())
        category.trace(127,new Object[]{eventType, entityType, entityValue});
    }catch (ObjectNotFoundException onfe) {
      // Not found and other failures log the same message; the separate branch only keeps the
      // exception types apart.
      category.error(128,new Object[]{eventType, entityType, entityValue}, onfe);
    }catch (Exception exc) {
      category.error(128,new Object[]{eventType, entityType, entityValue}, exc);
    }
  }

  /**
   * Returns the EventSink instance associated with the entity type.
   * @param entityType The entity type string
   * @return The event sink instance corresponding to the entity type
   * @exception OMIllegalStateException if there is no entity event manager that corresponding to the entity type.
   * @throws ObjectNotFoundException
   */
  protected EventSink getEventSink(String entityType)throws OMIllegalStateException,ObjectNotFoundException{
    // A new factory is built on every call; nothing is cached between events.
    EventManagerFactory eventManagerFactory = new EventManagerFactoryImpl();
    EventManager eventManager;
    try{
      eventManager = eventManagerFactory.getEventManager(entityType);
      // A missing event manager for the type comes back as an OMIllegalArgumentException and is
      // rethrown below as an illegal state, with message 126 logged.
      return eventManager.getEventSink();
    }catch(OMIllegalArgumentException exc) {
      //No Entity Event Manager that correspond which the entity type !!!
      throw new OMIllegalStateException(category.error(126,new Object[]{entityType},exc));
    }
  }

}
