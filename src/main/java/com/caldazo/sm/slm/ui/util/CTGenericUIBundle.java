package com.caldazo.sm.slm.ui.util;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * A bundle of the user interface under "resources/" (as the monitor's generic bundle).
 */
public class CTGenericUIBundle extends CTUILocalResource {

  public CTGenericUIBundle(String name) {
    super.load("resources/" + name);
  }
}
