package com.caldazo.gui.application.dv.control;

import com.caldazo.gui.control.CTTextArea;

/**
 * A read-only, wrapping text area of a detail view.
 */
public class CTDVTextArea extends CTTextArea {

  public CTDVTextArea() {
    super();
    setEditable(false);
    setLineWrap(true);
    // Long lines break between words rather than inside a word.
    setWrapStyleWord(true);
  }
}
