package com.caldazo.gui.control;

import com.l2fprod.common.swing.JTaskPaneGroup;

/**
 * A collapsible group of the user interface (a task pane group).
 */
public class CTTaskPaneGroup extends JTaskPaneGroup {

  /**
   * Title and contents are set after construction.
   */
  public CTTaskPaneGroup() {
    super();
  }
}
