package com.caldazo.sm.gui.monitor.panel;

import com.caldazo.gui.form.CTTabbedPane;

import javax.swing.BorderFactory;

/**
 * <p>
 * <tt>
 *  Container</tt> is a <code>JTabbedPane</code> which can contain
 * <code>MonitorPanel</code> components. It is some kind of a "view folder" for
 * monitor panels. It does not interact with any external controller.
 * </p>
 * 
 */
public final class Container extends CTTabbedPane {
  /**
   * Back reference set by the ContainerController constructor; stays null until a controller is
   * created for this view.
   */
  protected ContainerController controller = null;

  public Container() {
    super();
    // The 6-pixel empty border on every side only pads the tabs from the surrounding window.
    this.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
  }

  public ContainerController getController() {
    return controller;
  }

  public void setController(ContainerController contrl) {
    this.controller = contrl;
  }
}
