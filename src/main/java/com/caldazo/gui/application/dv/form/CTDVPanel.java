/*
 * A panel set to a white background in both constructors, with the default or the given layout.
 */
package com.caldazo.gui.application.dv.form;

import com.caldazo.gui.form.CTPanel;

import java.awt.Color;
import java.awt.LayoutManager;

/**
 * A panel of a detail view (white).
 */
public class CTDVPanel extends CTPanel {

  public CTDVPanel() {
    super();
    setBackground(Color.white);
  }

  public CTDVPanel(LayoutManager layout) {
    super(layout);
    setBackground(Color.white);
  }
}
