package com.caldazo.gui.control.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document holding at most a given number of characters (0: no limit). Input that would
 * exceed the limit is cut.
 */
public class CTSizeDocument extends PlainDocument {

  private int sizeConstraint = 0;

  public CTSizeDocument() {
    super();
  }

  public CTSizeDocument(int sizeConstraint) {
    super();
    this.sizeConstraint = sizeConstraint;
  }

  /**
   * @param size the most characters the document holds, 0 for no limit
   */
  public void setSizeConstraint(int size) {
    this.sizeConstraint = size;
  }

  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    if (str == null)
      return;
    if (sizeConstraint > 0) {
      int room = sizeConstraint - getLength();
      if (room <= 0) {
        java.awt.Toolkit.getDefaultToolkit().beep();
        return;
      }
      if (str.length() > room)
        str = str.substring(0, room);
    }
    super.insertString(offset, str, attr);
  }
}
