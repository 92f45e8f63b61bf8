/*
 * Fills its whole area with one centred grey label whose text is the "nodetails" string of the
 * application bundle.
 */
package com.caldazo.gui.application.form;

import com.caldazo.gui.control.CTLabel;
import com.caldazo.gui.form.CTPanel;
import com.caldazo.gui.util.CTResourceHelper;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.SwingConstants;

/**
 * Shown in a window when there is nothing to show.
 */
public class CTNoDetailPanel extends CTPanel {

  public CTNoDetailPanel() {
    super(new BorderLayout());
    String text = CTResourceHelper.loadString("gui/application/Application", "nodetails");
    // A missing string gives an empty label rather than passing null to it.
    CTLabel label = new CTLabel(text == null ? "" : text, SwingConstants.CENTER);
    label.setForeground(Color.gray);
    add(label, BorderLayout.CENTER);
  }
}
