package com.caldazo.sm.gui.monitor.detail.stat;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * Bundle.java
 */
final class Bundle extends CTGenericUIBundle {

  /**
   * Single shared instance created at class load; the private constructor keeps every lookup in
   * this package going through it.
   */
  private static Bundle bundle = new Bundle();
  private static final String RESOURCE =
    "gui/monitor/detail/stat/stat";

  private Bundle() {
    super(RESOURCE);
  }

  private static CTUILocalResource getUILocalResource() {
    return bundle;
  }

  /**
   * Retrieve bundle message string with the given key
   *
   * @param key key
   * @return message string
   */
  protected static String getString(final String key) {
    // Keys are resolved against the stat resource bundle.
    return getUILocalResource().loadString(key);
  }

}
