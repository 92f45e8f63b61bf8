/*
 * Combo box type that adds nothing to its parent control's behaviour.
 */
package com.caldazo.sm.gui.monitor.panel.find.dialog;

import com.caldazo.gui.control.CTComboBox;

class SearchComboBox extends CTComboBox {
  /**
   * Construct
   */
  public SearchComboBox() {
    super();
  }
}
