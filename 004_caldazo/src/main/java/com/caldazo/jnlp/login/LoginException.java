package com.caldazo.jnlp.login;

/**
 * A login was refused.
 */
public class LoginException extends Exception {

  public LoginException(String message) {
    super(message);
  }

  public LoginException(String message, Throwable cause) {
    super(message, cause);
  }
}
