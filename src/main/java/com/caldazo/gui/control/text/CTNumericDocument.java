package com.caldazo.gui.control.text;

/**
 * A document of a number: digits, and as its kind says a decimal point and a sign.
 */
public class CTNumericDocument extends CTFilterDocument {

  /**
   * @param kind 0: digits only; 1: a decimal point too; 3: a decimal point and a minus sign too
   */
  public CTNumericDocument(int kind) {
    super(NUMERIC, ((kind & 1) != 0 ? "." : "") + ((kind & 2) != 0 ? "-" : ""), "");
  }
}
