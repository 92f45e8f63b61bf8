package com.caldazo.jnlp.login;

/**
 * A user could not be logged in.
 */
public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoginException(String message) {
		// The message is kept as given, e.g. "Login refused for ann".
		super(message);
	}
}
