/*
 * Supplies the find dialog's localized strings from one shared instance, created when the class
 * loads, which reads the resource named by RESOURCE through the parent bundle's constructor.
 */
package com.caldazo.sm.gui.monitor.panel.find.dialog;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

public class FindBundle extends CTGenericUIBundle {
  /**
   * Instance 
   */
  private static FindBundle bundle = new FindBundle();

  /**
   * Resource 
   */
  public static final String RESOURCE = "gui/monitor/panel/find/find";
  
  /**
   * Constructor
   */
  public FindBundle() {
    super(RESOURCE);
  }
   
  /**
   * Instance
   * @return CTUILocalResource FindBundle instance.
   */
  public static CTUILocalResource getUILocalResource() {
    // Every caller gets the same instance; no bundle is built per lookup.
    return bundle;
  }
}
