package com.caldazo.sm.gui.monitor.sqm.query.browse.resname;

import com.caldazo.gui.util.CTUILocalResource;

/**
 * This class is used to manipulate resource labels in the user select diolog box form.  
 */
public class ResourceChooserBundle extends CTUILocalResource
{
  
  /**
   * Single shared instance returned by getUILocalResource, created when the class loads.
   */
  private static final ResourceChooserBundle bundle = new ResourceChooserBundle();
  
  /**
   *  Property resource bundle name
   */
  public static final String RESOURCE_BUNDLE = "gui/monitor/sqm/ResourceChooser";
  
  /**
   * Loads labels from the bundle named by RESOURCE_BUNDLE; the constant must be set before this
   * runs.
   */
  public ResourceChooserBundle() {
    super(RESOURCE_BUNDLE);
  }

  /**
   * 
   * @return ResourceChooserBundle
   */
  public static ResourceChooserBundle getUILocalResource() {
    return bundle;
  }
}
