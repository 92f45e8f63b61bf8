package com.caldazo.gui.control;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A text field of the user interface.
 */
public class CTTextField extends JTextField {

  public CTTextField() {
    super();
  }

  public CTTextField(int columns) {
    super(columns);
  }

  public CTTextField(String text) {
    super(text);
  }

  /**
   * Creates a field on a document (e.g. a size-limited one).
   */
  public CTTextField(Document doc, String text, int columns) {
    // The initial text and any later text go through the given document, so its limits apply to
    // both.
    super(doc, text, columns);
  }
}
