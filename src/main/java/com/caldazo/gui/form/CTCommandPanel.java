package com.caldazo.gui.form;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;

/**
 * The command area at the bottom of a dialog: its groups of buttons are right aligned.
 */
public class CTCommandPanel extends CTPanel {

  public CTCommandPanel() {
    // No gaps in the flow layout: the groups space their own buttons.
    super(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
  }
}
