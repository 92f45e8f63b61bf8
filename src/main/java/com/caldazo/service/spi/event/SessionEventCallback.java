package com.caldazo.service.spi.event;

import java.io.Serializable;

/**
 * Receives the events of a subject, and learns when the event server of that subject goes away
 * or comes back.
 */
public interface SessionEventCallback extends Serializable {

    /**
     * Called from an RMI thread; a RuntimeException thrown here is logged, not passed on.
     */
    public void onEvent(SessionEvent event);

    public void sessionUp();

    public void sessionDown();
}
