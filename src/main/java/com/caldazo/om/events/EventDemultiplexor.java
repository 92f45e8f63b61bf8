package com.caldazo.om.events;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.rmi.RemoteException;

/**
 * Hands the events of an event session to the listeners subscribed with a filter.
 */
public interface EventDemultiplexor
{
  /**
   * The returned Subscription is the only handle unsubscribe accepts, so keep it.
   */
  Subscription subscribe(EventFilter eventFilter, EventListener eventListener)
    throws OMIllegalStateException, OMIllegalArgumentException, RemoteException;

  void unsubscribe(Subscription subscription) throws OMIllegalStateException, OMIllegalArgumentException, RemoteException;
}
