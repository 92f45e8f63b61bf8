package com.caldazo.sm.slm.ui.util;

/**
 * A bundle of the user interface under "resources/" (the monitor's generic bundle).
 */
public class CTGenericUIBundle extends com.caldazo.sm.gui.monitor.util.CTGenericUIBundle {

  public CTGenericUIBundle(String name) {
    super(name);
  }
}
