package com.caldazo.om.events;

import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * An event sink that holds events until they are flushed.
 */
public interface FlushableEventSink extends EventSink
{
  /**
   * Events fired into this sink are held until this call.
   */
  void flushEvents() throws OMIllegalStateException;
}
