package com.caldazo.sm.rm.om.sessions;

import com.caldazo.om.events.EventDemultiplexor;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.sessions.EventSessionProxy;
import com.caldazo.om.sessions.EventSessionRemote;
import com.caldazo.om.support.events.EventDemultiplexorImpl;
import com.caldazo.sm.rm.om.events.CreateEventFactory;
import com.caldazo.sm.rm.om.events.DeleteEventFactory;
import com.caldazo.sm.rm.om.events.EventFilterFactory;
import com.caldazo.sm.rm.om.events.UpdateEventFactory;

import java.rmi.RemoteException;
import java.util.HashMap;

/**
 * 
 *    GenericEventProxy class.<br>
 *    This is a simple Proxy implementation, concrete implementations has been subclass of this class.
 *    Delegates subscriptions to an event demultiplexor bound to the remote object.
 *
 */
public class GenericEventProxy extends GenericSession implements EventSessionProxy {

    /**
     * Event Demultiplexor.
     */
    protected EventDemultiplexor demultiplexor = null;
    
    /**
     * ServerDN.
     */
    protected String serverDN = null;

    /**
     * Event session remote object.
     */
    protected EventSessionRemote remote = null;

    /**
     * Event Factories .
     */
    protected HashMap eventFactorys = null;


    /**
     * Constructor.
     * 
     * @param entityType The entity Type.
     * @param remoteServant The remote servant
     * @exception IllegalArgumentException if remoteServant is null.
     */
    public GenericEventProxy(String entityType, EventSessionRemote remoteServant) 
    throws OMIllegalArgumentException {
        super("Event", entityType);
        // The remote is checked before anything else so a null servant fails before the factories
        // are built.
        setEventSessionRemote(remoteServant);
        eventFactorys = new HashMap();
        // Overridable hook that fills the factory map; it runs inside the constructor, before any
        // subclass fields are set.
        initialise();
    }

    protected void initialise()
    {
        // These keys are the filter types makeEventFilter accepts and getFilterTypes reports.
        eventFactorys.put("Create", new CreateEventFactory());
        eventFactorys.put("Delete", new DeleteEventFactory());
        eventFactorys.put("Update", new UpdateEventFactory());
     }


    /**
     * Sets the remote object. 
     * 
     * @param remoteServant The remote servant.
     * @exception IllegalArgumentException if remoteServant is null.
     */
    private void setEventSessionRemote(EventSessionRemote remoteServant) {
        if (remoteServant == null)
            throw new IllegalArgumentException();
        this.remote = remoteServant;
    }

    /**
     * EventSessionProxy implementation.
     */
    /**
     * Gets the server DN of the remote object.
     * 
     * @return A string with the server DN.
     * @exception OMIllegalStateException if RemoteException occurs.
     */
    public String getServerDN() throws OMIllegalStateException {
        // The DN is cached after the first success; a remote failure leaves it null so the next
        // call retries.
        if (serverDN == null) {
            try {
                serverDN = this.remote.getServerDN();
            } 
            catch (RemoteException ex) {
                throw new OMIllegalStateException(ex.getMessage());
            }
        }
        return serverDN;
    }

    /**
     * EventSession interface.
     */

    /**
     * Gets the supported FilterTypes.
     * The supported FilterTypes are Create, Delete and Update.
     * 
     * @return String[] Array of the supported FilterTypes.
     * @exception OMIllegalStateException if Proxy has been closed.
     */
    public String[] getFilterTypes() 
    throws OMIllegalStateException {
        String[] s = null;
        // Locked on the map so a subclass adding factories cannot change it during the copy; the
        // order follows HashMap, not insertion.
        synchronized(eventFactorys)
        {
            Object[] o = eventFactorys.keySet().toArray();
            s = new String[o.length];
            for (int i = 0; i < o.length; i++)
                s[i] = o[i].toString();
        }
        return s;
    }

    /**
     * Makes the EvetFilter with EvetFilterType.
     * 
     * @param eventFilterType the EvetFilterType use to instantiate EvetFilter object {@link EventFilter}
     * @return A new EvetFilter object {@link com.caldazo.om.events.EventFilter}
     * @exception OMIllegalStateException if Proxy has been closed.
     * @exception OMIllegalArgumentException if unsupported EvetFilterType.
     */
    public EventFilter makeEventFilter(String eventFilterType) 
    throws OMIllegalStateException, OMIllegalArgumentException {

        EventFilter eventFilter = null;
        synchronized(eventFactorys) {
            EventFilterFactory eventFilterFactory = 
                (EventFilterFactory) eventFactorys.get(eventFilterType);
            // Unknown types, including null, are rejected; HashMap accepts a null key, so null
            // simply finds no factory.
            if (eventFilterFactory == null)
                throw new OMIllegalArgumentException();
            eventFilter = eventFilterFactory.makeEventFilter();
        }
        return eventFilter;
    }

    /**
     * Subcribe an EventListener.
     * The subscribed EventListener will be notified by the EventFilter.
     * 
     * @param eventFilter the filter used by the EventListener.
     * @param eventListener the EventListener to be notified when an Event is delived by the EventFilter.
     * @return Subscription a Subscription obejct.
     * @exception OMIllegalStateException if Proxy has been closed.
     * @exception OMIllegalArgumentException if EventFilter/EventListener is null.
     */
    public Subscription subscribe(EventFilter eventFilter, EventListener eventListener) 
    throws OMIllegalStateException, OMIllegalArgumentException {
        try {
            // The demultiplexor is created lazily on first subscription and shared by later ones.
            return getEventDemultiplexor().subscribe(eventFilter, eventListener);
        }
        catch (RemoteException e) {
            throw new OMIllegalStateException(e.getMessage());
        }
    }

    /**
     * Unsubscribe the EventListener described by Subscription.
     * 
     * @param subscription The subscription to remove.
     * @exception OMIllegalStateException if Proxy has been closed.
     * @exception IllegalArgumentException if subscription is null.
     */
    public void unsubscribe(Subscription subscription) 
    throws OMIllegalStateException, OMIllegalArgumentException {
        try {
            getEventDemultiplexor().unsubscribe(subscription);
        }
        catch (RemoteException e) {
            throw new OMIllegalStateException(e.getMessage());
        }
    }

    /**
     * Protected Methods.
     */

    /**
     * Gets the EventDemultiplexor, creating it on first use.
     * 
     * @return The EventDemultiplexor {@link EventDemultiplexor}.
     * @exception OMIllegalArgumentException if argument is null.
     * @exception OMIllegalStateException if RemoteException occurs.
     */
    protected synchronized EventDemultiplexor getEventDemultiplexor()
    throws OMIllegalArgumentException, OMIllegalStateException {
        // Synchronized so that concurrent first calls create only one demultiplexor for this
        // proxy.
        if (demultiplexor == null)
            demultiplexor = EventDemultiplexorImpl.getEventDemultiplexor(this);
        return demultiplexor;
    }

}
