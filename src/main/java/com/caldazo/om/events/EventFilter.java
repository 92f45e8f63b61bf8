package com.caldazo.om.events;

import java.io.Serializable;

/**
 * Selects the events of one type ("Create", "Update", "Delete", ...) a listener subscribes to.
 */
public interface EventFilter extends Serializable, Cloneable
{
  /**
   * A filter selects a single event type, so several types need several subscriptions.
   */
  String getEventType();

  Object clone();
}
