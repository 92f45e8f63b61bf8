package com.caldazo.gui.application.dv.form;

import com.caldazo.gui.form.CTScrollPane;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;

/**
 * A scroll pane of a detail view: white, without border.
 */
public class CTDVScrollPane extends CTScrollPane {

  public CTDVScrollPane(Component view) {
    super(view);
    // The viewport is white too, so space below short content matches the panels.
    getViewport().setBackground(Color.white);
    setBorder(BorderFactory.createEmptyBorder());
  }
}
