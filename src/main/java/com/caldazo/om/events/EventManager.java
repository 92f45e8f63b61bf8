package com.caldazo.om.events;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * Carries the events of one entity type: servers fire them into its sink, listeners added
 * here receive them.
 */
public interface EventManager
{
  EventSink getEventSink() throws OMIllegalStateException;

  /**
   * Listeners added here receive the events fired into this manager's sink.
   */
  void register(EventListener listener) throws OMIllegalArgumentException, OMIllegalStateException;

  /**
   * Unlike register, unregister does not declare OMIllegalStateException.
   */
  void unregister(EventListener listener) throws OMIllegalArgumentException;
}
