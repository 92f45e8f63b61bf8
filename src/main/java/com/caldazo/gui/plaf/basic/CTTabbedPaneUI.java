package com.caldazo.gui.plaf.basic;

import java.awt.Insets;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * A flat tabbed pane: no content border insets.
 */
public class CTTabbedPaneUI extends BasicTabbedPaneUI {

  public CTTabbedPaneUI() {
    super();
  }

  protected Insets getContentBorderInsets(int tabPlacement) {
    // A new Insets on each call, so a caller changing it does not affect later layouts.
    return new Insets(1, 1, 1, 1);
  }
}
