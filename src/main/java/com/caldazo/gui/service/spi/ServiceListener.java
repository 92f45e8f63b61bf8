package com.caldazo.gui.service.spi;

import java.util.EventListener;

/**
 * Told when a service changes state.
 */
public interface ServiceListener extends EventListener {

  void serviceActivated(ServiceEvent event);

  void serviceDeactivated(ServiceEvent event);

  void serviceTerminated(ServiceEvent event);
}
