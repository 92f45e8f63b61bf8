/*
 * Gives the scroll panes of the interface a common type, forwarding each constructor to
 * JScrollPane.
 */
package com.caldazo.gui.form;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane of the user interface.
 */
public class CTScrollPane extends JScrollPane {

  public CTScrollPane() {
    super();
  }

  public CTScrollPane(Component view) {
    super(view);
  }

  public CTScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
    super(view, vsbPolicy, hsbPolicy);
  }
}
