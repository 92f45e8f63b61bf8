package com.caldazo.jnlp.login;

import com.caldazo.jaas.ldap.AbstractLdapLoginManager;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Checks a user's password against LDAP (the JAAS LDAP login of
 * <code>com.caldazo.security.auth.server</code>); the user name is turned into the bind DN by
 * the pattern <code>com.caldazo.security.auth.pattern</code> ({0} is the name).
 */
public final class LoginCheck {

	public static final String PATTERN_PROPERTY = "com.caldazo.security.auth.pattern";

	/**
	 * The class is used only through its static method.
	 */
	private LoginCheck() {
	}

	/**
	 * @throws LoginException if LDAP refuses the user or password
	 */
	public static void check(String user, char[] password, PasswordValidity validity) throws LoginException {
		String pattern = System.getProperty(PATTERN_PROPERTY);
		// Without the pattern, the user name is the DN. Otherwise every "{0}" is replaced, e.g.
		// "uid={0},ou=people" with "ann" gives "uid=ann,ou=people".
		String dn = (pattern == null) ? user : pattern.replace("{0}", user);
		if (!new Check(dn, password).isOk()) {
			// The message names the user, not the DN.
			throw new LoginException("Login refused for " + user);
		}
	}

	private static final class Check extends AbstractLdapLoginManager {

		private final String dn;
		private final char[] password;

		Check(String dn, char[] password) {
			this.dn = dn;
			this.password = password;
			initialize();
		}

		public CallbackHandler createCallbackHandler() {
			return new CallbackHandler() {
				public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
					for (int i = 0; i < callbacks.length; i++) {
						// The name callback gets the DN, not the user name. Any callback other
						// than name or password fails the whole handle call.
						if (callbacks[i] instanceof NameCallback) {
							((NameCallback) callbacks[i]).setName(dn);
						} else if (callbacks[i] instanceof PasswordCallback) {
							((PasswordCallback) callbacks[i]).setPassword(password);
						} else {
							throw new UnsupportedCallbackException(callbacks[i]);
						}
					}
				}
			};
		}
	}
}
