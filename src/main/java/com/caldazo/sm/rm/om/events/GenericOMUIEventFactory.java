package com.caldazo.sm.rm.om.events;

import com.caldazo.om.common.EntityValue;
import com.caldazo.om.discovery.ServerDN;
import com.caldazo.om.events.Event;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * Builds UI events tagged with the local server DN, choosing the subclass from the event type
 * string.
 */
public class GenericOMUIEventFactory implements EventFactory {

    /*
     * Represents the server Distinguished name sending the the event.
     */
    protected String serverDN = null;

    /**
     * Constructor.
     * @see com.caldazo.om.discovery.ServerDN
     */
    public GenericOMUIEventFactory() {

        // Get local DN of current Process.
        serverDN = ServerDN.getServerDN();
    }
    
    /**
     * Makes a event object, with a data object containing that has changed.
     *
     * @param anEventType A String object containing the event type.
     * @param anEntity The EntityValue object contaning the entity value.
     * @return A Event object to be sent to the observers.
     * @exception OMIllegalArgumentException
     * @exception OMIllegalStateException
     */
    public Event makeOMEvent(String anEventType, EntityValue anEntity) throws OMIllegalArgumentException, OMIllegalStateException {
        GenericOMUIEvent aEvent = null;

        // The match is exact and case sensitive; any other string, including null, gives a
        // GenericOMUIEvent.
        if ("Create".equals(anEventType)) {
            aEvent = new CreateOMUIEvent();
        }
        else if ("Delete".equals(anEventType)) {
            aEvent = new DeleteOMUIEvent();
        }
        else if ("Update".equals(anEventType)) {
            aEvent = new UpdateOMUIEvent();
        } else
        {
	     aEvent = new GenericOMUIEvent();
	}

        aEvent.setServerDN(serverDN);
        // A null or empty type makes setEventType throw after the DN is already set, so no event
        // is returned.
        aEvent.setEventType(anEventType);
        // A null entity is rejected here with OMIllegalArgumentException.
        aEvent.setEntityValue(anEntity);

        return aEvent;
    }
   
}
