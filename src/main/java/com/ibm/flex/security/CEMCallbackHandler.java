/*
 * Answers JAAS callbacks with a user name and password fixed at construction, so a login module
 * gets them without asking anyone.
 */
package com.ibm.flex.security;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Gives the LDAP login module the user name (DN) and password the CEM login was made with.
 */
public class CEMCallbackHandler implements CallbackHandler {

	private String userName;
	private String password;

	public CEMCallbackHandler(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}

	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
	{
		// Callbacks are filled in array order, and an unknown type throws at once, so any
		// callbacks after it stay unanswered.
		for (int i = 0; i < callbacks.length; i++) {
			// A null password is handed on as null instead of calling toCharArray on it.
			if (callbacks[i] instanceof NameCallback) {
				((NameCallback) callbacks[i]).setName(userName);
			} else if (callbacks[i] instanceof PasswordCallback) {
				((PasswordCallback) callbacks[i]).setPassword(password == null ? null : password.toCharArray());
			} else {
				throw new UnsupportedCallbackException(callbacks[i]);
			}
		}
	}
}
