package com.caldazo.gui.service.om;

import com.caldazo.service.spi.event.SessionEvent;

/**
 * Told of the events of a service session.
 */
public interface SessionEventListener {

  void handleSessionEvent(SessionEvent event);
}
