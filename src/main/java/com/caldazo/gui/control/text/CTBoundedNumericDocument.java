package com.caldazo.gui.control.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A document holding a number between two bounds: an insertion that would make the text a
 * number out of bounds (or no number) is refused, except that a non-negative number below the
 * minimum is kept while further digits may follow. Integer bounds allow integers only.
 */
public class CTBoundedNumericDocument extends CTSizeDocument {

  private final Number min;
  private final Number max;

  public CTBoundedNumericDocument(Number min, Number max) {
    this.min = min;
    this.max = max;
  }

  private boolean integral() {
    return min instanceof Integer || min instanceof Long;
  }

  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    if (str == null)
      return;
    String text = getText(0, getLength());
    String result = text.substring(0, offset) + str + text.substring(offset);
    if (!acceptable(result)) {
      java.awt.Toolkit.getDefaultToolkit().beep();
      return;
    }
    super.insertString(offset, str, attr);
  }

  private boolean acceptable(String text) {
    // partial input while typing
    if (text.equals("-") && min.doubleValue() < 0 || !integral() && (text.equals(".") || text.equals("-.")))
      return true;
    try {
      double v = integral() ? Long.parseLong(text) : Double.parseDouble(text);
      if (text.indexOf('e') >= 0 || text.indexOf('E') >= 0 || text.endsWith("d") || text.endsWith("f")
          || text.endsWith("D") || text.endsWith("F"))
        return false;
      return (v >= min.doubleValue() || v >= 0) && v <= max.doubleValue();
    }
    catch (NumberFormatException e) {
      return false;
    }
  }
}
