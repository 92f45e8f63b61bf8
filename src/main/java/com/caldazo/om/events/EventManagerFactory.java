package com.caldazo.om.events;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;

/**
 * Gives the event manager of an entity type.
 */
public interface EventManagerFactory
{
  /**
   * The entity type names which manager is returned. An unknown type raises
   * ObjectNotFoundException.
   */
  EventManager getEventManager(String entityType)
    throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException;

  /**
   * @param initSender true when events are fired through the manager
   * @param initReceiver true when events are received through the manager
   */
  EventManager getEventManager(String entityType, boolean initSender, boolean initReceiver)
    throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException;
}
