/*
 * Keeps subclasses in step with an OM entity by listening on its event session and routing Create,
 * Delete and Update events to the abstract addObject, removeObject and updateObject hooks. When
 * asked to, the constructor looks up the session by entity name and subscribes this listener once
 * for each filter type the session offers. The direct and reverse maps are left for subclasses to
 * use from those hooks.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.common.EntityValue;
import com.caldazo.om.discovery.SessionLocator;
import com.caldazo.om.events.Event;
import com.caldazo.om.events.EventFilter;
import com.caldazo.om.events.EventListener;
import com.caldazo.om.events.Subscription;
import com.caldazo.om.exceptions.OMException;
import com.caldazo.om.sessions.EventSession;
import com.caldazo.om.support.discovery.SessionLocatorImpl;

import java.rmi.RemoteException;
import java.util.HashMap;

public abstract class OMSessionListener implements EventListener
{
    private final EventSession session;

    /**
     * Holds one subscription per filter type, in the order of getFilterTypes; stays null when no
     * session was initialised.
     */
    private Subscription[] subscriptions;

    private final String eventSessionEntity;

    protected HashMap direct = new HashMap();

    protected HashMap reverse = new HashMap();

    protected final CTLogger trace = LoggingManager.getLogger(this.getClass());

    protected abstract void addObject(final EntityValue value) throws OMException;

    protected abstract void removeObject(final EntityValue value) throws OMException;

    protected abstract void updateObject(final EntityValue value) throws OMException;

    /**
     * With initSession false, no session is looked up and nothing is subscribed.
     */
    OMSessionListener(String eventSessionEntity, boolean initSession)
    {
        this.eventSessionEntity = eventSessionEntity;
        if (initSession)
        {
            if (trace.isDebug4On())
            {
                trace.debug1("Event session " + eventSessionEntity + " to be initialised");
            }
            try
            {
                SessionLocator locator = SessionLocatorImpl.getSessionLocator();
                // The session is located by entity name with the fixed "Event" and "DEFAULT"
                // arguments; a failure here or in any subscribe is logged as fatal and rethrown
                // unchecked, so the object is not built.
                session = (EventSession) locator.lookupSession(eventSessionEntity, "Event", "DEFAULT");
                String[] filters = session.getFilterTypes();
                subscriptions = new Subscription[filters.length];

                for (int i = 0; i < filters.length; i++)
                {
                    EventFilter filter = session.makeEventFilter(filters[i]);
                    subscriptions[i] = session.subscribe(filter, this);
                }
            }
            catch (Exception ex)
            {
                trace.fatal(ex);
                throw new RuntimeException(ex);
            }
            if (trace.isDebug4On())
            {
                trace.debug1("Event session " + eventSessionEntity + " is initialised");
            }
        }
        else
        {
            // The final session field must be assigned on both branches, hence the explicit null.
            session = null;
        }
    }

    /**
     * Event types other than Create, Delete and Update are ignored; the literal's equals is used,
     * so a null type is ignored too.
     */
    public void event(Event evt) throws RemoteException
    {
        try
        {
            if ("Create".equals(evt.getEventType()))
            {
                addObject(evt.getEntityValue());
            }
            else if ("Delete".equals(evt.getEventType()))
            {
                removeObject(evt.getEntityValue());
            }
            else if ("Update".equals(evt.getEventType()))
            {
                updateObject(evt.getEntityValue());
            }
        }
        catch (Exception ex)
        {
            // errors are logged, not propagated to the event source
            this.trace.error(ex);
        }
    }

    public void startPackage()
    {
    } // end of startPackage

    public void endPackage()
    {
    } // end of endPackage

    private void unsubscribe() throws OMException
    {
        // Nothing to undo when the constructor never subscribed.
        if (subscriptions == null)
        {
            return;
        }

        // An OMException from one unsubscribe stops the loop and leaves the later subscriptions in
        // place.
        for (int i = 0; i < subscriptions.length; i++)
        {
            session.unsubscribe(subscriptions[i]);
        }
    }
}
