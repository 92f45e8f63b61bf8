package com.caldazo.gui.service.spi;

import com.caldazo.gui.service.GenericService;

import java.util.EventObject;

/**
 * A service was activated, deactivated or terminated.
 */
public class ServiceEvent extends EventObject {

  /**
   * EventObject refuses a null source with IllegalArgumentException, so every event has a service.
   */
  public ServiceEvent(GenericService service) {
    super(service);
  }

  public GenericService getService() {
    // The cast holds because the only constructor takes a GenericService as the source.
    return (GenericService) getSource();
  }
}
