package com.caldazo.gui.control.tree.async.util;

/**
 * A background task did not end in time.
 */
public class CTTimeoutException extends Exception {

  public CTTimeoutException() {
    super("timeout");
  }

  public CTTimeoutException(String message) {
    super(message);
  }
}
