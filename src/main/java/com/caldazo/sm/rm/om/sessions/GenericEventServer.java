package com.caldazo.sm.rm.om.sessions;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSessionRemote;
import com.caldazo.om.sessions.Session;

import java.rmi.RemoteException;

/**
 * 
 *    GenericEventServer class.<br>
 *
 */
public class GenericEventServer extends GenericSessionServer
        implements EventSessionRemote {

    /**
     * Constructor.
     * 
     * @param entityType the EntityType
     */
    public GenericEventServer(String entityType)
            throws RemoteException {
        // Passes the session kind "Event", matching the proxy side, together with the entity type.
        super("Event", entityType);
      }

    /**
     * The client side of this entity type's events (RESOURCEGROUP has no server class of its own).
     */
    public Session makeProxy() throws RemoteException, OMIllegalStateException {
        try {
            return new GenericEventProxy(entityType, this);
        } catch (Exception x) {
            throw new RemoteException(x.getMessage());
        }
    }

    /**
     * EventSessionRemote implementation.
     */

    /**
     * Gets the supported FilterTypes.
     * 
     * @return null in this implementation.
     */
    public String[] getFilterTypes() 
    throws OMIllegalStateException, RemoteException {
        // This server offers no filter types; the proxy supplies them locally from its own factory
        // map.
        return null;
    }

    /**
     * Makes the EvetFilter with EvetFilterType.
     * 
     * @param eventFilterType the EvetFilterType use to instantiate EvetFilter object {@link EventFilter}
     * @return null in this implementation.
     */
    public EventFilter makeEventFilter(String eventFilterType)
       throws RemoteException, OMIllegalArgumentException {
           // Always null here; filters are made by the proxy's factories, not by the server.
           return null;
    }

    /**
     * Subcribe an EventListener.
     * 
     * @param eventFilter the filter used by the EventListener.
     * @param eventListener the EventListener to be notified when an Event is delived by the EventFilter.
     * @return null in this implementation.
     */
    public Subscription subscribe(EventFilter eventFilter, EventListener eventListener)
        throws OMIllegalStateException, OMIllegalArgumentException, RemoteException  {
            // No subscription is kept on the server; subscriptions are handled by the proxy's
            // demultiplexor.
            return null;
     }

    /**
     * Unsubscribe the EventListener described by Subscription.
     * Does nothing in this implementation.
     * 
     * @param subscription The subscription to remove.
     */
    public void unsubscribe(Subscription subscription)
            throws OMIllegalStateException, OMIllegalArgumentException, RemoteException {

    }

}
