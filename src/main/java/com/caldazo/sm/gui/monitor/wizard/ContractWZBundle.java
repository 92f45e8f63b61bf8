/*
 * Holds one shared bundle for the contract wizard resource path, created at class load and
 * returned by getResource for string lookups.
 */
package com.caldazo.sm.gui.monitor.wizard;

import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.sm.gui.monitor.util.CTGenericUIBundle;

public class ContractWZBundle extends CTGenericUIBundle  {
  
  private static ContractWZBundle bundle = new ContractWZBundle();

  public final static String RESOURCE = "gui/monitor/wizard/contractwizard";
  
  public ContractWZBundle() {
    super(RESOURCE);
  }
  
  public static CTUILocalResource getResource() {
    return bundle;
  }

}
