package com.caldazo.gui.control.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A size-limited document keeping only the allowed characters.
 */
public class CTFilterDocument extends CTSizeDocument {

  /** Any character. */
  public static final int ANY = 0;
  /** Letters only. */
  public static final int ALPHA = 1;
  /** Letters and digits. */
  public static final int ALPHANUMERIC = 2;
  /** Digits only. */
  public static final int NUMERIC = 3;

  private final int type;
  private final String allowed;
  private final String excluded;

  /**
   * @param type {@link #ANY}, {@link #ALPHA}, {@link #ALPHANUMERIC} or {@link #NUMERIC}
   * @param allowed characters allowed besides those of the type
   * @param excluded characters never allowed
   */
  public CTFilterDocument(int type, String allowed, String excluded) {
    this.type = type;
    this.allowed = allowed == null ? "" : allowed;
    this.excluded = excluded == null ? "" : excluded;
  }

  /**
   * @return whether the character is kept
   */
  protected boolean accept(char c) {
    if (excluded.indexOf(c) >= 0)
      return false;
    if (allowed.indexOf(c) >= 0)
      return true;
    switch (type) {
      case ALPHA:
        return Character.isLetter(c);
      case ALPHANUMERIC:
        return Character.isLetterOrDigit(c);
      case NUMERIC:
        return Character.isDigit(c);
      default:
        return !Character.isISOControl(c);
    }
  }

  public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
    if (str == null)
      return;
    StringBuffer kept = new StringBuffer();
    for (int i = 0; i < str.length(); i++)
      if (accept(str.charAt(i)))
        kept.append(str.charAt(i));
    if (kept.length() < str.length())
      java.awt.Toolkit.getDefaultToolkit().beep();
    super.insertString(offset, kept.toString(), attr);
  }
}
