/*
 * Validates the entity type and passes each request to the shared JMS event manager factory,
 * turning a null manager into ObjectNotFoundException. Every instance uses that one singleton, so
 * managers stay one per entity type across instances.
 */
package com.caldazo.om.support.events;

import com.caldazo.om.events.EventManager;
import com.caldazo.om.events.ExtEventManagerFactory;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;

/**
 * Gives the event managers of the entity types, over JMS.
 */
public class EventManagerFactoryImpl implements ExtEventManagerFactory
{
  /** The transport side factory. */
  protected ExtEventManagerFactory jmsEventManagerFactory = null;

  public EventManagerFactoryImpl()
  {
    jmsEventManagerFactory = JMSEventManagerImpl.getInstance();
  }

  public EventManager getEventManager(String entityType)
    throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException
  {
    // The one-argument form asks for a manager that both sends and receives.
    return getEventManager(entityType, true, true);
  }

  public EventManager getEventManager(String entityType, boolean initSender, boolean initReceiver)
    throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException
  {
    if ((entityType == null) || (entityType.length() == 0))
      throw new OMIllegalArgumentException("An entity type must be given");
    if (jmsEventManagerFactory == null)
      throw new OMIllegalStateException("No event manager factory");
    EventManager em = jmsEventManagerFactory.getEventManager(entityType, initSender, initReceiver);
    // EventDemultiplexorImpl.subscribe rewraps the exception thrown here as
    // OMIllegalStateException.
    if (em == null)
      throw new ObjectNotFoundException("No event manager for " + entityType);
    return em;
  }
}
