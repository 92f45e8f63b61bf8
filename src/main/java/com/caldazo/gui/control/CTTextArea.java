package com.caldazo.gui.control;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * A text area of the user interface.
 */
public class CTTextArea extends JTextArea {

  public CTTextArea() {
    super();
  }

  public CTTextArea(int rows, int columns) {
    super(rows, columns);
  }

  public CTTextArea(String text) {
    super(text);
  }

  /**
   * Creates an area on a document (e.g. a size-limited one).
   */
  public CTTextArea(Document doc, String text, int rows, int columns) {
    // The initial text and any later text go through the given document, so its limits apply to
    // both.
    super(doc, text, rows, columns);
  }
}
