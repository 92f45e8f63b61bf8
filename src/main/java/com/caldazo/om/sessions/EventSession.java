/*
 * Clients subscribe to one entity type's events in a set order. They pick a name from
 * getFilterTypes, turn it into a filter with makeEventFilter, and pass that filter and a listener
 * to subscribe. Later they hand the returned Subscription to unsubscribe.
 */
package com.caldazo.om.sessions;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * A session to subscribe to the events ("Create", "Update", "Delete", ...) of one entity type.
 */
public interface EventSession extends Session
{
  String[] getFilterTypes() throws OMIllegalStateException;

  EventFilter makeEventFilter(String eventFilterType) throws OMIllegalStateException, OMIllegalArgumentException;

  Subscription subscribe(EventFilter eventFilter, EventListener eventListener)
    throws OMIllegalStateException, OMIllegalArgumentException;

  void unsubscribe(Subscription subscription) throws OMIllegalStateException, OMIllegalArgumentException;
}
