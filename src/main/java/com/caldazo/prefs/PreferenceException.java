package com.caldazo.prefs;

/**
 * A preference could not be read or written.
 */
public class PreferenceException extends Exception {

  public PreferenceException(String message) {
    super(message);
  }

  /**
   * The message becomes the cause's toString(), as for Exception(Throwable).
   */
  public PreferenceException(Throwable cause) {
    super(cause);
  }
}
