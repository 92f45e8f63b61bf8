/*
 * Declares accessors for a user's name, DN, uid, password, realm, first, last and full names, and
 * email list.
 */
package com.caldazo.jaas.spi;

import java.util.List;

public interface CaldazoPrincipal {

	public String getName();

	public String getDn();
	
	public String getUid();
	
	public String getPassword();

	public String getRealm();

	public String getFirstName();

	public String getLastName();
	
	public String getFullName();

	public List getEmails();
}
