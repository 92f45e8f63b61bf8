/*
 * Gives the contract monitor screens one shared bundle of localized strings, read from a fixed
 * resource path.
 */
package com.caldazo.sm.gui.monitor.contract.panel;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

/**
 * ContractBundle.
 */
public final class ContractBundle extends CTGenericUIBundle {

  private static ContractBundle bundle;
  
  public static final String RESOURCE   = "gui/monitor/contract/contract";
  
  static {
    // Class loading runs this first, so both static accessors find the bundle already set.
    bundle      = new ContractBundle();
  }
  
  private ContractBundle() {
    super(RESOURCE);
  }

  public static CTUILocalResource getUILocalResource() {
    return bundle;
  }

  public static String getString(String key) {
    return bundle.loadString(key);
  }

}
