/*
 * Gives the panels of the interface a common type, forwarding each constructor to JPanel.
 */
package com.caldazo.gui.form;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel of the user interface.
 */
public class CTPanel extends JPanel {

  public CTPanel() {
    super();
  }

  public CTPanel(LayoutManager layout) {
    super(layout);
  }

  public CTPanel(boolean doubleBuffered) {
    super(doubleBuffered);
  }
}
