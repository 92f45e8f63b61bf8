package com.caldazo.gui.util;

/**
 * A failure of the user interface, usually wrapping the remote or service failure behind it.
 */
public class CTUIException extends Exception {

  public CTUIException(String message) {
    super(message);
  }

  /**
   * The message becomes the cause's toString, as Throwable(Throwable) sets it.
   */
  public CTUIException(Throwable cause) {
    super(cause);
  }

  public CTUIException(String message, Throwable cause) {
    super(message, cause);
  }
}
