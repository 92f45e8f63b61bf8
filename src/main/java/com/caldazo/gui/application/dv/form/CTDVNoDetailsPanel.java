/*
 * A centred grey label with the nodetails text of the gui/application/Application bundle, laid
 * over a white detail-view panel.
 */
package com.caldazo.gui.application.dv.form;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.util.CTResourceHelper;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.SwingConstants;

/**
 * Shown in a detail view when there is nothing to show.
 */
public class CTDVNoDetailsPanel extends CTDVPanel {

  public CTDVNoDetailsPanel() {
    super(new BorderLayout());
    String text = CTResourceHelper.loadString("gui/application/Application", "nodetails");
    // A missing string gives an empty label instead of null text.
    CTLabel label = new CTLabel(text == null ? "" : text, SwingConstants.CENTER);
    label.setForeground(Color.gray);
    add(label, BorderLayout.CENTER);
  }
}
