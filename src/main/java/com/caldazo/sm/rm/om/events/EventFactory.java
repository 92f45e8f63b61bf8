package com.caldazo.sm.rm.om.events;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * Builds the Event sent to observers for a given event type and entity.
 */
public interface EventFactory {

     /**
     * Makes a <code>Event</code> object to be sent to the observers.
     * @param anEventType A <code>String</code> object containing the event type.
     * @param anEntity A <code>EntityValue</code> object containing the entity contained in the event if any.
     * @return A <code>Event</code> object.
     * @exception OMIllegalArgumentException
     * @exception OMIllegalStateException
     */
    Event makeOMEvent(String anEventType, EntityValue anEntity) throws OMIllegalArgumentException, OMIllegalStateException;
}
