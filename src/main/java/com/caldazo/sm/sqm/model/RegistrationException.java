/*
 * Checked exception for a class that fails validation; the exception-taking constructor keeps only
 * the message.
 */
package com.caldazo.sm.sqm.model;

public class RegistrationException extends Exception {

  public RegistrationException() {
  }

  public RegistrationException(String msg) {
    super(msg);
  }

  public RegistrationException(Exception exception) {
    super(exception.getMessage());
  }
}
