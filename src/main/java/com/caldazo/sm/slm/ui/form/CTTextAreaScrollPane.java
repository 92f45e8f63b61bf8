/*
 * Scroll pane holding a four-row, twenty-column text area that wraps long lines at word
 * boundaries.
 */
package com.caldazo.sm.slm.ui.form;

import com.caldazo.gui.control.CTTextArea;
import com.caldazo.gui.form.CTScrollPane;

/**
 * A scrolled, wrapping text area.
 */
public class CTTextAreaScrollPane extends CTScrollPane {

  private final CTTextArea textArea = new CTTextArea(4, 20);

  public CTTextAreaScrollPane() {
    super();
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    setViewportView(textArea);
  }

  public CTTextArea getTextArea() {
    return textArea;
  }
}
