package com.caldazo.gui.application.view;

import com.caldazo.gui.form.CTPanel;

import java.awt.BorderLayout;
import java.awt.Container;

/**
 * A detail view: a panel whose content goes in its content pane.
 */
public class CTDetailView extends CTPanel {

  private final CTPanel contentPane = new CTPanel(new BorderLayout());

  public CTDetailView() {
    super(new BorderLayout());
    add(contentPane, BorderLayout.CENTER);
  }

  /**
   * Subclasses add their content to this pane; the asynchronous view overrides it.
   */
  public Container getContentPane() {
    return contentPane;
  }
}
