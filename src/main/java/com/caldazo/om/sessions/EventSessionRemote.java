/*
 * Exports the event session calls from the server over RMI, and each call also declares
 * RemoteException for transport failures. Because the interface extends SessionRemote, the same
 * exported object also answers ping, release and makeProxy. Here makeEventFilter does not declare
 * a state error.
 */
package com.caldazo.om.sessions;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

import java.rmi.RemoteException;

/**
 * The server side of an EventSession.
 */
public interface EventSessionRemote extends SessionRemote
{
  String[] getFilterTypes() throws OMIllegalStateException, RemoteException;

  EventFilter makeEventFilter(String type) throws OMIllegalArgumentException, RemoteException;

  Subscription subscribe(EventFilter eventFilter, EventListener eventListener)
    throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;

  void unsubscribe(Subscription subscription) throws OMIllegalArgumentException, OMIllegalStateException, RemoteException;
}
