package com.caldazo.gui.application.dv.form;

import com.caldazo.gui.form.CTPanel;

import javax.swing.BorderFactory;

/**
 * The outer panel of a detail view, with a small margin.
 */
public class CTDVPanelContainer extends CTPanel {

  public CTDVPanelContainer() {
    super();
    // Four pixels of blank space on every side of the content.
    setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
  }
}
