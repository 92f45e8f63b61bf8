/*
 * Runs one JAAS login at construction, with the fixed LDAP configuration and credentials read from
 * system properties. It then hands out the resulting Subject, and isOk reports whether that login
 * succeeded.
 */
package com.caldazo.jaas.ldap;

import com.caldazo.jaas.SilentCallbackHandler;
import com.caldazo.jaas.spi.LoginManager;

import javax.security.auth.Subject;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 *  This class is an LDAP {@link LoginManager}.
 *
 */
public final class LdapLoginManager implements LoginManager{

	private LoginContext lc = null;

	/**
	 *  Constructs a new <code>LoginManager</code> object and logs in.
	 *
	 */
	public LdapLoginManager(){
		// This replaces the JVM-wide JAAS configuration. It must come before the LoginContext,
		// which looks up its entry by name when it is built.
		Configuration.setConfiguration(new LdapConfiguration());
		try{
			lc = new LoginContext(LdapConfiguration.CONFIGURATION_NAME,
				new SilentCallbackHandler());
		}catch (LoginException e){
			throw new Error(e);
		}
		Subject subject = null;
		try{
			lc.login();
			subject = lc.getSubject();
		}catch (LoginException e){
			subject = lc.getSubject();
			// A null context marks the failed login, so isOk returns false and getSubject throws.
			lc = null;
		}finally{
			// Making the Subject read-only blocks any later change to its principals and
			// credentials.
			if (subject != null) subject.setReadOnly();
		}

	}


	public Subject getSubject()
			throws LoginException{

		if (lc == null){
			throw new LoginException("User not logged in");
		}
		Subject subject = lc.getSubject();

		if (subject == null){
			throw new LoginException("Cannot access subject");
		}
		return subject;
	}

	public boolean isOk(){

		return lc != null;
	}
}
