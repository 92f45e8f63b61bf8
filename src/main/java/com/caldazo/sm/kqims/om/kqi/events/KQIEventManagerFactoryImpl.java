/*
 * Supplies KQI event managers by delegating to the single KQIEventManagerImpl factory, which the
 * constructor stores in the inherited jmsEventManagerFactory field. getEventManager checks the
 * entity type and that field, then forwards the request and turns any failure into
 * ObjectNotFoundException.
 */
package com.caldazo.sm.kqims.om.kqi.events;

import com.caldazo.om.events.EventManager;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;
import com.caldazo.om.support.events.EventManagerFactoryImpl;

public class KQIEventManagerFactoryImpl extends EventManagerFactoryImpl
{

    public KQIEventManagerFactoryImpl()
    {
        super();
        // Takes the process-wide singleton, so every factory built here shares one cache of
        // managers keyed by entity type.
        this.jmsEventManagerFactory = KQIEventManagerImpl.getInstance();
    }

    @Override
    public final EventManager getEventManager(String entityType, boolean initSender, boolean initReceiver)
            throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException
    {

        EventManager em = null;

        if ((entityType == null) || (entityType.length() == 0))
        {
            throw new OMIllegalStateException("A valid EntityValue type must be supplied");
        }

        // Guards against a null delegate, so the failure comes out as a named state error instead
        // of a NullPointerException.
        if (jmsEventManagerFactory == null)
        {
            throw new OMIllegalStateException("Failed to initialise a connection to the KQI Event Manager Factory on startup.");
        }

        try
        {
            em = jmsEventManagerFactory.getEventManager(entityType, initSender, initReceiver);
        }
        catch (Exception ex)
        {
            // Only the message of the caught exception is carried over; it is not attached as the
            // cause.
            throw new ObjectNotFoundException("Failed to identify a KQI Event Manager reference. " + ex.getMessage());
        }

        return em;
    }

}
