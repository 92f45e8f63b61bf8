package com.caldazo.service.spi.event;

import com.caldazo.service.OMException;

/**
 * Registers callbacks for the events of a subject (the name of an event server). The event type
 * selects the events given to the callback; 4 selects them all.
 */
public interface SessionEventRegistry {

    public void register(String subject, SessionEventCallback callback, int eventType) throws OMException;

    /**
     * Removes the one registration that matches both callback and event type; the subject's link
     * closes with its last registration.
     */
    public void unregister(String subject, SessionEventCallback callback, int eventType) throws OMException;
}
