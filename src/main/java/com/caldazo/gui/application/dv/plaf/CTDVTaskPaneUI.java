package com.caldazo.gui.application.dv.plaf;

import com.l2fprod.common.swing.plaf.basic.BasicTaskPaneGroupUI;

/**
 * The look of the collapsible groups of the detail views.
 */
public class CTDVTaskPaneUI extends BasicTaskPaneGroupUI {

  public CTDVTaskPaneUI() {
    // Behaves exactly as the basic look of task pane groups.
    super();
  }
}
