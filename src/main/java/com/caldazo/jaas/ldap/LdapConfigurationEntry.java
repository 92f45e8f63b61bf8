package com.caldazo.jaas.ldap;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;

/**
 *  An <code>AppConfigurationEntry</code> specifies a <code>LoginModule</code>
 *  and the login <code>AppConfigurationEntry.LoginModuleControlFlag</code> and
 *  <code>options</code> to be used for a particular application.
 *
 */
final class LdapConfigurationEntry extends AppConfigurationEntry{

	//***************************************************************************
	//                          Static Fields
	//
	/**
	 *  Key in the HashMap to give the LDAP server location.
	 */
	public static final String AUTH_SERVER_PROPERTY = "com.caldazo.security.auth.server";

	/**
	 *  Key in the HashMap to give the LDAP actual context factory location.
	 */
	static final String AUTH_FACTORY_PROPERTY = "com.caldazo.security.auth.factory";

	/**
	 *  Key in the HashMap to give the LDAP actual authentication.
	 */
	static final String AUTHENTICATION_PROPERTY = "com.caldazo.security.authentication";

	/*
	 * Context factory location defaut value.
	 */
	private static final String LDAP_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

	/*
	 * Authentication defaut value.
	 */
	private static final String AUTHENTICATION = "simple";

	/**
	 *  Class name of the default LDAP <code>LoginModule</code>.
	 */
	private static final String LOGIN_MODULE = "com.caldazo.jaas.ldap.LdapLoginModule";

	/**
	 *  Class name of the <code>LoginModule</code> for application installed
	 *  on JNLP.
	 */
	private static final String ALT_LOGIN_MODULE = "com.caldazo.jnlp.jaas.JNLPLoginModule";


	//***************************************************************************
	//                                 Constructor
	//
	/**
	 *  Creates a LDAP <code>LoginModule</code> entry that express itself as following:
	 *  <pre>
	 *  CTAUTHENTICATION {
	 *    <LdapLoginModule/JNLPLoginModule> required
	 *        auth.factory="com.sun.jndi.ldap.LdapCtxFactory"
	 *        auth.server="host"
	 *        authentication="simple"
	 *  };
	 *  </pre>
	 *
	 */
	LdapConfigurationEntry(){

		// The module choice is made once per entry instance; REQUIRED makes this single module
		// decide the login outcome.
		super(getPreferredLoginModule(),
			AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
			newOptions());
	}


	/**
	 *  Returns a new <code>Map</code> with all the needed options for the
	 *  LDAP <code>LoginModule</code>.
	 *
	 *@return  A hash map with the defaut options for the LDAP
	 *  <code>LoginModule</code>.
	 */
	private static Map newOptions(){

		// These keys are what LdapLoginModule.putEnv looks up; removing any of them makes the
		// module throw IllegalStateException.
		Map options = new HashMap();
		options.put(AUTH_FACTORY_PROPERTY, LDAP_FACTORY);
		// Server comes from the system property at entry creation time; if it is unset, an empty
		// provider URL is passed to JNDI.
		options.put(AUTH_SERVER_PROPERTY,
			System.getProperty(AUTH_SERVER_PROPERTY, ""));
		options.put(AUTHENTICATION_PROPERTY, AUTHENTICATION);
		return options;
	}


	/**
	 *  Returns the preferred <code>LoginModule</code>: 
	 *  <code>com.caldazo.jnlp.jaas.JNLPLoginModule</code> if that class can be
	 *  loaded, otherwise <code>com.caldazo.jaas.ldap.LdapLoginModule</code>.
	 *
	 *@return  The class name of the preferred <code>LoginModule</code>.
	 */
	private static String getPreferredLoginModule(){

		// JNLP module wins whenever it is loadable by this class's loader; any failure, including
		// a missing class, falls back to the LDAP module.
		try{
			ClassLoader loader = (ldapConfigurationEntryClass == null ? (ldapConfigurationEntryClass = classForName("com.caldazo.jaas.ldap.LdapConfigurationEntry")) : ldapConfigurationEntryClass).getClassLoader();
			Class clazz = loader.loadClass(ALT_LOGIN_MODULE);
			// loadClass throws instead of returning null, so in practice the fallback comes from
			// the catch below.
			if (clazz == null){
				return LOGIN_MODULE;
			}else{
				return ALT_LOGIN_MODULE;
			}
		}catch (Exception e){
			return LOGIN_MODULE;
		}
	}
	static Class ldapConfigurationEntryClass;
	static Class classForName(String x0) {
		try {      return Class.forName(x0);
		} catch (ClassNotFoundException x1) {          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x1);      } 
		}
}
