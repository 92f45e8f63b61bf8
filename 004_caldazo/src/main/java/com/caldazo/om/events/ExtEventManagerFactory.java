package com.caldazo.om.events;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * The transport side of the event managers: builds (and keeps) one per entity type.
 */
public interface ExtEventManagerFactory
{
  EventManager getEventManager(String entityType) throws OMIllegalStateException, OMIllegalArgumentException;

  EventManager getEventManager(String entityType, boolean initSender, boolean initReceiver)
    throws OMIllegalStateException, OMIllegalArgumentException;
}
