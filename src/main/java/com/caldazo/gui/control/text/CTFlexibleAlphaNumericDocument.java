package com.caldazo.gui.control.text;

/**
 * A size-limited document of letters, digits, blanks and the given punctuation.
 */
public class CTFlexibleAlphaNumericDocument extends CTFilterDocument {

  /**
   * @param punctuation the other characters allowed
   */
  public CTFlexibleAlphaNumericDocument(String punctuation) {
    super(ALPHANUMERIC, " " + punctuation, "");
  }
}
