package com.caldazo.config;

import com.caldazo.lang.CTException;

/**
 * Raised when a configuration can't be found, listed or read.
 */
public class ConfigurationException extends CTException {

  private static final long serialVersionUID = 4263519508773302317L;

  public ConfigurationException(String cause) {
    super(cause);
  }

  /**
   * Wraps a lower-level exception instead of a message text.
   */
  public ConfigurationException(Exception e) {
    super(e);
  }
}
