package com.caldazo.sm.slm.audit.manager.ui.toolbar;

import com.caldazo.sm.slm.ui.control.toolbar.GenericToolbar;

/**
 * This class represents the toolbar buttons for the audit UI.
 * 
 */
public class AuditUIToolbar extends GenericToolbar
{

  /**
   * Creates an instance of the audit toolbar.
   */
  public AuditUIToolbar()
  {
    // Button order here is the order shown on the toolbar: refresh first, then properties.
    this.initialise();
  }

  /**
   * Initialises the buttons
   */
  private void initialise()
  {
    // add the refresh button
    super.add( new RefreshButton() );

    // add the properties button
    super.add( new PropertiesButton() );

    return;
  }

  public String getApplicationContext()
  {
    // The context string that identifies this toolbar.
    return "AUDITUI";
  }
}
