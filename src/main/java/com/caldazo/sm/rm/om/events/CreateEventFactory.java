package com.caldazo.sm.rm.om.events;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.support.events.CreateEventFilterImpl;

/**
 * Serialisable factory that supplies a filter matching create events.
 */
public class CreateEventFactory implements EventFilterFactory {

     /**
     * Creates a <code>CreateEventFilterImpl</code> instance. This method implements the
     * @see com.caldazo.sm.rm.om.events.EventFilterFactory interface.
     *
     * @return The instance of a <code>CreateEventFilterImpl</code> object.
     */
    public EventFilter makeEventFilter() {
        return new CreateEventFilterImpl();
    }
}
