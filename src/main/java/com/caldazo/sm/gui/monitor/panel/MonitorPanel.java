package com.caldazo.sm.gui.monitor.panel;

import com.caldazo.gui.form.CTPanel;

/**
 * <p>
 * The purpose of this class is to provide a way of regrouping the common
 * implementation of all objects to be included in the Container. It holds
 * the controller associated to the panel.
 * </p>
 * 
 */
public abstract class MonitorPanel extends CTPanel {
  /**
   * Subclasses must assign this; addMonitorPanel rejects a panel whose controller is null.
   */
  protected MonitorPanelController controller = null;

  /**
   * Default constructor.
   */
  public MonitorPanel() {
    super();
  }

  public MonitorPanelController getController() {
    return controller;
  }
}
