package com.caldazo.sm.rm.om.events;

import com.caldazo.om.events.EventFilter;

import java.io.Serializable;

/**
 * Serialisable so a factory can be shipped or stored along with subscriptions.
 */
public interface EventFilterFactory extends Serializable {

    /**
     * Makes an <code>EventFilter</code> object.
     * @return The <code>EventFilter</code> object.
     */
    EventFilter makeEventFilter();

}
