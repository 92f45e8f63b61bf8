package com.caldazo.sm.rm.om.events;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.support.events.DeleteEventFilterImpl;

/**
 * Serialisable factory that supplies a filter matching delete events.
 */
public class DeleteEventFactory implements EventFilterFactory {

    /**
     * Creates a <code>DeleteEventFilterImpl</code> instance. This method implements the
     * @see com.caldazo.sm.rm.om.events.EventFilterFactory interface.
     *
     * @return The instance of a <code>DeleteEventFilterImpl</code> object.
     */
    public EventFilter makeEventFilter() {
        return new DeleteEventFilterImpl();
    }
}
