package com.caldazo.gui.control.text;

/**
 * A size-limited document of letters and digits.
 */
public class CTAlphaNumericDocument extends CTFilterDocument {

  public CTAlphaNumericDocument() {
    super(ALPHANUMERIC, "", "");
  }

  /**
   * @param type the characters kept (see {@link CTFilterDocument})
   * @param size the most characters held
   */
  public CTAlphaNumericDocument(int type, int size) {
    super(type, "", "");
    setSizeConstraint(size);
  }
}
