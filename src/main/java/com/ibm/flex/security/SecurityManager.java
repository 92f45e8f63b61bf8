/*
 * Declares a password check and a role check, each given a user and password.
 */
package com.ibm.flex.security;

import java.util.List;

public interface SecurityManager {
	
	boolean authenticate(String user, String password);
	boolean authorize(String user, String password, List roles);
	
}
