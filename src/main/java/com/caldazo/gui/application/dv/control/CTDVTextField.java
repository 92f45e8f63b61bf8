package com.caldazo.gui.application.dv.control;

import com.caldazo.gui.control.CTTextField;

/**
 * A read-only field of a detail view.
 */
public class CTDVTextField extends CTTextField {

  public CTDVTextField() {
    super();
    // Shows values only; the text can be selected but not changed.
    setEditable(false);
  }
}
