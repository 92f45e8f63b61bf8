package com.caldazo.gui.control.text;

/**
 * A document of digits holding at most a given number of them.
 */
public class CTNumericDocument extends CTFilterDocument {

  /**
   * @param size the most digits held, 0 for no limit
   */
  public CTNumericDocument(int size) {
    super(NUMERIC, "", "");
    setSizeConstraint(size);
  }
}
