package com.caldazo.slm.sla.slam.ui.util;

import com.caldazo.slm.sla.slam.service.spi.transfer.Sla;

/**
 * An SLA version as the explorer trees hold it; shown by its name.
 */
public class SlaContainer {

  private final Sla sla;

  public SlaContainer(Sla sla) {
    this.sla = sla;
  }

  public Sla getSla() {
    return sla;
  }

  public String toString() {
    // sla must not be null, or this throws NullPointerException.
    return sla.getName();
  }
}
