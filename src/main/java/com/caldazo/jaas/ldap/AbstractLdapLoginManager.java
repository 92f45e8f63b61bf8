package com.caldazo.jaas.ldap;

import com.caldazo.jaas.spi.LoginManager;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 *  An LDAP {@link LoginManager} whose user and password come from the
 *  <code>CallbackHandler</code> a subclass gives; the subclass calls
 *  {@link #initialize()} once it is ready to log in.
 *
 */
public abstract class AbstractLdapLoginManager implements LoginManager{

	/**
	 * Non-null only after a successful login.
	 */
	private LoginContext lc = null;

	/**
	 *  Returns the handler that supplies the name and password of the login.
	 */
	public abstract CallbackHandler createCallbackHandler();

	/**
	 *  Logs in against the LDAP server named by
	 *  <code>com.caldazo.security.auth.server</code>.
	 */
	protected void initialize(){
		// This replaces the JAAS configuration for the whole JVM, not just this login.
		Configuration.setConfiguration(new LdapConfiguration());
		try{
			lc = new LoginContext(LdapConfiguration.CONFIGURATION_NAME,
				createCallbackHandler());
		}catch (LoginException e){
			// Failing to build the context, for example when no entry matches the name, is turned
			// into an unchecked Error.
			throw new Error(e);
		}
		Subject subject = null;
		try{
			lc.login();
			subject = lc.getSubject();
		}catch (LoginException e){
			subject = lc.getSubject();
			// After a failed login lc is null, so isOk returns false and getSubject throws.
			lc = null;
		}finally{
			// The subject is made read-only on success and on failure, so its principals and
			// credentials cannot change later.
			if (subject != null) subject.setReadOnly();
		}
	}

	public Subject getSubject()
			throws LoginException{

		if (lc == null){
			throw new LoginException("User not logged in");
		}
		Subject subject = lc.getSubject();

		// This guards a context that gives back no subject.
		if (subject == null){
			throw new LoginException("Cannot access subject");
		}
		return subject;
	}

	public boolean isOk(){

		return lc != null;
	}
}
