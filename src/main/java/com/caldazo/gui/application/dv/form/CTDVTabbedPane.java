package com.caldazo.gui.application.dv.form;

import com.caldazo.gui.form.CTTabbedPane;

/**
 * The tabs of a detail view.
 */
public class CTDVTabbedPane extends CTTabbedPane {

  public CTDVTabbedPane() {
    // Tab headers sit below the content rather than above it.
    super(BOTTOM);
  }
}
