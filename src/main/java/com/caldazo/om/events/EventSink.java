package com.caldazo.om.events;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * Where a server fires the events of an entity type.
 */
public interface EventSink
{
  /**
   * The event type is passed alongside the event, which also carries a type of its own.
   */
  void fireEvent(String eventType, Event event) throws OMIllegalStateException, OMIllegalArgumentException;
}
