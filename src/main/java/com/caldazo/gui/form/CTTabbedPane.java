package com.caldazo.gui.form;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane of the user interface.
 */
public class CTTabbedPane extends JTabbedPane {

  public CTTabbedPane() {
    super();
  }

  /**
   * tabPlacement is a JTabbedPane constant such as TOP or LEFT.
   */
  public CTTabbedPane(int tabPlacement) {
    super(tabPlacement);
  }
}
