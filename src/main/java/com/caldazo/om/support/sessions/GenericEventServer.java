/*
 * Server side of an event session with a fixed list of three filter types. makeEventFilter builds
 * a fresh filter for a matching type name. subscribe and unsubscribe obtain the demultiplexor for
 * the proxy returned by makeProxy and delegate to it. The inherited makeProxy throws
 * OMIllegalStateException, so these two calls succeed only in a subclass that makes a client side.
 */
package com.caldazo.om.support.sessions;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.events.CreateEventFilterImpl;
import com.caldazo.om.support.events.DeleteEventFilterImpl;
import com.caldazo.om.support.events.EventDemultiplexorImpl;
import com.caldazo.om.support.events.UpdateEventFilterImpl;

import java.rmi.RemoteException;

/**
 * The server side of an event session. Clients subscribe through the session's client side
 * (GenericEventProxy), which receives the events itself; a subscription made here is served
 * in this process.
 */
public class GenericEventServer extends GenericSessionServer
{
  private static final long serialVersionUID = 1L;

  /** The filter types served. */
  protected static final String[] FILTER_TYPES = {CreateEventFilterImpl.EVENT_TYPE, DeleteEventFilterImpl.EVENT_TYPE,
    UpdateEventFilterImpl.EVENT_TYPE};

  public GenericEventServer(String entityType) throws RemoteException
  {
    super("Event", entityType);
  }

  public String[] getFilterTypes() throws OMIllegalStateException, RemoteException
  {
    // Returns a copy so a caller cannot alter the shared static array.
    return (String[]) FILTER_TYPES.clone();
  }

  public EventFilter makeEventFilter(String eventFilterType) throws RemoteException, OMIllegalArgumentException
  {
    // The constant is the receiver of equals, so a null type falls through to the exception at the
    // end rather than failing with a NullPointerException.
    if (CreateEventFilterImpl.EVENT_TYPE.equals(eventFilterType))
      return new CreateEventFilterImpl();
    if (DeleteEventFilterImpl.EVENT_TYPE.equals(eventFilterType))
      return new DeleteEventFilterImpl();
    if (UpdateEventFilterImpl.EVENT_TYPE.equals(eventFilterType))
      return new UpdateEventFilterImpl();
    throw new OMIllegalArgumentException("Unknown event filter type " + eventFilterType);
  }

  public Subscription subscribe(EventFilter eventFilter, EventListener eventListener)
    throws OMIllegalStateException, OMIllegalArgumentException, RemoteException
  {
    // A new proxy is made on every call; the demultiplexor it yields comes from
    // EventDemultiplexorImpl.
    return EventDemultiplexorImpl.getEventDemultiplexor(makeProxy()).subscribe(eventFilter, eventListener);
  }

  public void unsubscribe(Subscription subscription)
    throws OMIllegalStateException, OMIllegalArgumentException, RemoteException
  {
    EventDemultiplexorImpl.getEventDemultiplexor(makeProxy()).unsubscribe(subscription);
  }
}
