/*
 * Gives the package's classes static access to localized strings from the UIException resource,
 * through one shared instance created when the class loads.
 */
package com.caldazo.sm.gui.monitor.util.jms;

import com.caldazo.gui.util.CTUILocalResource;

class UIExceptionBundle extends CTUILocalResource {

  private static UIExceptionBundle bundle = new UIExceptionBundle();
  
  private final static String RESOURCE_BUNDLE = "gui/monitor/util/jms/UIException";
  
  private UIExceptionBundle() {
    super(RESOURCE_BUNDLE);
  }
  
  protected static String getString(String key) {
    return bundle.loadString(key);  
  }
  
}
