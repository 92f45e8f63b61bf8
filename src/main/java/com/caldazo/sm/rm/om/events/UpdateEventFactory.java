package com.caldazo.sm.rm.om.events;

import com.caldazo.om.events.EventFilter;
import com.caldazo.om.support.events.UpdateEventFilterImpl;

/**
 * Serialisable factory that supplies a filter matching update events.
 */
public class UpdateEventFactory implements EventFilterFactory {

    /**
     * Creates a <code>UpdateEventFilterImpl</code> instance.
     *
     * This method implements the
     * @see com.caldazo.sm.rm.om.events.EventFilterFactory interface.
     *
     * @return The instance of a <code>UpdateEventFilterImpl</code> object.
     */
    public EventFilter makeEventFilter() {
        return new UpdateEventFilterImpl();
    }
}
