/*
 * Gives the split panes of the interface a common type, forwarding each constructor to JSplitPane.
 */
package com.caldazo.gui.form;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * A split pane of the user interface.
 */
public class CTSplitPane extends JSplitPane {

  public CTSplitPane() {
    super();
  }

  public CTSplitPane(int orientation) {
    super(orientation);
  }

  public CTSplitPane(int orientation, Component left, Component right) {
    super(orientation, left, right);
  }
}
