/*
 * Acts as a JAAS login module that asks its callback handler for a user name and password. It
 * keeps the Base64-encoded password in a static map keyed by the lowercased user name, and
 * getPassword reads that entry back with any casing of the name. Every phase returns true, so this
 * module never rejects a login; it only records credentials.
 */
package com.ibm.flex.security;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.util.Base64;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * SWV Login Module implementation
 */
public class SWVLoginModule implements LoginModule
{
	/**
	 * Shared by every instance of the module. A later login for the same user, in any case,
	 * replaces the earlier entry.
	 */
	private static final Map<String,String> passwordsMap = new HashMap<String,String>();
	
	private CallbackHandler callbackHandler;

	public boolean abort() throws LoginException {
		return true;
	}

	public boolean commit() throws LoginException {
		return true;
	}

	public void initialize(Subject subject, CallbackHandler callbackHandler,Map<String, ?> sharedState, Map<String, ?> options) {
		this.callbackHandler = callbackHandler;
	}

	public boolean login() throws LoginException {
		CTLogger log = LoggingManager.getLogger(getClass());
		// Without a handler from initialize, nothing is asked or stored, but login still returns
		// true.
		if (callbackHandler != null) {
			Callback callbacks[] = new Callback[2];
			callbacks[0] = new NameCallback("User: ");
			callbacks[1] = new PasswordCallback("Password: ", false);
			try {
				callbackHandler.handle(callbacks);
				String userName = ((NameCallback)callbacks[0]).getName();
				char cbPassword[] = ((PasswordCallback)callbacks[1]).getPassword();
				if (cbPassword != null)
				{
					String password = new String(cbPassword);
					password = Base64.encodeString(password);
					// Keys are lowercased, so logins as User1 and user1 share one entry.
					passwordsMap.put(userName.toLowerCase(), password);
					log.debug4(this.getClass().getName() + " User: '" + userName.toLowerCase() + "' - password put to HashMap" + ((null!=password && !password.equals(""))?"":" (is empty)"));
				}
				else
				{
					log.debug4(this.getClass().getName() + ": Password in Callback is null!");
				}
			} catch (IOException e) {
				log.error(e);
			} catch (UnsupportedCallbackException e) {
				log.error(e);
			} catch (Throwable t) {
				log.error(t);
			}
		}
		return true;
	}

	public boolean logout() throws LoginException {
		return true;
	}
	
	public static String getPassword(String userName)
	{
		// Returns null for a user with no stored entry.
		return passwordsMap.get(userName.toLowerCase());
	}
}
