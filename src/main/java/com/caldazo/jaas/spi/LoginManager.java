/*
 * Declares how to get a JAAS Subject, which may throw LoginException, and a boolean status check.
 */
package com.caldazo.jaas.spi;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public interface LoginManager {
	public Subject getSubject() throws LoginException;
	
	public boolean isOk();
}
