package com.caldazo.jaas.ldap;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 *  This is the configuration an application refers to in order to authenticate
 *  itself. It provides a single LDAP login configuration entry.
 *
 *
 */
final class LdapConfiguration extends Configuration{

	/*
	 *  Entry in the login configuration file.
	 */
	static final String CONFIGURATION_NAME = "CTAUTHENTICATION";


	/**
	 *  Returns an array of <code>AppConfigurationEntry</code> elements that
	 *  can be used by an application to configure the authentication process
	 *  for the application. For <code>CONFIGURATION_NAME</code> the array holds
	 *  one <code>LdapConfigurationEntry</code>; for any other name
	 *  <code>null</code> is returned.
	 *
	 */
	public AppConfigurationEntry[] getAppConfigurationEntry(String applicationName){
		// Throws NullPointerException for a null application name; every name other than
		// CTAUTHENTICATION gets null, meaning no entry.
		if (applicationName.equals(CONFIGURATION_NAME))
			return new AppConfigurationEntry[]{
			           new LdapConfigurationEntry()
			       };
		else
			return null;
	}


	/**
	 *  Does nothing; the configuration is fixed.
	 *
	 */
	public void refresh(){}
}
